/*
 * Exchanges the stored refresh token for a new access token through a form POST to the token
 * endpoint. A successful reply is saved with PreferencesManager and announced with
 * GotNewAccessTokenEvent. An HTTP 400 is taken as an expired refresh token and announced with
 * RefreshTokenExpiredEvent. The method is synchronized, so concurrent callers run one exchange at
 * a time.
 */
package com.pelnonix.schoolinfocore.service;

import android.util.Log;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.event.GotNewAccessTokenEvent;
import com.pelnonix.schoolinfocore.event.RefreshTokenExpiredEvent;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@EBean
public class RefreshTokenService
{
    private final static String TAG = "RefreshTokenService";
    /**
     * Total attempts per call: one request plus at most two repeats.
     */
    private static final int MAX_RETRY_COUNT = 3;

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected TokenProvider tokenProvider;

    public synchronized String getAccessToken()
    {
        String refreshToken = tokenProvider.getRefreshToken();
        // Without a refresh token there is nothing to exchange, and no request is made.
        if (refreshToken == null)
            return null;

        Log.i(TAG, "Requesting new access token with refresh token");

        OkHttpClient httpClient = new OkHttpClient();
        // The same form body is reused for every attempt.
        FormBody formBody = new FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET")
                .build();

        String url = UrlService.getAbsoluteUrl("api/token");

        AuthData tokenData;
        Gson gson = new Gson();
        Response response = null;
        int attempts = 0;
        do
        {
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            try
            {
                response = httpClient.newCall(request).execute();
                // A 400 ends the call at once with null, with no further attempts.
                if (response.code() == 400) // Refresh token expired
                {
                    Bus.post(new RefreshTokenExpiredEvent());
                    return null;
                }
                String responseBody = response.body().string();

                tokenData = null;
                try
                {
                    tokenData = gson.fromJson(responseBody, AuthData.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // A reply counts only when both the access token and the refresh token are present
                // and non-empty.
                if (tokenData != null && !StringUtils.isNullOrEmpty(tokenData.getAccess_token()) && !StringUtils.isNullOrEmpty(tokenData.getRefresh_token()))
                {
                    preferencesManager.setAuthData(tokenData);
                    Bus.post(new GotNewAccessTokenEvent());
                    Log.i(TAG, "Got new access token");
                    return tokenData.getAccess_token();
                }

                // Short pause before the next attempt; an IOException skips it, and the next
                // attempt starts at once.
                Thread.sleep(100);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            attempts++;
        } while (attempts < MAX_RETRY_COUNT && (response == null || response.code() != 400));

        Log.w(TAG, "Could not get new access token");
        return null;
    }
}
