/*
 * Builds a Retrofit client for any interface and base URL. Each call creates a new OkHttpClient
 * that ignores system proxies and times out connects, reads and writes after 30 seconds, and JSON
 * is parsed with Gson.
 */
package com.milavia.app.hdbackgroundchanger.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class RetrofitClient {
    public static <S> S createService(Class<S> serviceClass, String url) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(serviceClass);
    }
}
