/*
 * Builds and caches the Retrofit client for ReachMediaClient. instance returns the cached client
 * and calls setupInstance on first use. setupInstance creates a fresh OkHttpClient limited to
 * HTTP/1.1, adds a Gson converter and the ErrorHandlingCallAdapterFactory adapter, and reads the
 * base URL from manifest meta-data.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

    /**
     * Null until setupInstance runs; getOkHttpClient returns whichever client was built last.
     */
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
        // With level NONE the interceptor is in place but logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        okHttpClient = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .build();

        // Each call to setupInstance replaces both the HTTP client and the cached interface.
        currentInstance = retrofit.create(ReachMediaClient.class);
        return currentInstance;
    }

    private ReachMediaClient currentInstance;

    /** The manifest's ReachBaseUrl meta-data, or the Reach server's own address where it is absent. */
    private String getBaseUrl()
    {
        try
        {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The value is turned into text with String.valueOf, so a non-string meta-data value
            // still yields a URL string.
            if (metaData != null && metaData.get("ReachBaseUrl") != null)
                return String.valueOf(metaData.get("ReachBaseUrl"));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return BASE_URL;
    }

    /**
     * Only builds a client when none is cached yet; later calls reuse the same interface.
     */
    public ReachMediaClient instance()
    {
        if (currentInstance != null)
            return currentInstance;

        return setupInstance();
    }
}
