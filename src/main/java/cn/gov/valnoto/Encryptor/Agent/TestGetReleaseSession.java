/*
 * Runs one full Api lifecycle: initialize must return 0, a fresh session must release with 0, and
 * the final release must return true.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestGetReleaseSession extends TestCase {

	public void testGetReleaseSession() throws AgentException, ServerProcessException{
		Api api = new Api();
		
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
		
		long session = api.HRSS_Svr_AdvGetSession();
		assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		
		assertTrue(api.HRSS_Svr_AdvRelease());
	}

}
