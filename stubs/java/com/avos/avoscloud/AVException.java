/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: an error of a cloud call.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AVException " + code + ": " + getMessage();
    }
}
