// Stand-in for Alibaba OpenIM aop BaseAdvice (not served); the base of the app's advice classes, made with their Pointcut.
package com.alibaba.mobileim.aop;

public abstract class BaseAdvice {
    public BaseAdvice(Pointcut pointcut) {
    }
}
