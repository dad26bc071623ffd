package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestRandom extends TestCase {
	private long session = 0;
	private Api api;
	protected void setUp() throws Exception {
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());	
		session = api.HRSS_Svr_AdvGetSession();
	}

	/**
	 * Asks for a random value with length argument 20; only non-null is checked, not its length or
	 * content.
	 */
	public void testRandom() {
		try {
			String result = api.HRSS_Svr_AdvGenRandom(session, 20);
			assertNotNull(result);
		} catch (AgentException e) {
			e.printStackTrace();
		} catch (ServerProcessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same teardown order as the other tests: session first, then the agent.
	 */
	protected void tearDown() throws Exception {
		assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		api.HRSS_Svr_AdvRelease();
	}

}
