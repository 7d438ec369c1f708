/*
 * Names the known tenants as string constants and works out which one is active by matching host
 * fragments against ApiClient.CURRENT_BASE_URL. The URL is read again on every call, so the result
 * follows any later change to it.
 */
package com.pelnonix.schoolinfocore.configuration;

import com.pelnonix.schoolinfocore.network.ApiClient;

public class Tenant {
    public static final String DEFAULT = "schoolinfoapp";
    public static final String ALIER = "alier";
    public static final String APPSBYSIA = "appsbysia";
    public static final String BRIGHTARROW = "brightarrow";
    public static final String CMS4SCHOOLS = "cms4schools";
    public static final String ESCHOOLVIEW = "eschoolview";
    public static final String REACH = "reach";
    public static final String REACHCA = "reachca";
    public static final String SCHOOLAPPEXPRESS = "schoolappexpress";
    public static final String SIACANADA = "siacanada";
    public static final String SYNTAX = "syntax";
    public static final String THECAMPAIGNAPP = "thecampaignapp";
    public static final String MYEXCELLENTAPP = "myexcellentapp";
    public static final String PECSKOMM = "pecskomm";
    public static final String SCHOOLPLANNER = "schoolplanner";

    public static final String TEST = "test";
    public static final String DEV_ALPHA = "devalpha";
    public static final String DEV_BETA = "devbeta";

    /**
     * Tests fragments in a fixed order and returns the first match, so a URL containing two
     * fragments maps to the one tested first. For example, a URL containing "tenant16.example" and
     * no earlier fragment returns "test". CURRENT_BASE_URL must be non-null, or the first contains
     * call throws.
     */
    public static String getCurrentTenantName() {
        if (ApiClient.CURRENT_BASE_URL.contains("tenant01.example")) {
            return DEFAULT;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant02.example")) {
            return ALIER;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant03.example")) {
            return APPSBYSIA;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant04.example")) {
            return BRIGHTARROW;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant05.example")) {
            return CMS4SCHOOLS;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant06.example")) {
            return ESCHOOLVIEW;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant07.example")) {
            return REACH;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant08.example")) {
            return REACHCA;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant09.example")) {
            return SCHOOLAPPEXPRESS;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant10.example")) {
            return SIACANADA;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant11.example")) {
            return SYNTAX;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant12.example")) {
            return THECAMPAIGNAPP;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant13.example")) {
            return MYEXCELLENTAPP;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant14.example")) {
            return PECSKOMM;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant15.example")) {
            return SCHOOLPLANNER;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant16.example")) { // test another Dashboard
            return TEST;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant17.example")) { // DevAlpha Dashboard
            return DEV_ALPHA;
        } else if (ApiClient.CURRENT_BASE_URL.contains("tenant18.example")) { // DevBeta Dashboard
            return DEV_BETA;
        } else { // DEF Dashboard
            return TEST;
        }
    }
}
