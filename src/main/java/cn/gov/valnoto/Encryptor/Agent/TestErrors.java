/*
 * JUnit tests that push native signing, verification and envelope calls into failure and check
 * each failure surfaces as a ServerProcessException with a nonzero code. setUp initializes the
 * API, opens a session and fetches the label "1" certificate for the tests to reuse; tearDown
 * releases the session, then the API.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

/**
 * Failures of the native calls must reach the caller as ServerProcessException.
 */
public class TestErrors extends TestCase {
	private long session = 0;
	private Api api;
	private String cert;
	private String lable = "1";
	private String keyPasswd = "11111111";
	private byte[] data = "123".getBytes();
	private int sha1rsa = Api.HRSS_CALG_SHA1RSA;
	private int raw = Api.RAW;
	private int DES3 = Api.HRSS_CALG_3DES;

	protected void setUp() throws Exception {
		api = new Api();
		// A nonzero return fails setUp, so no test runs against an uninitialized API.
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
		session = api.HRSS_Svr_AdvGetSession();
		cert = api.HRSS_Svr_AdvGetCert(lable);
		assertNotNull(cert);
	}

	/**
	 * The exception carries the nonzero native code, and its text ends with the native message.
	 */
	public void testUnknownLabel() throws AgentException {
		String prefix = "获取服务器配置的相关证书：";
		try {
			api.HRSS_Svr_AdvGetCert("999");
			fail("label 999 has no certificate");
		} catch (ServerProcessException e) {
			assertTrue(e.getErrorCode() != 0);
			// The message doubles as assertion text to show the actual wording on failure; the
			// length check demands native text after the prefix.
			assertTrue(e.getMessage(), e.getMessage().startsWith(prefix) && e.getMessage().length() > prefix.length());
		}
	}

	public void testVerifyAlteredData() throws AgentException, ServerProcessException {
		String signature = api.HRSS_Svr_AdvSignData(session, lable, keyPasswd, data, sha1rsa, raw);
		try {
			// The signature covers "123", so checking it against "124" must throw.
			api.HRSS_Svr_AdvVerifySign(session, cert, "124".getBytes(), signature, sha1rsa, raw);
			fail("a signature over other data verified");
		} catch (ServerProcessException e) {
			assertTrue(e.getErrorCode() != 0);
		}
	}

	public void testOpenEnvelopeWrongPassword() throws AgentException, ServerProcessException {
		String env = api.HRSS_Svr_AdvSealEnvelope(session, cert, DES3, data);
		try {
			api.HRSS_Svr_AdvOpenEnvelope(session, lable, "22222222", env);
			fail("an envelope opened with a wrong password");
		} catch (ServerProcessException e) {
			assertTrue(e.getErrorCode() != 0);
		}
	}

	protected void tearDown() throws Exception {
		try {
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
	}

}
