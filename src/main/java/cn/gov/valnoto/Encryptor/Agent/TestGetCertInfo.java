/*
 * Fetches certificate "3" in setUp within a new device session, then checks that
 * HRSS_Svr_AdvGetCertInfo with type 1 returns non-null. tearDown closes the session and calls
 * HRSS_Svr_AdvRelease from a finally block.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestGetCertInfo extends TestCase {
	private long session = 0L;
	private Api api;
	private String cert;

	protected void setUp() throws Exception {
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
		session = api.HRSS_Svr_AdvGetSession();
		
		cert = api.HRSS_Svr_AdvGetCert("3");
		assertNotNull(cert);
	}

	public void testGetCertInfo() {
		try {
			String result = api.HRSS_Svr_AdvGetCertInfo(session, cert, 1);
			assertNotNull(result);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}

	protected void tearDown() throws Exception {
		try {
			// Asserting 0 here also fails the test if the release returns normally with another
			// value, while the finally still releases the library.
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
	}
	
}
