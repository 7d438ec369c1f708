/*
 * Loads the list of portal apps and caches the merged list. It tries a remote JSON file first and
 * a bundled asset second. getPortalModel picks the file key from the current tenant, fetches
 * through getPortalModelFromServer, and falls back to getPortalModelFromAssets for each file that
 * yielded nothing. It then combines the apps. The network reads block, and Android forbids network
 * calls on the main thread, so it has to be called from a background thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnonix.schoolinfocore.configuration.Tenant;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalRootModel;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PortalDataService {
    /**
     * Shared by both remote fetches: 5 seconds to connect and 10 seconds to read.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private PortalRootModel portalRootModel;

    //Generated
    protected Context context;

    /***
     *
     * Loads the portal apps from the server file of the current tenant,
     * falling back to the portal-app-data-{tenant} asset file when the server gives nothing.
     * The schoolinfoapp tenant also loads the siacanada apps.
     */
    public PortalRootModel getPortalModel() {
        // Only a non-empty app list is served from the cache, so an empty result is fetched again
        // on the next call.
        if (portalRootModel != null && portalRootModel.getApps() != null && portalRootModel.getApps().size() > 0) {
            return portalRootModel;
        }

        final String tenantName = Tenant.getCurrentTenantName();
        String siaCanadaUrl = null;
        String tenantUrl = null;

        //for the schoolinfoapp tenant, also load siacanada apps
        if ("schoolinfoapp".equals(tenantName)) {
            siaCanadaUrl = String.format("https://static.portal-host.example/%s_PortalData.json", "siacanada");
            tenantUrl = "default";
        } else {
            tenantUrl = tenantName;
        }

        final String url = String.format("https://static.portal-host.example/%s_PortalData.json", tenantUrl);
        PortalRootModel tenantModel = getPortalModelFromServer(url);

        PortalRootModel siaCanadaModel = null;
        if (siaCanadaUrl != null) {
            siaCanadaModel = getPortalModelFromServer(siaCanadaUrl);
        }

        //if the server gave no data, fall back to the asset file
        if (tenantModel == null) {
            tenantModel = getPortalModelFromAssets(String.format("portal-app-data-%s.json", tenantUrl));
        }

        if (siaCanadaModel == null && siaCanadaUrl != null) {
            siaCanadaModel = getPortalModelFromAssets(String.format("portal-app-data-%s.json", "siacanada"));
        }

        // Tenant apps come first, then the apps from the second file. If every source fails, the
        // result is an empty list, never null.
        List<PortalAppModel> models = new ArrayList<>();
        if (tenantModel != null && tenantModel.getApps() != null) {
            models.addAll(tenantModel.getApps());
        }

        if (siaCanadaModel != null && siaCanadaModel.getApps() != null) {
            models.addAll(siaCanadaModel.getApps());
        }

        portalRootModel = new PortalRootModel();
        portalRootModel.setApps(models);
        return portalRootModel;
    }

    private PortalRootModel getPortalModelFromAssets(String fileName) {
        BufferedReader reader = null;

        try {
            InputStream is = context.getAssets().open(fileName);
            // Lines are joined without separators, which does no harm to JSON. A missing asset is
            // logged and gives null.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            StringBuilder content = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            String json = content.toString();
            final Gson gson = GsonProvider.getGson();
            return gson.fromJson(json, PortalRootModel.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private PortalRootModel getPortalModelFromServer(String url) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = httpClient.newCall(request).execute();
            // A non-2xx status, a read error or unparsable JSON all give null, which sends the
            // caller to the asset fallback.
            if (response.isSuccessful() && response.body() != null) {
                String json = response.body().string();
                final Gson gson = GsonProvider.getGson();
                return gson.fromJson(json, PortalRootModel.class);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
