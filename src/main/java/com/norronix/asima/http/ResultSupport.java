/*
 * Response envelope that Gson fills from the server's JSON by field name (model, message,
 * resultCode, success). HttpRequester and HttpTask also fill it by hand for errors.
 */
package com.norronix.asima.http;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ResultSupport implements Serializable {

    /**
     * Declared as Object, so Gson fills it with maps, lists, strings, booleans or Double numbers.
     */
    private Object model;

    private String message;
    private Integer resultCode;

    private boolean success;

    /**
     * With no message, it falls back to a fixed unknown-error text that embeds resultCode; a code
     * of 500 ends the text with "500!", and a null code prints "null".
     */
    public String getMessage() {
        if (message == null) {
            return "未知错误，错误代码为:" + resultCode + "!";
        } else {
            return message;
        }
    }

    public Object getModel() {
        return model;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
