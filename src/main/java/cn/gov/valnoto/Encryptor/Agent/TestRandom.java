/*
 * Checks that Api returns a random value of the requested size. setUp initializes Api and opens a
 * session; the test Base64-decodes the result to count its bytes, and tearDown releases the
 * session and Api.
 */
package cn.gov.valnoto.Encryptor.Agent;

import java.util.Base64;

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
	 * Asks for a random value with length argument 20; it must decode to 20 bytes.
	 */
	public void testRandom() {
		try {
			String result = api.HRSS_Svr_AdvGenRandom(session, 20);
			// The length is checked on the decoded bytes, since 20 bytes take 28 Base64
			// characters.
			assertEquals(20, Base64.getDecoder().decode(result).length);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}

	protected void tearDown() throws Exception {
		try {
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			// This runs even when the session release assertion fails.
			api.HRSS_Svr_AdvRelease();
		}
	}

}
