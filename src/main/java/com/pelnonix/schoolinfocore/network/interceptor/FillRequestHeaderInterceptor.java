package com.pelnonix.schoolinfocore.network.interceptor;

import android.content.Context;

import com.pelnonix.schoolinfocore.configuration.AppConfig;
import com.pelnonix.schoolinfocore.service.TokenProvider;
import com.pelnonix.schoolinfocore.service.TokenProvider_;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the app's user agent and, when the user is signed in, the bearer access token on each request.
 */
public class FillRequestHeaderInterceptor implements Interceptor {

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String USER_AGENT_HEADER = "User-Agent";

    private final TokenProvider tokenProvider;

    public FillRequestHeaderInterceptor(Context context) {
        this.tokenProvider = TokenProvider_.getInstance_(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder()
                .header(USER_AGENT_HEADER, AppConfig.USER_AGENT);

        String accessToken = tokenProvider.getAccessToken();
        if (!StringUtils.isNullOrEmpty(accessToken) && original.header(AUTHORIZATION_HEADER) == null) {
            builder.header(AUTHORIZATION_HEADER, "Bearer " + accessToken);
        }

        return chain.proceed(builder.build());
    }
}
