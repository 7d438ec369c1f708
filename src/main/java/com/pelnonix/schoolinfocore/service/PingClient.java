/*
 * Retrofit interface for a server ping: a GET whose raw response is returned.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.network.SiaCall;

import retrofit2.Response;
import retrofit2.http.GET;

public interface PingClient {
    @SuppressWarnings("rawtypes")
    @GET("/api/global/ping")
    SiaCall<Response> ping();
}
