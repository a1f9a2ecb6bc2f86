/*
 * Builds Retrofit proxies of ServiceInterface against one fixed base URL, with Gson converting
 * bodies and OkHttp carrying requests. Both methods build the same configuration, and each call
 * creates a new client and Retrofit instance.
 */
package com.aldalia.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldalia.RXChanges.Webservices.ServiceInterface;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient1 {

    public static ServiceInterface getInstance(Context context)
    {
        // Connect and read wait up to one minute each, and writing a request body may take up to
        // five minutes.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1,TimeUnit.MINUTES)
                .writeTimeout(5,TimeUnit.MINUTES)
                .build();
        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://wservices.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
         return retrofit.create(ServiceInterface.class);
    }

    /**
     * Configured identically to getInstance, so the proxies the two methods return behave the
     * same.
     */
    public static ServiceInterface getCall(Context context)
    {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1,TimeUnit.MINUTES)
                .writeTimeout(5,TimeUnit.MINUTES)
                .build();
        Gson gson = new GsonBuilder().setLenient().create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://wservices.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
         return retrofit.create(ServiceInterface.class);
    }

}
