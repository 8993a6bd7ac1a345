// Stand-in for the chat SDK (com.easemob): the error of a chat call, with the stand-in server's err
// code (-1 when the server could not be reached).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
