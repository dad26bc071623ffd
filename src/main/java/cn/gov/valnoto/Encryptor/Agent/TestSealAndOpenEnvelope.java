/*
 * Round-trips a digital envelope: data is sealed to the certificate fetched under lable, then
 * opened with the key stored under the same label and its password. Each test must get back the
 * original bytes. setUp opens Api and a session, and tearDown closes them in reverse order.
 */
package cn.gov.valnoto.Encryptor.Agent;

import java.util.Arrays;

import junit.framework.TestCase;

public class TestSealAndOpenEnvelope extends TestCase {
	private long session = 0;
	private Api api;
	private String cert;
	
	private int SM1 = Api.HRSS_CALG_SM1;
	private int SSF33 = Api.HRSS_CALG_SSF33;
	private int RC4 = Api.HRSS_CALG_RC4;
	private int DES3 = Api.HRSS_CALG_3DES;
	private String plainData = "123";
	private String lable = "1";
	private String keyPasswd = "11111111";
	
	protected void setUp() throws Exception {
		api = new Api();
		assertEquals(0, api.HRSS_Svr_AdvInitialize());
		session = api.HRSS_Svr_AdvGetSession();
		// The same label serves both to fetch the sealing certificate and to open the envelope, so
		// the certificate and the private key must belong together.
		cert = api.HRSS_Svr_AdvGetCert(lable);
		assertNotNull(cert);
	}

	public void testSM1() {
		try {
			// Only the certificate is needed to seal; the result is a string that is passed
			// unchanged to the open call.
			String env = api.HRSS_Svr_AdvSealEnvelope(session, cert, SM1, plainData.getBytes());
			byte[] tip = api.HRSS_Svr_AdvOpenEnvelope(session, lable, keyPasswd, env);
			String dec = new String(tip);
			// The comparison goes through a String built with the default charset; for the ASCII
			// text "123" this gives the same result as the byte comparison in the other tests.
			assertTrue("解析后的数字信封与原文不同", plainData.equals(dec));
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	public void testRC4() {
		try {
			String env = api.HRSS_Svr_AdvSealEnvelope(session, cert, RC4, plainData.getBytes());
			byte[] tip = api.HRSS_Svr_AdvOpenEnvelope(session, lable, keyPasswd, env);
			// Compares raw bytes, so any extra or missing trailing byte in the decrypted output
			// fails the test.
			assertTrue(Arrays.equals(plainData.getBytes(), tip));
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}
	
	public void testDES3() {
		try {
			String env = api.HRSS_Svr_AdvSealEnvelope(session, cert, DES3, plainData.getBytes());
			byte[] tip = api.HRSS_Svr_AdvOpenEnvelope(session, lable, keyPasswd, env);
			assertTrue(Arrays.equals(plainData.getBytes(), tip));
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
			api.HRSS_Svr_AdvRelease();
		}
	}

}
