/*
 * Pairs each order state with an int code. getValue gives the code, and getName turns a code back
 * into the constant's name.
 */
package com.prirenix.it.app.base;

public enum OrderStatus {

    /**
     * The codes are not declared in numeric order, with 45 and 25 out of sequence, so look them up
     * through getName rather than by position.
     */
    待支付(10), 已取消(15), 待激活(20), 退货中(30),
    退货成功(35), 已生效(40), 过犹豫期(50),
    犹豫期内(45),犹豫期退保(60),放弃支付(70),待结算(25);

    private int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code such as 0. For example, 25 returns 待结算.
     */
    public static String getName(int value) {
        OrderStatus[] orderStatusList = OrderStatus.values();
        for (OrderStatus orderStatus : orderStatusList) {
            if (orderStatus.value == value) {
                return orderStatus.name();
            }
        }
        return null;
    }


}
