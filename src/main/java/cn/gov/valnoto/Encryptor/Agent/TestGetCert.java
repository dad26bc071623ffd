/*
 * Checks that certificate label "3" can be fetched right after HRSS_Svr_AdvInitialize without a
 * session; tearDown releases the library, and any exception fails the test with its message.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestGetCert extends TestCase {
	private Api api;
	
	private String label = "3";
	
	protected void setUp() throws Exception {
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
	}

	public void testGetCert() {
		try {
			String result = api.HRSS_Svr_AdvGetCert(label);
			assertNotNull(result);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}

	protected void tearDown() throws Exception {
		api.HRSS_Svr_AdvRelease();
	}
	
}
