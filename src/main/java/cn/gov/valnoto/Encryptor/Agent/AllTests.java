/*
 * Builds a JUnit 3 suite that runs the listed test classes of this package in order.
 * TestCheckCert, TestGetCert and TestGetCertInfo each initialize the EncryptJni library in setUp
 * and release it in tearDown, so the suite needs the native library and a configured device.
 */
package cn.gov.valnoto.Encryptor.Agent;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for cn.gov.valnoto.Encryptor.Agent");
		//$JUnit-BEGIN$
		suite.addTestSuite(TestCheckCert.class);
		suite.addTestSuite(TestErrors.class);
		suite.addTestSuite(TestGetCert.class);
		suite.addTestSuite(TestGetCertInfo.class);
		suite.addTestSuite(TestGetReleaseSession.class);
		suite.addTestSuite(TestGetUserInfoByOid.class);
		suite.addTestSuite(TestHashData.class);
		suite.addTestSuite(TestRandom.class);
		suite.addTestSuite(TestSealAndOpenEnvelope.class);
		suite.addTestSuite(TestSignAndVerify.class);
		suite.addTestSuite(TestSignedAndVerifyEnvelope.class);
		//$JUnit-END$
		return suite;
	}

}
