package com.milavia.app.hdbackgroundchanger.api;

import a.x;

import d.m;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class RetrofitClient {
    /**
     * Builds a new HTTP client and service on every call, with 30-second timeouts and proxies
     * bypassed.
     */
    public static <S> S createService(Class<S> serviceClass, String url) {
        x okHttpClient = new x.a_2()
                .a(Proxy.NO_PROXY)
                .a(30L, TimeUnit.SECONDS)
                .b(30L, TimeUnit.SECONDS)
                .c(30L, TimeUnit.SECONDS)
                .a();

        m retrofit = new m.a_2()
                .a(url)
                .a(d.a.a.a_2.a())
                .a(okHttpClient)
                .a();

        // The url must be a valid base URL for the relative endpoint paths to resolve against it.
        return retrofit.a(serviceClass);
    }
}
