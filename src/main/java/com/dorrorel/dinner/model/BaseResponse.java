package com.dorrorel.dinner.model;

/** Server envelope {"status":200,"msg":"...","data":...}; each response model adds its own data. */
public class BaseResponse {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
