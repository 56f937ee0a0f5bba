/*
 * Status fields shared by the response beans here: tokenStatus, code, apiCode and a message, with
 * each subclass adding its own data field. This class does not decide which values mean success.
 */
package com.evsalix.gamelib.bean;

public class ResponseBase extends BaseBean {

    private int tokenStatus;
    private int code;
    private int apiCode;
    private String message;

    public int getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(int tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getApiCode() {
        return apiCode;
    }

    public void setApiCode(int apiCode) {
        this.apiCode = apiCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
