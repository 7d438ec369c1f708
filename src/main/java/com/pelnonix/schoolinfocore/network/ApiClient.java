/*
 * Builds and holds the single Retrofit ApiClientInterface with its OkHttp client. setupInstance
 * normalizes the base URL, stores it in the static CURRENT_BASE_URL and builds a client that adds
 * request headers, retries a 401 once with a refreshed token and delivers callbacks on the main
 * thread. instance() builds the interface on first use from the deployment configuration. Calling
 * setupInstance again replaces both the client and the interface, and references obtained earlier
 * keep pointing at the old ones.
 */
package com.pelnonix.schoolinfocore.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.network.interceptor.FillRequestHeaderInterceptor;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.RefreshTokenService;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@EBean(scope = EBean.Scope.Singleton)
public class ApiClient {

    public static final String DEFAULT_BASE_URL = "https://admin.campusboard.example/";

    /**
     * Is static and mutable: it holds the default until the first setupInstance call, and each
     * later call overwrites it for the whole process.
     */
    public static String CURRENT_BASE_URL = DEFAULT_BASE_URL;

    @RootContext
    protected Context context;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected RefreshTokenService refreshTokenService;

    private ApiClientInterface currentInstance;
    private OkHttpClient okHttpClient;

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public ApiClientInterface setupInstance(String baseUrl) {
        CURRENT_BASE_URL = normalizeBaseUrl(baseUrl);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Interceptors run in the order they are added, so headers are filled before the logging
        // interceptor sees the request. The client uses HTTP/1.1 only, 30 seconds to connect and
        // 60 seconds to read or write.
        okHttpClient = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addInterceptor(new FillRequestHeaderInterceptor(context))
                .addInterceptor(logging)
                .authenticator(tokenAuthenticator())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        currentInstance = new Retrofit.Builder()
                .baseUrl(CURRENT_BASE_URL)
                .client(okHttpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getLenientGson()))
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .build()
                .create(ApiClientInterface.class);

        return currentInstance;
    }

    public ApiClientInterface instance() {
        // Reuses the interface once it exists; before that, it builds one from the deployment
        // configuration's base URL.
        if (currentInstance != null) return currentInstance;

        return setupInstance(deploymentConfiguration.getBaseUrl());
    }

    /**
     * On a 401 answer to a request that carried a token, asks once for a new access token with the refresh token
     * and repeats the request with it.
     */
    private Authenticator tokenAuthenticator() {
        return (route, response) -> {
            Request request = response.request();
            // Returns null, which hands the 401 back to the caller, when the request carried no
            // Authorization header or when this response already follows an earlier one (a retry
            // or a redirect). This limits the refresh to one attempt.
            if (request.header(FillRequestHeaderInterceptor.AUTHORIZATION_HEADER) == null || response.priorResponse() != null) {
                return null;
            }
            String accessToken = refreshTokenService.getAccessToken();
            // A null or empty token means no retry.
            if (StringUtils.isNullOrEmpty(accessToken)) {
                return null;
            }
            // Copies the failed request and replaces only its Authorization header, so the URL and
            // body stay the same.
            return request.newBuilder()
                    .header(FillRequestHeaderInterceptor.AUTHORIZATION_HEADER, "Bearer " + accessToken)
                    .build();
        };
    }

    /**
     * Falls back to DEFAULT_BASE_URL on null or empty input and adds a trailing slash if one is
     * missing, because Retrofit rejects a base URL without one; for example "x/api" becomes
     * "x/api/".
     */
    static String normalizeBaseUrl(String baseUrl) {
        String url = StringUtils.isNullOrEmpty(baseUrl) ? DEFAULT_BASE_URL : baseUrl;
        return url.endsWith("/") ? url : url + "/";
    }
}
