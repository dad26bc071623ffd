package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestGetUserInfoByOid extends TestCase {
	private long session = 0;
	private Api api;
	private  String cert ;
	private String oid = "1.6.16.21.88.1";

	/**
	 * Each test gets a fresh agent and session; tearDown releases both, so no session outlives a
	 * test.
	 */
	protected void setUp() throws Exception {
		api = new Api();	
		assertEquals(0, api.HRSS_Svr_AdvInitialize());	
		session = api.HRSS_Svr_AdvGetSession();
		cert = api.HRSS_Svr_AdvGetCert("3");
		assertNotNull(cert);
	}

	/**
	 * AgentException and ServerProcessException are only printed, so a failed call does not fail
	 * this test; only a null result does.
	 */
	public void testGetUserInfoByOid() {
		try {
			String result = api.HRSS_Svr_AdvGetUserInfoByOid(session, cert, oid);
			assertNotNull(result);
		} catch (AgentException e) {
			e.printStackTrace();
		} catch (ServerProcessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The session must be released before HRSS_Svr_AdvRelease, since releasing it needs the
	 * initialized agent.
	 */
	protected void tearDown() throws Exception {
		assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		api.HRSS_Svr_AdvRelease();
		
	}

}
