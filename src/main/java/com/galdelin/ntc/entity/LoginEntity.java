package com.galdelin.ntc.entity;

/**
 * A login's answer: code ("OK" or the reason), message, and the token in data.
 */
public class LoginEntity {
    private String code;
    private String message;
    /**
     * The token arrives as a plain string, not an object.
     */
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
