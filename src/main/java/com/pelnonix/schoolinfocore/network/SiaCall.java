package com.pelnonix.schoolinfocore.network;

import retrofit2.Call;

/**
 * The call type of {@link ApiClientInterface}: a Retrofit call whose enqueued callback (usually a
 * {@link com.pelnonix.schoolinfocore.network.callback.SimpleCallback}) runs on Retrofit's callback executor.
 */
public interface SiaCall<T> extends Call<T> {

    @Override
    SiaCall<T> clone();
}
