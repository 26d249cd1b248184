// Stand-in for Alibaba OpenIM aop AdviceBinder (not served); remembers the app's advice class per pointcut and makes instances of it.
package com.alibaba.mobileim.aop;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<? extends BaseAdvice>> advices = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCutEnum, Class<? extends BaseAdvice> adviceClass) {
        advices.put(pointCutEnum, adviceClass);
    }

    /** A new instance of the class bound to the pointcut, made with its (Pointcut) constructor; null if none fits. */
    public static synchronized <T extends BaseAdvice> T newAdvice(PointCutEnum pointCutEnum, Pointcut pointcut, Class<T> type) {
        Class<? extends BaseAdvice> adviceClass = advices.get(pointCutEnum);
        if (adviceClass == null || !type.isAssignableFrom(adviceClass)) return null;
        try {
            return type.cast(adviceClass.getConstructor(Pointcut.class).newInstance(pointcut));
        } catch (ReflectiveOperationException e) {
            Log.e("AdviceBinder", "cannot make " + adviceClass.getName(), e);
            return null;
        }
    }
}
