/*
 * Stand-in for EncryptJni, the cipher device's client library, which cannot be had here. It
 * implements the native methods of cn.gov.valnoto.Encryptor.Agent.Api and hands the cryptography
 * on to OpenSSL's libcrypto; the device's keys and certificates are the files of a key store
 * folder ($ENCRYPTJNI_STORE, else stubs/store under the working directory): for a label L,
 * L.cer (PEM certificate) and L.key (PEM private key encrypted under the key password), and the
 * CA's ca.cer and ca.crl. SM1 and SSF33 exist only in hardware: envelopes for both are sealed
 * with SM4-CBC. OpenSSL's PKCS#7 seals to no SM2 certificate. There is no OCSP responder: both
 * check types answer from the local CRL.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/pkcs7.h>
#include <openssl/provider.h>
#include <openssl/rand.h>
#include <openssl/x509.h>
#include "cn_gov_valnoto_Encryptor_Agent_Api.h"

#define FN(name) JNICALL Java_cn_gov_valnoto_Encryptor_Agent_Api_HRSS_1Svr_1Adv##name##_1native
#define API(name) cn_gov_valnoto_Encryptor_Agent_Api_##name

/* Result codes: 0 is success. */
enum { E_ARG = 1, E_SESSION, E_STORE, E_CRYPTO, E_VERIFY };

/* The output arrays of one native call, and the code it fails with. */
typedef struct {
	JNIEnv *env;
	jintArray resultCode; /* NULL for the calls that return their code */
	jbyteArray errorInfo;
	jintArray errorInfoLength;
	jint code;
} Call;

#define CHECK(cond, code, what) do { if (!(cond)) { fail(&c, code, what); goto end; } } while (0)

static char store[4096]; /* key store folder; empty until HRSS_Svr_AdvInitialize */
static jlong sessions[256], lastSession;

/* Writes what failed, with OpenSSL's first queued error, into errorInfo and sets the code. */
static jint fail(Call *c, jint code, const char *what)
{
	JNIEnv *env = c->env;
	char msg[768], ossl[256] = "";
	unsigned long e = ERR_get_error();
	jint n;

	if (e)
		ERR_error_string_n(e, ossl, sizeof ossl);
	ERR_clear_error();
	n = snprintf(msg, sizeof msg, "%s%s%s", what, e ? ": " : "", ossl);
	if (n > (jint) sizeof msg - 1)
		n = sizeof msg - 1;
	if (n > (*env)->GetArrayLength(env, c->errorInfo))
		n = (*env)->GetArrayLength(env, c->errorInfo);
	(*env)->SetByteArrayRegion(env, c->errorInfo, 0, n, (const jbyte *) msg);
	(*env)->SetIntArrayRegion(env, c->errorInfoLength, 0, 1, &n);
	if (c->resultCode)
		(*env)->SetIntArrayRegion(env, c->resultCode, 0, 1, &code);
	return c->code = code;
}

/* The slot of an open session, or NULL. */
static jlong *findSession(jlong session)
{
	for (size_t i = 0; session && i < sizeof sessions / sizeof *sessions; i++)
		if (sessions[i] == session)
			return &sessions[i];
	return NULL;
}

/* A malloc'd copy of a Java string, or NULL for null. */
static char *str(JNIEnv *env, jstring s)
{
	const char *u;
	char *copy;

	if (!s || !(u = (*env)->GetStringUTFChars(env, s, NULL)))
		return NULL;
	copy = strdup(u);
	(*env)->ReleaseStringUTFChars(env, s, u);
	return copy;
}

/* A malloc'd copy of a Java byte array, or NULL for null. */
static unsigned char *bytes(JNIEnv *env, jbyteArray a, int *len)
{
	unsigned char *copy;

	if (!a)
		return NULL;
	*len = (*env)->GetArrayLength(env, a);
	if ((copy = malloc(*len + 1)))
		(*env)->GetByteArrayRegion(env, a, 0, *len, (jbyte *) copy);
	return copy;
}

static jstring b64(JNIEnv *env, const unsigned char *p, int n)
{
	char *text = malloc(4 * ((n + 2) / 3) + 1);
	jstring s = NULL;

	if (text) {
		EVP_EncodeBlock((unsigned char *) text, p, n);
		s = (*env)->NewStringUTF(env, text);
	}
	free(text);
	return s;
}

/* The bytes of a Base64 Java string, malloc'd, or NULL when it is null or not Base64. */
static unsigned char *unb64(JNIEnv *env, jstring s, int *len)
{
	char *text = str(env, s);
	size_t n = text ? strlen(text) : 0;
	unsigned char *out = text ? malloc(n / 4 * 3 + 1) : NULL;

	if (out && (n % 4 || (*len = EVP_DecodeBlock(out, (unsigned char *) text, n)) < 0)) {
		free(out);
		out = NULL;
	}
	for (; out && n > 0 && text[n - 1] == '='; n--)
		(*len)--;
	free(text);
	return out;
}

static jstring derB64(JNIEnv *env, const void *obj, const ASN1_ITEM *it)
{
	unsigned char *der = NULL;
	int n = ASN1_item_i2d((const ASN1_VALUE *) obj, &der, it);
	jstring s = n > 0 ? b64(env, der, n) : NULL;

	OPENSSL_free(der);
	return s;
}

static void *b64Der(JNIEnv *env, jstring s, const ASN1_ITEM *it)
{
	int n;
	unsigned char *der = unb64(env, s, &n);
	const unsigned char *p = der;
	void *obj = der ? ASN1_item_d2i(NULL, &p, n, it) : NULL;

	free(der);
	return obj;
}

static jbyteArray bioBytes(JNIEnv *env, BIO *b)
{
	char *p;
	long n = BIO_get_mem_data(b, &p);
	jbyteArray a = (*env)->NewByteArray(env, n);

	if (a)
		(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) p);
	return a;
}

static jstring bioString(JNIEnv *env, BIO *b)
{
	char *p;

	BIO_write(b, "", 1);
	BIO_get_mem_data(b, &p);
	return (*env)->NewStringUTF(env, p);
}

static BIO *storeFile(const char *label, const char *ext)
{
	char path[sizeof store + 64];

	snprintf(path, sizeof path, "%s/%s.%s", store, label, ext);
	return store[0] ? BIO_new_file(path, "r") : NULL;
}

static X509 *storeCert(const char *label)
{
	BIO *b = storeFile(label, "cer");
	X509 *x = b ? PEM_read_bio_X509(b, NULL, NULL, NULL) : NULL;

	BIO_free(b);
	return x;
}

static EVP_PKEY *storeKey(const char *label, const char *passwd)
{
	BIO *b = storeFile(label, "key");
	EVP_PKEY *k = b ? PEM_read_bio_PrivateKey(b, NULL, NULL, (void *) passwd) : NULL;

	BIO_free(b);
	return k;
}

/* Hash and signature codes share their last two digits: 300/400 SM3, 310/410 SHA-1, and so on. */
static const EVP_MD *digest(int lastDigits)
{
	switch (lastDigits) {
	case 0: return EVP_sm3();
	case 10: return EVP_sha1();
	case 11: return EVP_sha256();
	case 12: return EVP_sha512();
	}
	return NULL;
}

static const EVP_CIPHER *symmCipher(int algo)
{
	switch (algo) {
	case API(HRSS_CALG_SSF33):
	case API(HRSS_CALG_SM1): return EVP_sm4_cbc();
	case API(HRSS_CALG_RC4): return EVP_rc4();
	case API(HRSS_CALG_3DES): return EVP_des_ede3_cbc();
	}
	return NULL;
}

/* PKCS7_sign_add_signer takes no SM2 key, so that signer is set up here, without attributes. */
static int addSigner(PKCS7 *p7, X509 *x, EVP_PKEY *k, const EVP_MD *md, int flags)
{
	PKCS7_SIGNER_INFO *si;

	if (!EVP_PKEY_is_a(k, "SM2"))
		return PKCS7_sign_add_signer(p7, x, k, md, flags) != NULL;
	if (!(si = PKCS7_SIGNER_INFO_new()) || !EVP_PKEY_up_ref(k))
		return 0;
	si->pkey = k;
	if (!ASN1_INTEGER_set(si->version, 1)
			|| !X509_NAME_set(&si->issuer_and_serial->issuer, X509_get_issuer_name(x))
			|| !ASN1_STRING_copy(si->issuer_and_serial->serial, X509_get0_serialNumber(x))
			|| !X509_ALGOR_set0(si->digest_alg, OBJ_nid2obj(EVP_MD_get_type(md)), V_ASN1_NULL, NULL)
			|| !X509_ALGOR_set0(si->digest_enc_alg, OBJ_nid2obj(NID_SM2_with_SM3), V_ASN1_UNDEF, NULL)
			|| !PKCS7_add_signer(p7, si)) {
		PKCS7_SIGNER_INFO_free(si);
		return 0;
	}
	return PKCS7_add_certificate(p7, x);
}

/* A PKCS#7 SignedData over data by the key and its certificate, with md as the digest. */
static PKCS7 *sign(X509 *x, EVP_PKEY *k, const EVP_MD *md, const unsigned char *data, int len, int flags)
{
	BIO *in = BIO_new_mem_buf(data, len);
	PKCS7 *p7;

	flags |= PKCS7_BINARY | PKCS7_PARTIAL;
	p7 = PKCS7_sign(NULL, NULL, NULL, NULL, flags);
	if (!in || !p7 || !addSigner(p7, x, k, md, flags) || !PKCS7_final(p7, in, flags)) {
		PKCS7_free(p7);
		p7 = NULL;
	}
	BIO_free(in);
	return p7;
}

/* A PKCS#7 EnvelopedData of data to the certificate. */
static PKCS7 *seal(X509 *x, const EVP_CIPHER *cipher, const unsigned char *data, int len)
{
	STACK_OF(X509) *to = sk_X509_new_null();
	BIO *in = BIO_new_mem_buf(data, len);
	PKCS7 *p7 = to && in && sk_X509_push(to, x) ? PKCS7_encrypt(to, in, cipher, PKCS7_BINARY) : NULL;

	sk_X509_free(to);
	BIO_free(in);
	return p7;
}

/* The content of an envelope opened with the label's key and certificate, or NULL. */
static BIO *openEnvelope(Call *c, const char *label, const char *passwd, jstring cipherData)
{
	PKCS7 *p7 = b64Der(c->env, cipherData, ASN1_ITEM_rptr(PKCS7));
	X509 *x = label ? storeCert(label) : NULL;
	EVP_PKEY *k = label && passwd ? storeKey(label, passwd) : NULL;
	BIO *out = BIO_new(BIO_s_mem());

	if (!p7)
		fail(c, E_ARG, "envelope is not a Base64 PKCS#7");
	else if (!x || !k)
		fail(c, E_STORE, "cannot open the label's certificate and key");
	else if (!out || PKCS7_decrypt(p7, k, x, out, PKCS7_BINARY) != 1)
		fail(c, E_CRYPTO, "cannot open the envelope");
	if (c->code) {
		BIO_free(out);
		out = NULL;
	}
	PKCS7_free(p7);
	X509_free(x);
	EVP_PKEY_free(k);
	return out;
}

JNIEXPORT jint FN(Initialize)(JNIEnv *env, jclass cls, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, NULL, errorInfo, errorInfoLength, 0 };
	static OSSL_PROVIDER *deflt, *legacy;
	const char *dir = getenv("ENCRYPTJNI_STORE");
	struct stat st;

	if (!dir)
		dir = "stubs/store";
	if (stat(dir, &st) != 0 || !S_ISDIR(st.st_mode))
		return fail(&c, E_STORE, "key store folder not found");
	if (!deflt)
		deflt = OSSL_PROVIDER_load(NULL, "default");
	if (!legacy)
		legacy = OSSL_PROVIDER_load(NULL, "legacy");
	if (!deflt || !legacy)
		return fail(&c, E_CRYPTO, "cannot load OpenSSL's default and legacy providers");
	snprintf(store, sizeof store, "%s", dir);
	return 0;
}

JNIEXPORT jint FN(Release)(JNIEnv *env, jclass cls, jbyteArray errorInfo, jintArray errorInfoLength)
{
	memset(sessions, 0, sizeof sessions);
	store[0] = 0;
	return 0;
}

JNIEXPORT jint FN(GetSession)(JNIEnv *env, jclass cls, jlongArray session, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, NULL, errorInfo, errorInfoLength, 0 };
	jlong *slot = NULL;

	if (!store[0])
		return fail(&c, E_STORE, "not initialized");
	for (size_t i = 0; !slot && i < sizeof sessions / sizeof *sessions; i++)
		if (!sessions[i])
			slot = &sessions[i];
	if (!slot)
		return fail(&c, E_SESSION, "too many open sessions");
	*slot = ++lastSession;
	(*env)->SetLongArrayRegion(env, session, 0, 1, slot);
	return 0;
}

JNIEXPORT jint FN(ReleaseSession)(JNIEnv *env, jclass cls, jlong session, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, NULL, errorInfo, errorInfoLength, 0 };
	jlong *slot = findSession(session);

	if (!slot)
		return fail(&c, E_SESSION, "session not open");
	*slot = 0;
	return 0;
}

JNIEXPORT jstring FN(SignData)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session, jstring lable,
		jstring keyPasswd, jbyteArray inData, jint algo, jint signType, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	const EVP_MD *md = digest(algo - API(HRSS_CALG_SM3SM2));
	char *label = str(env, lable), *passwd = str(env, keyPasswd);
	int len;
	unsigned char *data = bytes(env, inData, &len), *sig = NULL;
	size_t n = 0;
	X509 *x = NULL;
	EVP_PKEY *k = NULL;
	EVP_MD_CTX *m = NULL;
	PKCS7 *p7 = NULL;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(label && passwd && data, E_ARG, "missing argument");
	CHECK(md, E_ARG, "unknown signature algorithm");
	CHECK(k = storeKey(label, passwd), E_STORE, "cannot open the label's key");
	if (signType == API(RAW)) {
		CHECK((m = EVP_MD_CTX_new()) && EVP_DigestSignInit(m, NULL, md, NULL, k) > 0
				&& EVP_DigestSign(m, NULL, &n, data, len) > 0 && (sig = OPENSSL_malloc(n))
				&& EVP_DigestSign(m, sig, &n, data, len) > 0, E_CRYPTO, "signing failed");
		r = b64(env, sig, n);
	} else {
		CHECK(signType == API(DETTACHED), E_ARG, "unknown signature type");
		CHECK(x = storeCert(label), E_STORE, "cannot open the label's certificate");
		CHECK(p7 = sign(x, k, md, data, len, PKCS7_DETACHED), E_CRYPTO, "signing failed");
		r = derB64(env, p7, ASN1_ITEM_rptr(PKCS7));
	}
end:
	free(label);
	free(passwd);
	free(data);
	OPENSSL_free(sig);
	X509_free(x);
	EVP_PKEY_free(k);
	EVP_MD_CTX_free(m);
	PKCS7_free(p7);
	return r;
}

JNIEXPORT jint FN(VerifySign)(JNIEnv *env, jclass cls, jlong session, jstring chkCert, jbyteArray Data,
		jstring Signature, jint algo, jint signType, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, NULL, errorInfo, errorInfoLength, 0 };
	const EVP_MD *md = digest(algo - API(HRSS_CALG_SM3SM2));
	X509 *x = b64Der(env, chkCert, ASN1_ITEM_rptr(X509));
	int len, n;
	unsigned char *data = bytes(env, Data, &len), *sig = NULL;
	EVP_MD_CTX *m = NULL;
	PKCS7 *p7 = NULL;
	STACK_OF(X509) *certs = NULL;
	BIO *in = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(x, E_ARG, "certificate is not a Base64 X.509");
	CHECK(data, E_ARG, "missing data");
	CHECK(md, E_ARG, "unknown signature algorithm");
	if (signType == API(RAW)) {
		CHECK(sig = unb64(env, Signature, &n), E_ARG, "signature is not Base64");
		CHECK((m = EVP_MD_CTX_new()) && EVP_DigestVerifyInit(m, NULL, md, NULL, X509_get0_pubkey(x)) > 0
				&& EVP_DigestVerify(m, sig, n, data, len) == 1, E_VERIFY, "signature does not verify");
	} else {
		CHECK(signType == API(DETTACHED), E_ARG, "unknown signature type");
		CHECK(p7 = b64Der(env, Signature, ASN1_ITEM_rptr(PKCS7)), E_ARG, "signature is not a Base64 PKCS#7");
		CHECK((certs = sk_X509_new_null()) && sk_X509_push(certs, x) && (in = BIO_new_mem_buf(data, len))
				&& PKCS7_verify(p7, certs, NULL, in, NULL, PKCS7_NOVERIFY | PKCS7_NOINTERN | PKCS7_BINARY) == 1,
				E_VERIFY, "signature does not verify");
	}
end:
	X509_free(x);
	free(data);
	free(sig);
	EVP_MD_CTX_free(m);
	PKCS7_free(p7);
	sk_X509_free(certs);
	BIO_free(in);
	return c.code;
}

JNIEXPORT jstring FN(SealEnvelope)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session, jstring Cert,
		jint symmAlgo, jbyteArray PlainData, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	const EVP_CIPHER *cipher = symmCipher(symmAlgo);
	X509 *x = b64Der(env, Cert, ASN1_ITEM_rptr(X509));
	int len;
	unsigned char *data = bytes(env, PlainData, &len);
	PKCS7 *p7 = NULL;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(x, E_ARG, "certificate is not a Base64 X.509");
	CHECK(data, E_ARG, "missing data");
	CHECK(cipher, E_ARG, "unknown symmetric algorithm");
	CHECK(p7 = seal(x, cipher, data, len), E_CRYPTO, "sealing failed");
	r = derB64(env, p7, ASN1_ITEM_rptr(PKCS7));
end:
	X509_free(x);
	free(data);
	PKCS7_free(p7);
	return r;
}

JNIEXPORT jbyteArray FN(OpenEnvelope)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session, jstring lable,
		jstring keyPasswd, jstring CipherData, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	char *label = str(env, lable), *passwd = str(env, keyPasswd);
	BIO *out = NULL;
	jbyteArray r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	if ((out = openEnvelope(&c, label, passwd, CipherData)))
		r = bioBytes(env, out);
end:
	free(label);
	free(passwd);
	BIO_free(out);
	return r;
}

JNIEXPORT jstring FN(SignedAndSealEnvelope)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session,
		jstring Cert, jint symmAlgo, jbyteArray PlainData, jstring lable, jstring keyPasswd, jint algo,
		jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	const EVP_CIPHER *cipher = symmCipher(symmAlgo);
	const EVP_MD *md = digest(algo - API(HRSS_CALG_SM3SM2));
	X509 *to = b64Der(env, Cert, ASN1_ITEM_rptr(X509)), *x = NULL;
	char *label = str(env, lable), *passwd = str(env, keyPasswd);
	int len, n = 0;
	unsigned char *data = bytes(env, PlainData, &len), *der = NULL;
	EVP_PKEY *k = NULL;
	PKCS7 *signedData = NULL, *p7 = NULL;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(to, E_ARG, "certificate is not a Base64 X.509");
	CHECK(label && passwd && data, E_ARG, "missing argument");
	CHECK(cipher, E_ARG, "unknown symmetric algorithm");
	CHECK(md, E_ARG, "unknown signature algorithm");
	CHECK((x = storeCert(label)) && (k = storeKey(label, passwd)), E_STORE,
			"cannot open the label's certificate and key");
	CHECK((signedData = sign(x, k, md, data, len, 0)) && (n = i2d_PKCS7(signedData, &der)) > 0,
			E_CRYPTO, "signing failed");
	CHECK(p7 = seal(to, cipher, der, n), E_CRYPTO, "sealing failed");
	r = derB64(env, p7, ASN1_ITEM_rptr(PKCS7));
end:
	X509_free(to);
	X509_free(x);
	free(label);
	free(passwd);
	free(data);
	OPENSSL_free(der);
	EVP_PKEY_free(k);
	PKCS7_free(signedData);
	PKCS7_free(p7);
	return r;
}

JNIEXPORT jbyteArray FN(VerifyAndOpenEnvelope)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session,
		jstring lable, jstring keyPasswd, jstring CipherData, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	char *label = str(env, lable), *passwd = str(env, keyPasswd);
	BIO *opened = NULL, *out = BIO_new(BIO_s_mem());
	PKCS7 *p7 = NULL;
	jbyteArray r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	if (!(opened = openEnvelope(&c, label, passwd, CipherData)))
		goto end;
	CHECK(p7 = d2i_PKCS7_bio(opened, NULL), E_ARG, "envelope holds no PKCS#7 SignedData");
	CHECK(out && PKCS7_verify(p7, NULL, NULL, NULL, out, PKCS7_NOVERIFY | PKCS7_BINARY) == 1, E_VERIFY,
			"signature does not verify");
	r = bioBytes(env, out);
end:
	free(label);
	free(passwd);
	BIO_free(opened);
	BIO_free(out);
	PKCS7_free(p7);
	return r;
}

JNIEXPORT jstring FN(HashData)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session, jint hashAlgo,
		jbyteArray inData, jstring eccCert, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	const EVP_MD *md = digest(hashAlgo - API(HRSS_CALG_SM3));
	int len;
	unsigned char *data = bytes(env, inData, &len), out[EVP_MAX_MD_SIZE];
	unsigned int n;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(data, E_ARG, "missing data");
	CHECK(md, E_ARG, "unknown digest algorithm");
	CHECK(EVP_Digest(data, len, out, &n, md, NULL), E_CRYPTO, "digest failed");
	r = b64(env, out, n);
end:
	free(data);
	return r;
}

JNIEXPORT jstring FN(GenRandom)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session, jint nLen,
		jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	unsigned char *out = NULL;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(nLen > 0, E_ARG, "length must be at least 1");
	CHECK((out = malloc(nLen)) && RAND_bytes(out, nLen) == 1, E_CRYPTO, "no random bytes");
	r = b64(env, out, nLen);
end:
	free(out);
	return r;
}

JNIEXPORT jint FN(CheckCert)(JNIEnv *env, jclass cls, jlong session, jstring Cert, jint Type,
		jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, NULL, errorInfo, errorInfoLength, 0 };
	X509 *x = b64Der(env, Cert, ASN1_ITEM_rptr(X509));
	X509_STORE *trust = X509_STORE_new();
	X509_STORE_CTX *ctx = X509_STORE_CTX_new();
	char ca[sizeof store + 16], crl[sizeof store + 16];

	snprintf(ca, sizeof ca, "%s/ca.cer", store);
	snprintf(crl, sizeof crl, "%s/ca.crl", store);
	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(x, E_ARG, "certificate is not a Base64 X.509");
	CHECK(Type == API(OCSP) || Type == API(CRL), E_ARG, "unknown check type");
	CHECK(trust && ctx && X509_STORE_load_file(trust, ca) && X509_STORE_load_file(trust, crl)
			&& X509_STORE_set_flags(trust, X509_V_FLAG_CRL_CHECK) && X509_STORE_CTX_init(ctx, trust, x, NULL),
			E_STORE, "cannot load ca.cer and ca.crl");
	CHECK(X509_verify_cert(ctx) == 1, E_VERIFY, X509_verify_cert_error_string(X509_STORE_CTX_get_error(ctx)));
end:
	X509_free(x);
	X509_STORE_CTX_free(ctx);
	X509_STORE_free(trust);
	return c.code;
}

JNIEXPORT jstring FN(GetUserInfoByOid)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session,
		jstring Cert, jstring Oid, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	X509 *x = b64Der(env, Cert, ASN1_ITEM_rptr(X509));
	char *oid = str(env, Oid);
	ASN1_OBJECT *o = oid ? OBJ_txt2obj(oid, 1) : NULL;
	ASN1_STRING *value = NULL, *ext = NULL;
	unsigned char *text = NULL;
	int i;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(x, E_ARG, "certificate is not a Base64 X.509");
	CHECK(o, E_ARG, "not an OID");
	if ((i = X509_NAME_get_index_by_OBJ(X509_get_subject_name(x), o, -1)) >= 0) {
		value = X509_NAME_ENTRY_get_data(X509_NAME_get_entry(X509_get_subject_name(x), i));
	} else if ((i = X509_get_ext_by_OBJ(x, o, -1)) >= 0) {
		ASN1_OCTET_STRING *der = X509_EXTENSION_get_data(X509_get_ext(x, i));
		const unsigned char *p = ASN1_STRING_get0_data(der);

		value = ext = d2i_ASN1_PRINTABLE(NULL, &p, ASN1_STRING_length(der));
	}
	CHECK(value, E_ARG, "no attribute or extension under that OID");
	CHECK(ASN1_STRING_to_UTF8(&text, value) >= 0, E_ARG, "the value under that OID is not text");
	r = (*env)->NewStringUTF(env, (char *) text);
end:
	X509_free(x);
	free(oid);
	ASN1_OBJECT_free(o);
	ASN1_STRING_free(ext);
	OPENSSL_free(text);
	return r;
}

JNIEXPORT jstring FN(GetCertInfo)(JNIEnv *env, jclass cls, jintArray resultCode, jlong session, jstring cert,
		jint type, jbyteArray errorInfo, jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	X509 *x = b64Der(env, cert, ASN1_ITEM_rptr(X509));
	BIO *b = BIO_new(BIO_s_mem());
	unsigned long nameFlags = (XN_FLAG_ONELINE & ~ASN1_STRFLGS_ESC_MSB) | ASN1_STRFLGS_UTF8_CONVERT;
	int ok = 0;
	jstring r = NULL;

	CHECK(findSession(session), E_SESSION, "session not open");
	CHECK(x && b, E_ARG, "certificate is not a Base64 X.509");
	switch (type) {
	case 1: ok = BIO_printf(b, "%ld", X509_get_version(x) + 1) > 0; break;
	case 2: ok = i2a_ASN1_INTEGER(b, X509_get0_serialNumber(x)) > 0; break;
	case 5: ok = X509_NAME_print_ex(b, X509_get_issuer_name(x), 0, nameFlags) >= 0; break;
	case 6: ok = ASN1_TIME_print(b, X509_get0_notBefore(x)) && BIO_puts(b, " - ") > 0
			&& ASN1_TIME_print(b, X509_get0_notAfter(x)); break;
	case 7: ok = X509_NAME_print_ex(b, X509_get_subject_name(x), 0, nameFlags) >= 0; break;
	}
	CHECK(ok, E_ARG, "unknown certificate information type");
	r = bioString(env, b);
end:
	X509_free(x);
	BIO_free(b);
	return r;
}

JNIEXPORT jstring FN(GetCert)(JNIEnv *env, jclass cls, jintArray resultCode, jstring label, jbyteArray errorInfo,
		jintArray errorInfoLength)
{
	Call c = { env, resultCode, errorInfo, errorInfoLength, 0 };
	char *l = str(env, label);
	X509 *x = NULL;
	jstring r = NULL;

	CHECK(store[0], E_STORE, "not initialized");
	CHECK(l && (x = storeCert(l)), E_STORE, "no certificate under that label");
	r = derB64(env, x, ASN1_ITEM_rptr(X509));
end:
	free(l);
	X509_free(x);
	return r;
}
