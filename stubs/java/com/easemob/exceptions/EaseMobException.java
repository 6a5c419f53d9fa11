// Stand-in for the Easemob chat SDK's EaseMobException: a failed chat call with its error code.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private final int mErrorCode;

	public EaseMobException(String message) {
		this(-1, message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
