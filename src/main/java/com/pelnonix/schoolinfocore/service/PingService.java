/*
 * Builds, once, a Retrofit client used only for pinging the server, with short timeouts.
 * instance() creates the client on first use from the deployment configuration's base URL and
 * caches it. The OkHttp client made along the way can then be read through getOkHttpClient.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnonix.schoolinfocore.network.ErrorHandlingCallAdapterFactory;
import com.pelnonix.schoolinfocore.network.interceptor.FillRequestHeaderInterceptor;
import com.pelnonix.schoolinfocore.serialization.DateTimeTypeConverter;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PingService {
    protected Context context;
    protected DeploymentConfiguration deploymentConfiguration;

    private PingClient currentInstance;
    private String baseUrl;

    /**
     * Null until instance() is first called.
     */
    private OkHttpClient okHttpClient;

    public PingService() {
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * Only updates the stored value; the cached client keeps the base URL it was built with.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    // primary instance
    private PingClient setupInstance(String url) {
        this.baseUrl = this.getBaseUrl(url);

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .create();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        okHttpClientBuilder.addInterceptor(new FillRequestHeaderInterceptor(context));
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        okHttpClientBuilder.addInterceptor(logging);

        // Connect and read each time out after 3 seconds, so an unreachable server is reported
        // quickly.
        okHttpClientBuilder.connectTimeout(3, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(3, TimeUnit.SECONDS);
        okHttpClient = okHttpClientBuilder.build();

        this.currentInstance = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .client(okHttpClient)

                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .build()
                .create(PingClient.class);

        return this.currentInstance;
    }

    public PingClient instance() {
        if (this.currentInstance != null) return this.currentInstance;

        return this.setupInstance(deploymentConfiguration.getBaseUrl());
    }

    /**
     * The configured base URL wins over the argument, and the argument wins over the built-in
     * default. A trailing slash is added when missing, as Retrofit requires for base URLs. For
     * example, a configured "host/api" with the argument "other" gives "host/api/". Because
     * instance() passes the configured URL itself, the default is used only when the configuration
     * has none.
     */
    private String getBaseUrl(String baseUrl) {
        String initialUrl = "https://admin.portal-host.example";

        if (!StringUtils.isNullOrEmpty(baseUrl)) {
            initialUrl = baseUrl;
        }

        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getBaseUrl())) {
            initialUrl = deploymentConfiguration.getBaseUrl();
        }

        if (!initialUrl.endsWith("/")) {
            return initialUrl + "/";
        } else {
            return initialUrl;
        }
    }
}
