/*
 * Java side of a JNI binding to a cryptographic device client: the class loads the EncryptJni
 * native library when it is first initialized, and each public method wraps one private static
 * native call. Each wrapper allocates a 4096-byte error buffer and one-element arrays that the
 * native call fills as out-parameters, then turns a failure into a ServerProcessException that
 * carries the native error text and code. The callers in main and the tests follow one order:
 * HRSS_Svr_AdvInitialize, then HRSS_Svr_AdvGetSession, then session-based operations, then
 * HRSS_Svr_AdvReleaseSession and last HRSS_Svr_AdvRelease. Instances hold no state; the session
 * handle is passed explicitly to each call.
 */
package cn.gov.valnoto.Encryptor.Agent;

import java.io.IOException;

public class Api {
	/**
	 * Marker for "no session obtained yet": main starts with this value and calls
	 * HRSS_Svr_AdvReleaseSession only when the handle differs from it, for example not when
	 * HRSS_Svr_AdvInitialize threw before a session existed.
	 */
	public static final long INVALID_SESSION = 0L;

	/** 签名算法标识模板 **/
	public static final int HRSS_CALG_SM3SM2 = 400; // sm3和sm2组合运算标识符
	public static final int HRSS_CALG_SHA1RSA = 410;// sha1和rsa组合运算标识符
	public static final int HRSS_CALG_SHA256RSA = 411;// sha256和rsa组合运算标识符
	public static final int HRSS_CALG_SHA512RSA = 412;// sha512和rsa组合运算标识符

	/** 签名方式模板 **/
	public static final int RAW = 0; // 原文签名
	/**
	 * RAW and DETTACHED are the values for the signType argument of HRSS_Svr_AdvSignData and
	 * HRSS_Svr_AdvVerifySign; main passes RAW to both calls.
	 */
	public static final int DETTACHED = 1;// 摘要签名

	/** 摘要算法模板 **/
	public static final int HRSS_CALG_SM3 = 300; // SM3摘要词符
	/**
	 * These ids go into the hashAlgo argument of HRSS_Svr_AdvHashData.
	 */
	public static final int HRSS_CALG_SHA1 = 310;// sha1摘要词符
	public static final int HRSS_CALG_SHA256 = 311;// sha256摘要词符
	public static final int HRSS_CALG_SHA512 = 312;// sha512摘要词符

	/** 我方加密算法 **/
	public static final int HRSS_CALG_SM1 = 101; // SM1加密算法
	/**
	 * These ids go into the symmAlgo argument of HRSS_Svr_AdvSealEnvelope and
	 * HRSS_Svr_AdvSignedAndSealEnvelope.
	 */
	public static final int HRSS_CALG_SSF33 = 100; // SSF33加密算法
	public static final int HRSS_CALG_RC4 = 110; // RC4加密算法
	public static final int HRSS_CALG_3DES = 111; // 3DES加密算法

	/**
	 * OCSP and CRL are the values for the type argument of HRSS_Svr_AdvCheckCert; TestCheckCert
	 * passes OCSP.
	 */
	public static final int OCSP = 1;
	public static final int CRL = 2;

	static {
		// Prints the JVM's library search path before loading, so the directories where EncryptJni
		// is looked up can be seen when the load fails.
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~EncryptJni~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		System.out.println("please put jni library in such paths:");
		System.out.println(System.getProperty("java.library.path"));
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~EncryptJni~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		// Runs once, when the class is initialized; if the library is not found,
		// System.loadLibrary throws UnsatisfiedLinkError, class initialization fails, and later
		// uses of Api fail as well.
		System.loadLibrary("EncryptJni");
	}

	/**
	 * Returns 0 on every normal return, because any other native result is thrown; the tests
	 * depend on this with assertEquals(0, ...).
	 */
	public int HRSS_Svr_AdvInitialize() throws AgentException, ServerProcessException {
		// Error-reporting pattern shared by every wrapper: the native call writes message bytes
		// into errorInfo and their count into errorInfoLength[0]; both arrays start zero-filled.
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		// The native call returns its status directly, and 0 means success.
		int result = HRSS_Svr_AdvInitialize_native(errorInfo, errorInfoLength);
		if (result != 0) {
			// Decodes only the written prefix with the platform default charset;
			// errorInfoLength[0] must lie in 0..4096, the buffer size, or this String constructor
			// throws IndexOutOfBoundsException.
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			// The native status becomes the exception's error code, which callers read through
			// getErrorCode.
			throw new ServerProcessException("调用密码机客户端初始化函数异常：" + errorMsg, result);
		}
		return result;
	}
	
	/**
	 * Clears the native library's internal storage; main and the tests call it last, after any
	 * session is released, from finally blocks so that it runs even when an earlier step throws.
	 */
	public boolean HRSS_Svr_AdvRelease() throws AgentException, ServerProcessException {
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		int result = HRSS_Svr_AdvRelease_native(errorInfo, errorInfoLength);
		if (result != 0) {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("调用函数库调用完毕后，进行内部存储区的清除工作异常：" + errorMsg, result);
		}
		// true is the only value returned; failure is reported only by exception.
		return true;
	}
	
	/**
	 * Returns the device session handle that the session-based wrappers take as their session
	 * argument.
	 */
	public long HRSS_Svr_AdvGetSession() throws AgentException, ServerProcessException {
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];

		// One-element array used as an out-parameter, because Java cannot pass a long by
		// reference; session[0] is read only after a 0 status, so a failed call never returns a
		// handle.
		long[] session = new long[1];
		int result = HRSS_Svr_AdvGetSession_native(session, errorInfo, errorInfoLength);
		if (result != 0) {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("获取与密码设备的会话异常：" + errorMsg, result);
		}
		return session[0];
	}

	/**
	 * Like HRSS_Svr_AdvInitialize, it returns 0 on every normal return; the handle should not be
	 * used after this call succeeds.
	 */
	public int HRSS_Svr_AdvReleaseSession(long session) throws AgentException, ServerProcessException {
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];

		int result = HRSS_Svr_AdvReleaseSession_native(session, errorInfo, errorInfoLength);
		if (result != 0) {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("释放与密码设备的会话：" + errorMsg, result);
		}
		return result;
	}

	/**
	 * Object-returning wrappers, starting here, treat a null native result as failure: they then
	 * take the code from resultCode[0] and the text from errorInfo. On success this returns the
	 * signature text, with algoType a signing-algorithm id and signType RAW or DETTACHED.
	 */
	public String HRSS_Svr_AdvSignData(long session, String lable, String keyPasswd, byte[] data, int algoType, int signType) throws AgentException, ServerProcessException {
		// resultCode[0] is read only on failure; whatever the native call wrote there on success
		// is discarded.
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvSignData_native(resultCode, session, lable, keyPasswd, data, algoType, signType, errorInfo, errorInfoLength);
		// A non-null result counts as success whatever resultCode[0] holds.
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("对输入数据进行数字签名异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * Returns true only when verification succeeds; a mismatch comes back as a
	 * ServerProcessException with the native code, never as false, so callers catch the exception
	 * to tell a bad signature from success. algoType and signType are given the same values as in
	 * the signing call, as main does.
	 */
	public boolean HRSS_Svr_AdvVerifySign(long session, String checkCert, byte[] plainText, String signature, int algoType, int signType) throws AgentException, ServerProcessException {
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		int result = HRSS_Svr_AdvVerifySign_native(session, checkCert, plainText, signature, algoType, signType,
				errorInfo, errorInfoLength);
		if (result != 0) {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("对输入数据进行数字签名的验证异常：" + errorMsg, result);
		}
		return true;
	}

	/**
	 * Encrypts plainData for the holder of encCert with the symmetric algorithm chosen by symmAlgo
	 * and returns the envelope as a string that HRSS_Svr_AdvOpenEnvelope takes as cipherData.
	 */
	public String HRSS_Svr_AdvSealEnvelope(long session, String encCert, int symmAlgo, byte[] plainData)
			throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvSealEnvelope_native(resultCode, session, encCert, symmAlgo, plainData, errorInfo,
				errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("数字信封加密异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * Takes an envelope string in the form HRSS_Svr_AdvSealEnvelope returns and gives back raw
	 * bytes rather than text; lable and keyPasswd pick the decrypting key on the device.
	 */
	public byte[] HRSS_Svr_AdvOpenEnvelope(long session, String lable, String keyPasswd, String cipherData) throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		byte[] result = HRSS_Svr_AdvOpenEnvelope_native(resultCode, session, lable, keyPasswd, cipherData, errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("数字信封解密异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * Signs plainData with the key chosen by lable and keyPasswd using algoType, and
	 * envelope-encrypts it for encCert, in one native call; the string returned is the input form
	 * of HRSS_Svr_AdvVerifyAndOpenEnvelope.
	 */
	public String HRSS_Svr_AdvSignedAndSealEnvelope(long session, String encCert, int symmAlgo, byte[] plainData,
			String lable, String keyPasswd, int algoType) throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvSignedAndSealEnvelope_native(resultCode, session, encCert, symmAlgo, plainData,
				lable, keyPasswd, algoType, errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("对原文进行Attached数字签名，然后数字信封加密异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * No separate verification flag is returned: success is a non-null byte array, and any failure
	 * of the combined native call becomes a ServerProcessException.
	 */
	public byte[] HRSS_Svr_AdvVerifyAndOpenEnvelope(long session, String lable, String keyPasswd, String cipherData)
			throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		byte[] result = HRSS_Svr_AdvVerifyAndOpenEnvelope_native(resultCode, session, lable, keyPasswd, cipherData,
				errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("对数字信封进行解密和签名验证异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * hashAlgo takes one of the digest ids; eccCert is passed unchanged to the native call, and
	 * the digest comes back as a string.
	 */
	public String HRSS_Svr_AdvHashData(long session, int hashAlgo, byte[] inData, String eccCert)
			throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvHashData_native(resultCode, session, hashAlgo, inData, eccCert, errorInfo,
				errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("对输入数据进行摘要运算异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * len is passed to the native call as the requested length; the result is Base64 text, so its
	 * length differs from len: if len counts bytes, 16 of them encode to 24 characters.
	 */
	public String HRSS_Svr_AdvGenRandom(long session, int len) throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvGenRandom_native(resultCode, session, len, errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("输出BASE64编码的随机数/对称密钥异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * type selects the checking method, Api.OCSP (1) or Api.CRL (2); as with
	 * HRSS_Svr_AdvVerifySign, an invalid certificate is reported by exception and true is the only
	 * return value.
	 */
	public boolean HRSS_Svr_AdvCheckCert(long session, String cert, int type) throws AgentException, ServerProcessException {
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		int result = HRSS_Svr_AdvCheckCert_native(session, cert, type, errorInfo, errorInfoLength);
		if (result != 0) {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("验证证书的有效性异常：" + errorMsg, result);
		}
		return true;
	}

	/**
	 * Returns the information from cert that matches oid, as text.
	 */
	public String HRSS_Svr_AdvGetUserInfoByOid(long session, String cert, String oid)
			throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvGetUserInfoByOid_native(resultCode, session, cert, oid, errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("根据OID获取证书信息异常：" + errorMsg, resultCode[0]);
		}
	}

	/**
	 * type is an integer selector for the information returned about cert; TestGetCertInfo passes
	 * 1.
	 */
	public String HRSS_Svr_AdvGetCertInfo(long session, String cert, int type)
			throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvGetCertInfo_native(resultCode, session, cert, type, errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("获取证书信息异常：" + errorMsg, resultCode[0]);
		}
	}
	
	/**
	 * Unlike the other data calls, it takes no session: only HRSS_Svr_AdvInitialize precedes it in
	 * TestGetCert. label picks a certificate configured on the server; main fetches "1" and "2".
	 */
	public String HRSS_Svr_AdvGetCert(String label)
			throws AgentException, ServerProcessException {
		int[] resultCode = new int[1];
		byte[] errorInfo = new byte[4096];
		int[] errorInfoLength = new int[1];
		String result = HRSS_Svr_AdvGetCert_native(resultCode, label, errorInfo, errorInfoLength);
		if (result != null)
			return result;
		else {
			String errorMsg = new String(errorInfo, 0, errorInfoLength[0]);
			throw new ServerProcessException("获取服务器配置的相关证书：" + errorMsg, resultCode[0]);
		}
	}
	

	    /*
	     *	函数名称：HRSS_Svr_AdvInitialize
         *		函数功能描述：
         *			调用密码机客户端初始化函数
         *		参数：
         *			errorInfo
         *					返回该函数处理过程中的错误信息
         *			errorInfoLength
         *					返回该函数处理过程中的错误信息长度
         *		返回值：
         *			等于0：调用成功
         *			非0：调用不成功
         *	*/
	private static native int HRSS_Svr_AdvInitialize_native(byte[] errorInfo, int[] errorInfoLength);

	/*
	 *	函数名称：HRSS_Svr_AdvRelease
	 *		函数功能描述：
	 *			调用函数库调用完毕后，进行内部存储区的清除工作
	 *		参数：
	 *			errorInfo
	 *					返回该函数处理过程中的错误信息
	 *			errorInfoLength
	 *					返回该函数处理过程中的错误信息长度
	 *		返回值：
	 *			等于0：调用成功
	 *			非0：调用不成功
	 *	*/
	private static native int HRSS_Svr_AdvRelease_native(byte[] errorInfo, int[] errorInfoLength);

	/*
	 *	函数名称：HRSS_Svr_AdvGetSession
	 *		函数功能描述：
	 *			获取与密码设备的会话
	 *		参数：
	 *			session
	 *					与密码设备的会话句柄
	 *			errorInfo
	 *					返回该函数处理过程中的错误信息
	 *			errorInfoLength
	 *					返回该函数处理过程中的错误信息长度
	 *		返回值：
	 *			等于0：调用成功
	 *			非0：调用不成功
	 * */
	private static native int HRSS_Svr_AdvGetSession_native(long[] session, byte[] errorInfo, int[] errorInfoLength);

	/*
	 *	函数名称：HRSS_Svr_AdvReleaseSession
	 *		函数功能描述：
	 *			释放与密码设备的会话
	 *		参数：
	 *			session
	 *					与密码设备的会话句柄
	 *			errorInfo
	 *					返回该函数处理过程中的错误信息
	 *			errorInfoLength
	 *					返回该函数处理过程中的错误信息长度
	 *		返回值：
	 *			等于0：调用成功
	 *			非0：调用不成功
	 */
	private static native int HRSS_Svr_AdvReleaseSession_native(long session, byte[] errorInfo, int[] errorInfoLength);

	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 对输入数据进行数字签名
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *		  lable
	 *					签名证书密钥标签值
	 *		  keyPasswd
	 *					签名证书密钥密码
	 *        inData 原文数据.
	 *		  nAlgid
	 *					签名算法类型标识
	 *		  signType
	 *					输出数字签名的方式标识
	 *				  RAW		原文签名
	 *				  DETTACHED	摘要签名	
	 *		  errorInfo
	 *					返回该函数处理过程中的错误信息
	 *		  errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度			
	 * @return Base64编码的签名结果
     **/
	private static native String HRSS_Svr_AdvSignData_native(int[] resultCode, long ulSession, String lable, String keyPasswd, byte[] inData, int nAlgid, int signType, byte[] errorInfo, int[] errorInfoLength);
	
	
	/**
	 * 对输入数据进行数字签名的验证
	 * 参数：
	 *		 ulSession
	 *					与密码设备的会话句柄
	 *		 chkCert
	 *					base64 编码的验签证书
	 *       Data
	 *					原文数据
	 *       Signature
	 *					需要验签的 base64 编码的签名数据
	 *       nAlgid
	 *					签名算法类型标识
	 *       signType
	 *					验证数字签名的方式标识
	 *				  RAW		原文签名
	 *				  DETTACHED	摘要签名	
	 *      errorInfo
	 *					返回该函数处理过程中的错误信息
	 *      errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度					
	 * @return 0：验证成功   非0：验证失败 										
     **/
	private static native int HRSS_Svr_AdvVerifySign_native(long ulSession, String chkCert, byte[] Data, String Signature, int nAlgid, int signType, byte[] errorInfo, int[] errorInfoLength);

	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 对输入数据进行数字信封加密
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        Cert
	 *					加密密钥对应的证书
	 *		  nSymmAlgo
	 *					对称加密算法标识，注意使用支持的对称加密算法
	 *        PlainData
	 *          	  未加密的数据
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度			
	 * @return Base64编码的数字信封数据	
	 */
	private static native String HRSS_Svr_AdvSealEnvelope_native(int[] resultCode, long ulSession, String Cert, int nSymmAlgo, byte[] PlainData, byte[] errorInfo, int[] errorInfoLength);

	/**
	 * 使用私钥来分解数字信封并得到原文
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *		  lable
	 *					证书密钥标签值
	 *		  keyPasswd
	 *					证书密钥密码
	 *        CipherData 加密的数字信封数据.
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度         
	 * @return 返回原文 byte 数组
     **/
	private static native byte[] HRSS_Svr_AdvOpenEnvelope_native(int[] resultCode, long ulSession, String lable, String keyPasswd, String CipherData, byte[] errorInfo, int[] errorInfoLength);
	

	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 对原文进行Attached数字签名，然后数字信封加密
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        Cert
	 *					加密密钥对应的base64编码的证书
	 *		  nSymmAlgo
	 *					对称加密算法标识，注意使用支持的对称加密算法
	 *        PlainData
	 *          	  未加密的原文
	 *		  lable
	 *					签名证书密钥标签值
	 *		  keyPasswd
	 *					签名证书密钥密码
	 *		  nAlgo
	 *					签名算法类型标识
     *    errorInfo
	 *					返回该函数处理过程中的错误信息
	 *		  errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度
	 * @return 返回base64编码的Attached数字签名和数字信封加密数据
     **/
	private static native String HRSS_Svr_AdvSignedAndSealEnvelope_native(int[] resultCode, long ulSession, String Cert, int nSymmAlgo, byte[] PlainData, String lable, String keyPasswd, int nAlgo, byte[] errorInfo, int[] errorInfoLength);

	/**
	 * 对数字信封进行解密和签名验证
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *		  lable
	 *					解密证书密钥标签值
	 *		  keyPasswd
	 *					解密证书密钥密码
	 *        CipherData base64编码的Attached数字签名和数字信封加密数据.
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度
	 * @return 返回原文 byte 数组
 	 */
	private static native byte[] HRSS_Svr_AdvVerifyAndOpenEnvelope_native(int[] resultCode, long ulSession, String lable, String keyPasswd, String CipherData, byte[] errorInfo, int[] errorInfoLength);
	
	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 对输入数据进行数字摘要摘要运算
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        nhashAlgo
	 * 					   		摘要算法
	 *        inData
	 *					待摘要的数据
	 *        ecc_cert
	 *          使用的国密加密算法对应的加密证书
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度
	 * @return 根据摘要算法经过base64编码的数字摘要数据
	 */
	private static native String HRSS_Svr_AdvHashData_native(int[] resultCode, long ulSession, int nhashAlgo, byte[] inData, String ecc_cert, byte[] errorInfo, int[] errorInfoLength);

	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 输出随机数
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        nLen
	 *					随机数长度
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度
	 * @return Base64编码的随机数
     **/
	private static native String HRSS_Svr_AdvGenRandom_native(int[] resultCode, long ulSession, int nLen, byte[] errorInfo, int[] errorInfoLength);
	
	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 验证证书的有效性
	 * 参数：
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        Cert
	 *					要验证的证书
	 *       Type
	 *					 验证类型
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度
	 * @return  0：验证成功  非0：验证失败
     **/
	private static native int HRSS_Svr_AdvCheckCert_native(long ulSession, String Cert, int Type, byte[] errorInfo, int[] errorInfoLength);

	/*-----------------------------------------------------------------------------------------*/
	/**
	 * 根据OID获取证书信息
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        Cert
	 *					证书
	 *       Oid
	 *					 要获取的证书信息的OID
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度
	 * @return 对应OID的证书信息
     **/
	private static native String HRSS_Svr_AdvGetUserInfoByOid_native(int[] resultCode, long ulSession, String Cert, String Oid, byte[] errorInfo, int[] errorInfoLength);
	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 根据类型获取证书信息
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *		  ulSession
	 *					与密码设备的会话句柄
	 *        cert
	 *					证书
	 *       type
	 *					 要获取的证书信息
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度         
	 * @return 该类型证书对应信息
	 */
	private static native String HRSS_Svr_AdvGetCertInfo_native(int[] resultCode, long ulSession, String cert, int type, byte[] errorInfo, int[] errorInfoLength);
	
	
	
	/*-----------------------------------------------------------------------------------------*/

	/**
	 * 获取服务器的相关配置证书
	 * 参数：
	 *        resultCode 返回函数的结果码.
	 *       label
	 *					 要获取的相关证书标签
	 *        errorInfo
	 *					返回该函数处理过程中的错误信息
	 *        errorInfoLength
	 *				    返回该函数处理过程中的错误信息长度      
	 * @return base64 编码的证书字符串
	 */
	private static native String HRSS_Svr_AdvGetCert_native(int[] resultCode, String label, byte[] errorInfo, int[] errorInfoLength);
	
	
	/**
	 * Manual smoke run that waits for a key press, then initializes, gets a session, fetches
	 * certificates, signs and verifies the 32 bytes 0..31, then releases the session and the library.
	 */
	public static void main(String[] args) {
		// Api holds no state, so one instance serves every call.
		Api obj = new Api();
		// Starts as INVALID_SESSION so that the finally block can tell whether a session was
		// obtained.
		long nSession = INVALID_SESSION;
		byte[] testData = new byte[32];
		for (int i = 0; i < testData.length; i++)
			testData[i] = (byte) i;

		// Blocks until one byte arrives on standard input; an IOException is printed and the run
		// continues.
		System.out.println("press any key to continue...");
		try {
			System.in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// If this throws, nSession stays INVALID_SESSION and the finally block only calls
			// HRSS_Svr_AdvRelease.
			obj.HRSS_Svr_AdvInitialize();
		
			nSession = obj.HRSS_Svr_AdvGetSession();
			System.out.println("HRSS_Svr_AdvGetSession return :\n" + nSession);
			
			// 获取签名证书
			String strRet = obj.HRSS_Svr_AdvGetCert("1");
			// Certificate "1" is kept for verification because the signing call below uses the
			// same label "1".
			String checkCert = strRet;
			System.out.println("HRSS_Svr_AdvGetCert(1) return :\n" + strRet);
			
			// Label "2" is only printed; nothing below uses it.
			strRet = obj.HRSS_Svr_AdvGetCert("2");
			System.out.println("HRSS_Svr_AdvGetCert(2) return :\n" + strRet);
			
			// Signs with label "1" in RAW mode, then checks the result against certificate "1"
			// obtained above.
			strRet = obj.HRSS_Svr_AdvSignData(nSession,"1", "11111111", testData, HRSS_CALG_SHA1RSA, RAW);
			System.out.println("HRSS_Svr_AdvSignData() return :\n" + strRet);
			
			boolean bSuccess = obj.HRSS_Svr_AdvVerifySign(nSession, checkCert, testData, strRet, HRSS_CALG_SHA1RSA, RAW);
			System.out.println("HRSS_Svr_AdvVerifySign() return :\n" + bSuccess);
			
			strRet = obj.HRSS_Svr_AdvGetCert("999");
			System.out.println("HRSS_Svr_AdvGetCert(999) return :\n" + strRet);
			// Reached only when every call above returned normally, including the label "999"
			// lookup.
			System.out.println("success!");

		} catch (AgentException e) {
			e.printStackTrace();
		} catch (ServerProcessException e) {
			e.printStackTrace();
		} finally {
			// Releases the session, then the library, also after the label "999" failure.
			try {
				// Skips the session release when no handle was ever obtained.
				if (nSession != INVALID_SESSION)
					obj.HRSS_Svr_AdvReleaseSession(nSession);
				obj.HRSS_Svr_AdvRelease();
			} catch (AgentException e) {
				e.printStackTrace();
			} catch (ServerProcessException e) {
				e.printStackTrace();
			}
		}

	}

}
