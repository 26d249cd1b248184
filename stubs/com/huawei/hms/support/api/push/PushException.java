// Stand-in for Huawei HMS PushException (not served).
package com.huawei.hms.support.api.push;

public class PushException extends Exception {
    public PushException(String message) {
        super(message);
    }
}
