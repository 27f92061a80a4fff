/*
 * Plain holder for one API outcome, filled through setters and read by response callbacks such as
 * MMRequestHandler, which branches on status and treats an error code of 0 as success.
 */
package com.lanravex.mmsdk.network;

/**
 * 用来封装请求结果，同时也是接口之间通信传递的对象
 */
public class RequestResult {
    private int requestType;    // 请求类型
    private int errorCode;      // 错误码，0代表没有错误
    private String message;     // 请求返回的信息，错误时代表错误描述
    private Object data;        // 返回的数据
    private Object extra;       // 额外数据

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Separate from requestType; this is the value MMRequestHandler switches on.
     */
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }


    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getStatus() {
        return status;
    }

    public int getRequestType() {
        return requestType;

    }
}
