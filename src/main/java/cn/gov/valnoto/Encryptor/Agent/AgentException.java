/*
 * Checked exception that carries an integer errorCode next to the usual message and cause. Each
 * constructor passes its message and cause on to Exception and may also set the code. errorCode
 * stays 0 when no code is given and can be changed later with setErrorCode.
 */
package cn.gov.valnoto.Encryptor.Agent;

public class AgentException extends Exception {

	private int errorCode;
	
	public AgentException(){
		
	}
	
	public AgentException(int errorCode){
		this.errorCode = errorCode;
	}
	
	public AgentException(String msg) {
        super(msg);
    }
	
	public AgentException(String msg, int errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}
    
    public AgentException(Throwable throwable) {
        super(throwable);
    }
    
    public AgentException(Throwable throwable, int errorCode) {
    	super(throwable);
    	this.errorCode = errorCode;
    }

    public AgentException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
    
    public AgentException(String msg, Throwable throwable, int errorCode) {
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
