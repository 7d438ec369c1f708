/*
 * Performs a password login against the token endpoint and stores the returned tokens on success.
 * login posts a form with the credentials plus organization and site headers, and it tries up to
 * three times in total. A 400 or 403 body is parsed as a LoginError and returned at once. A reply
 * with both tokens is saved to preferences and returned. Anything else ends as an "Unknown error"
 * result.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.LoginError;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

@EBean
public class LoginService {
    private final static int MAX_RETRY_COUNT = 3;

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected UserProfileService userProfileService;

    /**
     * Synchronized, so concurrent logins on one instance run one after another.
     */
    public synchronized LoginResult login(String username, String password, int orgId) {
        // Returned when no attempt yields tokens or a 400 or 403 reply.
        LoginResult loginResult = new LoginResult("Unknown error");

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The client is limited to HTTP/1.1, and the logging interceptor is set to log nothing.
        clientBuilder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(interceptor);
        OkHttpClient client = clientBuilder.build();

        FormBody formBody = new FormBody.Builder()
                .add("grant_type", "password")
                .add("username", username)
                .add("password", password)
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET")
                .build();

        String url = UrlService.getAbsoluteUrl("api/token");

        int failCount = 0;
        Response response = null;
        Request request;
        // The request is rebuilt on each pass but reuses the same URL and form body.
        do {
            request = new Request.Builder()
                    .url(url)
                    .header("X-OrgId", String.valueOf(orgId))
                    .header("X-SiteId", String.valueOf(deploymentConfiguration.getSiteId()))
                    .post(formBody)
                    .build();
            try {
                response = client.newCall(request).execute();
                // The body is read once here. A JSON parse failure below is caught as
                // JsonParseException and counts as a failed attempt.
                String responseData = response.body().string();

                Gson gson = new Gson();
                // Error replies end the method without retrying.
                if (response.code() == 400 || response.code() == 403) {
                    LoginError loginError = gson.fromJson(responseData, LoginError.class);
                    return new LoginResult(loginError);
                }

                AuthData authData = gson.fromJson(responseData, AuthData.class);
                if (authData == null || StringUtils.isNullOrEmpty(authData.getAccess_token()) || StringUtils.isNullOrEmpty(authData.getRefresh_token())) {
                    // A reply without both tokens waits one second before the next attempt. An
                    // IOException skips this wait and retries at once.
                    Thread.sleep(1000);
                } else {
                    preferencesManager.setAuthData(authData);
                    return new LoginResult(authData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        } while (++failCount < MAX_RETRY_COUNT && (response == null || response.code() != 400));

        return loginResult;
    }
}
