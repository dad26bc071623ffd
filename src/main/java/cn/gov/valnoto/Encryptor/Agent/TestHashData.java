/*
 * Checks server-side hashing against the JDK: the same data bytes are hashed by Api and by
 * MessageDigest, and the two Base64 strings must match. setUp initializes Api, opens a session and
 * fetches the certificate under label "1" that is passed to each hash call. tearDown then releases
 * the session and Api.
 */
package cn.gov.valnoto.Encryptor.Agent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import junit.framework.TestCase;

public class TestHashData extends TestCase {
	private long session = 0;
	private Api api;
	private  String cert ;
	private String data = "string";
	
	private int SM3 = Api.HRSS_CALG_SM3;
	private int SHA1 = Api.HRSS_CALG_SHA1;
	private int SHA256 = Api.HRSS_CALG_SHA256;
	private int SHA512 = Api.HRSS_CALG_SHA512;
	
	protected void setUp() throws Exception {
		api = new Api();	
		assertEquals(0, api.HRSS_Svr_AdvInitialize());	
		session = api.HRSS_Svr_AdvGetSession();
		cert = api.HRSS_Svr_AdvGetCert("1");
		assertNotNull(cert);
	}

	public void testSHA1() throws NoSuchAlgorithmException {
		try {
			// The expected value comes from digest, so the server must return the raw digest in
			// standard Base64.
			String result = api.HRSS_Svr_AdvHashData(session, SHA1, data.getBytes(), cert);
			assertEquals(digest("SHA-1"), result);

			// The same session also takes a second algorithm; the expected SHA-256 value is 32
			// bytes, or 44 Base64 characters.
			result = api.HRSS_Svr_AdvHashData(session, SHA256, data.getBytes(), cert);
			assertEquals(digest("SHA-256"), result);
		} catch (AgentException e) {
			fail(e.getMessage());
		} catch (ServerProcessException e) {
			fail(e.getMessage());
		}
	}

	/**
	 * Encodes data with the platform default charset, as the hash calls above do. For "string"
	 * with "SHA-1", the 20-byte digest becomes a 28-character Base64 string.
	 */
	private String digest(String algorithm) throws NoSuchAlgorithmException {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm).digest(data.getBytes()));
	}

	protected void tearDown() throws Exception {
		try {
			assertEquals(0, api.HRSS_Svr_AdvReleaseSession(session));
		} finally {
			api.HRSS_Svr_AdvRelease();
		}
	}

}
