/*
 * Builds Retrofit service proxies for one backend. Its base URL is read once, when the class
 * loads, from a system property with a fixed fallback.
 */
package com.galvenix.dealalerts.services;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator
{
    // The setting dealalerts.baseUrl points the app at another backend, such as the stand-in in stubs/.
    private static final String BASE_URL = System.getProperty("dealalerts.baseUrl", "http://app-backend.example/api/index.php/");


    /**
     * Each call builds a fresh OkHttp client and Retrofit instance, so every caller gets a new
     * proxy; connect and read each wait up to five minutes, and bodies are converted through Gson.
     */
    public static <S> S createService(Class<S> serviceClass)
    {
        Retrofit retrofit;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.MINUTES).connectTimeout(5, TimeUnit.MINUTES).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(serviceClass);
    }
}
