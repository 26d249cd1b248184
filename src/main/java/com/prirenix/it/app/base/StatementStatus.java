/*
 * Maps the two statement codes, 0 and 1, to enum constants and turns a code back into the
 * constant's name.
 */
package com.prirenix.it.app.base;

public enum StatementStatus {

    待结算(0), 已结算(1);

    private int value;

    StatementStatus(int value) {
        this.value = value;
    }

    /**
     * Returns the name of the matching constant, for example 已结算 for 1. Any other code gives null.
     */
    public static String getName(int value) {
        StatementStatus[] listStatementStatus = StatementStatus.values();
        for (StatementStatus statementStatus : listStatementStatus) {
            if (statementStatus.value == value) {
                return statementStatus.name();
            }
        }
        return null;
    }

}
