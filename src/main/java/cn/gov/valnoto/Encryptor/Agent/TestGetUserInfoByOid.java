/*
 * Reads one attribute from the certificate that setUp fetches under label "3", selected by the OID
 * string in the oid field, and compares it with a fixed string. Each test runs between setUp,
 * which initializes Api and opens a session, and tearDown, which releases both.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.TestCase;

public class TestGetUserInfoByOid extends TestCase {
	private long session = 0;
	private Api api;
	private  String cert ;
	private String oid = "1.6.16.21.88.1";

	protected void setUp() throws Exception {
		api = new Api();	
		assertEquals(0, api.HRSS_Svr_AdvInitialize());	
		session = api.HRSS_Svr_AdvGetSession();
		cert = api.HRSS_Svr_AdvGetCert("3");
		assertNotNull(cert);
	}

	/**
	 * Certificate "3" of the key store carries this value under the OID.
	 */
	public void testGetUserInfoByOid() {
		try {
			String result = api.HRSS_Svr_AdvGetUserInfoByOid(session, cert, oid);
			assertEquals("110101199001011234", result);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}

	protected void tearDown() throws Exception {
		try {
			// The release in the finally block runs even if this assertion fails, so Api is always
			// shut down.
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
		
	}

}
