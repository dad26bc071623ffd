/*
 * Checked exception that Api's wrappers throw when a native call fails, with the native error text
 * in the message and the native status in errorCode. Constructors without an errorCode parameter
 * leave it at 0, the same value the native calls return on success.
 */
package cn.gov.valnoto.Encryptor.Agent;

public class ServerProcessException extends Exception {
	
	private int errorCode;
	
	public ServerProcessException(){
		
	}
	
	public ServerProcessException(int errorCode){
		this.errorCode = errorCode;
	}
	
	public ServerProcessException(String msg) {
        super(msg);
    }
	
	public ServerProcessException(String msg, int errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}
    
    public ServerProcessException(Throwable throwable) {
        super(throwable);
    }
    
    public ServerProcessException(Throwable throwable, int errorCode) {
    	super(throwable);
    	this.errorCode = errorCode;
    }

    public ServerProcessException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
    
    public ServerProcessException(String msg, Throwable throwable, int errorCode) {
    	super(msg, throwable);
    	this.errorCode = errorCode;
    }

    
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
