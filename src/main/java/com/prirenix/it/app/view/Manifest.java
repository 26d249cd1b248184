/*
 * Holds three permission name strings as constants in a nested permission class, so code can refer
 * to them by name.
 */
package com.prirenix.it.app.view;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.prirenix.it.app.view.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.prirenix.it.app.view.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.prirenix.it.app.view.permission.MIPUSH_RECEIVE";
    }
}
