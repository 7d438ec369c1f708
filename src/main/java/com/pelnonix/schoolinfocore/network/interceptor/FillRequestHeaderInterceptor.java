package com.pelnonix.schoolinfocore.network.interceptor;

import android.content.Context;

import com.pelnonix.schoolinfocore.configuration.AppConfig;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService_;
import com.pelnonix.schoolinfocore.service.TokenProvider;
import com.pelnonix.schoolinfocore.service.TokenProvider_;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the app's user agent, the device id (its Firebase token, when it has one: calls such as getMyAlerts name no device
 * and the server knows the device by it) and, when the user is signed in, the bearer access token on each request.
 */
public class FillRequestHeaderInterceptor implements Interceptor {

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String DEVICE_ID_HEADER = "DeviceId";

    private final TokenProvider tokenProvider;
    private final FirebaseTokenService firebaseTokenService;

    public FillRequestHeaderInterceptor(Context context) {
        this.tokenProvider = TokenProvider_.getInstance_(context);
        this.firebaseTokenService = FirebaseTokenService_.getInstance_(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder()
                .header(USER_AGENT_HEADER, AppConfig.USER_AGENT);

        // getToken may also store a newly seen token. When there is no token, the DeviceId header
        // is left out.
        String deviceId = firebaseTokenService.getToken();
        if (!StringUtils.isNullOrEmpty(deviceId)) {
            builder.header(DEVICE_ID_HEADER, deviceId);
        }

        String accessToken = tokenProvider.getAccessToken();
        // An Authorization header already on the request is kept, so a token set for one call wins
        // over the stored one.
        if (!StringUtils.isNullOrEmpty(accessToken) && original.header(AUTHORIZATION_HEADER) == null) {
            builder.header(AUTHORIZATION_HEADER, "Bearer " + accessToken);
        }

        return chain.proceed(builder.build());
    }
}
