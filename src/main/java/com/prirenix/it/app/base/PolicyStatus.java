/*
 * Pairs each policy state with an int code from 0 to 6, and lets callers turn a code back into the
 * constant's name.
 */
package com.prirenix.it.app.base;

public enum PolicyStatus {

    待支付(0),待生效(1), 保障中(2), 已失效(3), 已取消(4), 审核未通过(5),已退保(6);

    private int value;

    PolicyStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches values() in order. Codes are unique, so 2 gives 保障中, while any code outside 0 to 6
     * gives null.
     */
    public static String getName(int value) {
        PolicyStatus[] policistats = PolicyStatus.values();
        for (PolicyStatus status : policistats) {
            if (status.value == value) {
                return status.name();
            }
        }
        return null;
    }

}
