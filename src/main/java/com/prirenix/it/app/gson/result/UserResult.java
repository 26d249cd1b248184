/*
 * Response of the user calls: success flag, message and User; with no setters, unfilled fields
 * stay false or null.
 */
package com.prirenix.it.app.gson.result;

import com.prirenix.it.app.bean.User;

/**
 * 用户接口 (登录/注册/校验token) 的返回
 */
public class UserResult {
    private boolean result; //是否成功
    private String message;
    private User data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }
}
