/*
 * Signs a fixed 32-byte buffer with the key stored under label "1" and verifies the signature
 * against the certificate fetched under that label. Each test pairs one hash-RSA algorithm with
 * one signature form (raw or detached), and sign and verify must use the same pair. setUp
 * initializes Api, opens a session and fills the buffer, and tearDown releases the session and
 * then Api.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestSignAndVerify extends TestCase {
	private long session = 0;
	private Api api;
	private String lable = "1";
	private String keyPasswd = "11111111";
	/**
	 * Filled in setUp; it stays all zeros until then.
	 */
	private byte[] data = new byte[32];
	private int sm3sm2 = Api.HRSS_CALG_SM3SM2;
	private int sha1rsa = Api.HRSS_CALG_SHA1RSA;
	private int sha256rsa = Api.HRSS_CALG_SHA256RSA;
	private int sha512rsa = Api.HRSS_CALG_SHA512RSA;
	/**
	 * Signature form constants; the value given to sign is passed again to verify.
	 */
	private int raw = Api.RAW;
	private int dettached = Api.DETTACHED;
	private String cert;
	
	
	protected void setUp() throws Exception {
		// The TestCase hook runs first, before Api is created.
		super.setUp();
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());	
		session = api.HRSS_Svr_AdvGetSession();
		cert = api.HRSS_Svr_AdvGetCert(lable);
		// Gives the buffer the values 0 to 31, so that the signed data is not all zeros.
		for (int i=0; i<data.length; i++) {
			data[i] = (byte) i; 
		}
		assertNotNull(cert);
	}

	public void testSha1rsaRaw() {
		try {
			// The signature uses the private key reached through label and password; verification
			// needs only the certificate and the original data.
			String result = api.HRSS_Svr_AdvSignData(session, lable, keyPasswd, data, sha1rsa, raw);
			boolean tip = api.HRSS_Svr_AdvVerifySign(session, cert, data, result, sha1rsa, raw);
			assertTrue(tip);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	public void testSha1rsaDettached() {
		try {
			String result = api.HRSS_Svr_AdvSignData(session, lable, keyPasswd, data, sha1rsa, dettached);
			// In detached form the data is not inside the signature, so it is passed to verify
			// again next to result.
			boolean tip = api.HRSS_Svr_AdvVerifySign(session, cert, data, result, sha1rsa, dettached);
			assertTrue(tip);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	public void testSha256rsaRaw() {
		try {
			String result = api.HRSS_Svr_AdvSignData(session, lable, keyPasswd, data, sha256rsa, raw);
			boolean tip = api.HRSS_Svr_AdvVerifySign(session, cert, data, result, sha256rsa, raw);
			assertTrue(tip);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	public void testSha256rsaDettached() {
		try {
			String result = api.HRSS_Svr_AdvSignData(session, lable, keyPasswd, data, sha256rsa, dettached);
			boolean tip = api.HRSS_Svr_AdvVerifySign(session, cert, data, result, sha256rsa, dettached);
			assertTrue(tip);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}

	protected void tearDown() throws Exception {
		// The TestCase hook runs before Api cleanup; the finally block still releases Api if the
		// session release assertion fails.
		super.tearDown();
		try {
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
	}

}
