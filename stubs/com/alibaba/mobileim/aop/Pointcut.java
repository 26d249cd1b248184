// Stand-in for Alibaba OpenIM aop Pointcut (not served); the screen or service an advice is made for.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
