package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.network.ErrorHandlingCallAdapterFactory;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@EBean
public class ReachMediaRestService
{
    private static final String BASE_URL = "https://api.reachcm.com";

    private OkHttpClient okHttpClient;

    @RootContext
    protected Context context;

    @Bean
    protected OrganizationManager organizationManager;

    public OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }

    public ReachMediaClient setupInstance()
    {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        okHttpClient = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .build();

        currentInstance = retrofit.create(ReachMediaClient.class);
        return currentInstance;
    }

    private ReachMediaClient currentInstance;

    public ReachMediaClient instance()
    {
        if (currentInstance != null)
            return currentInstance;

        return setupInstance();
    }
}
