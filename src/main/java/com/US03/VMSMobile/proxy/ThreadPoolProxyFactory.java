package com.US03.VMSMobile.proxy;

/**
 * Hands out the one shared pool for ordinary background work.
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy normalPoolProxy;

    public static synchronized ThreadPoolProxy createNormalPoolProxy() {
        if (normalPoolProxy == null) {
            normalPoolProxy = new ThreadPoolProxy(5);
        }
        return normalPoolProxy;
    }
}
