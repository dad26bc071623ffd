package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

/**
 * Checks certificate "3" through OCSP; it needs the native library and a configured device.
 */
public class TestCheckCert extends TestCase {
	private long session = 0L;
	private Api api;
	private String cert;
	
	/**
	 * Verification types, taken from Api.OCSP and Api.CRL.
	 */
	private int OCSP = Api.OCSP;
	private int CRL = Api.CRL;

	protected void setUp() throws Exception {
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
		session = api.HRSS_Svr_AdvGetSession();
		
		cert = api.HRSS_Svr_AdvGetCert("3");
		assertNotNull(cert);
	}

	public void testOCSP() {
		try {
			boolean tip = api.HRSS_Svr_AdvCheckCert(session, cert, OCSP);
			assertTrue(tip);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
		
	}

	/**
	 * The session is released before the library, mirroring the acquire order in setUp.
	 */
	protected void tearDown() throws Exception {
		try {
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
	}
	
}
