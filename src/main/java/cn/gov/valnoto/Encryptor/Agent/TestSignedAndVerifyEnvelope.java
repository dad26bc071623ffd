/*
 * Round-trips a signed and sealed envelope. The data is encrypted with DES3 to the certificate
 * under label "1" and signed with the private key under the same label, using either SHA1RSA or
 * SHA256RSA. The result is then verified and opened with that label and password. setUp opens Api
 * and a session, and tearDown releases them.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestSignedAndVerifyEnvelope extends TestCase {
	private long session = 0;
	private Api api;
	private String cert;
	
	private int SM1 = Api.HRSS_CALG_SM1;
	private int SSF33 = Api.HRSS_CALG_SSF33;
	private int RC4 = Api.HRSS_CALG_RC4;
	private int DES3 = Api.HRSS_CALG_3DES;
	private String plainData = "123";
	private String lable = "1";
	private String keyPasswd = "11111111";
	private int sm3sm2 = Api.HRSS_CALG_SM3SM2;
	private int sha1rsa = Api.HRSS_CALG_SHA1RSA;
	private int sha256rsa = Api.HRSS_CALG_SHA256RSA;
	private int sha512rsa = Api.HRSS_CALG_SHA512RSA;
	
	protected void setUp() throws Exception {
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
		session = api.HRSS_Svr_AdvGetSession();
		// The literal "1" equals lable, so the same key pair both signs and receives the envelope.
		cert = api.HRSS_Svr_AdvGetCert("1");
		assertNotNull(cert);
	}

	public void testDES3_SHA1RSA() {
		try {
			// One call takes both key roles: cert and DES3 for encryption, and lable, keyPasswd
			// and sha1rsa for the signature.
			String env = api.HRSS_Svr_AdvSignedAndSealEnvelope(session, cert, DES3, plainData.getBytes(), lable, keyPasswd, sha1rsa);
			// The open call needs no algorithm arguments and returns the plain bytes, which are
			// compared as a String below.
			byte[] tip = api.HRSS_Svr_AdvVerifyAndOpenEnvelope(session, lable, keyPasswd, env);
			String dec = new String(tip);
			assertTrue("解析结果与明文不同", plainData.equals(dec));
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	public void testDES3_SHA256RSA() {
		try {
			// The same round trip, changing only the signature hash to SHA-256.
			String env = api.HRSS_Svr_AdvSignedAndSealEnvelope(session, cert, DES3, plainData.getBytes(), lable, keyPasswd, sha256rsa);
			byte[] tip = api.HRSS_Svr_AdvVerifyAndOpenEnvelope(session, lable, keyPasswd, env);
			String dec = new String(tip);
			assertTrue("解析结果与明文不同", plainData.equals(dec));
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	protected void tearDown() throws Exception {
		try {
			// The session is released first, and Api is released in finally even if that assertion
			// fails.
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
	}

}
