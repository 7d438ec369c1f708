/*
 * Adapts Retrofit calls to SiaCall. get accepts only SiaCall return types, reads the response type
 * from the generic argument and wraps each Call in a SiaCallAdapter together with Retrofit's
 * callback executor. SiaCallAdapter forwards cancel, execute, request, timeout and the state
 * checks to the wrapped Call. For enqueue it reposts the response or failure through deliver and
 * gives the callback the adapter instead of the raw Call.
 */
package com.pelnonix.schoolinfocore.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Makes Retrofit return {@link SiaCall} for interface methods declared with it; the callback of an enqueued call
 * runs on the callback executor (the main thread on Android).
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    public static ErrorHandlingCallAdapterFactory create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit tries
        // the next factory or its built-in adapter.
        if (getRawType(returnType) != SiaCall.class) {
            return null;
        }
        // A raw SiaCall has no element type to read, so it fails as soon as the interface method
        // is parsed.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("SiaCall must have a generic type (e.g., SiaCall<ResponseBody>)");
        }
        // For SiaCall<? extends Foo>, the upper bound Foo becomes the type the converter decodes.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // Is null when Retrofit has no callback executor; deliver then runs callbacks directly.
        final Executor callbackExecutor = retrofit.callbackExecutor();
        return new CallAdapter<Object, SiaCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public SiaCall<Object> adapt(Call<Object> call) {
                return new SiaCallAdapter<>(call, callbackExecutor);
            }
        };
    }

    static class SiaCallAdapter<T> implements SiaCall<T> {
        private final Call<T> call;
        private final Executor callbackExecutor;

        SiaCallAdapter(Call<T> call, Executor callbackExecutor) {
            this.call = call;
            this.callbackExecutor = callbackExecutor;
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            // The inner callback receives OkHttp's Call but passes SiaCallAdapter.this on, so the
            // caller cancels or clones through the same wrapper it holds.
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(final Call<T> c, final Response<T> response) {
                    deliver(() -> callback.onResponse(SiaCallAdapter.this, response));
                }

                @Override
                public void onFailure(final Call<T> c, final Throwable t) {
                    deliver(() -> callback.onFailure(SiaCallAdapter.this, t));
                }
            });
        }

        /**
         * Without an executor, the runnable runs at once on the thread that finished the call.
         */
        private void deliver(Runnable runnable) {
            if (callbackExecutor != null) {
                callbackExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public Response<T> execute() throws IOException {
            // Runs synchronously on the caller's thread; the callback executor is not involved.
            return call.execute();
        }

        @Override
        public Request request() {
            return call.request();
        }

        @Override
        public Timeout timeout() {
            return call.timeout();
        }

        @SuppressWarnings("CloneDoesntCallSuperClone")
        @Override
        public SiaCall<T> clone() {
            // Clones the underlying call, because a Retrofit call runs only once. The copy keeps
            // the same executor and can be sent again.
            return new SiaCallAdapter<>(call.clone(), callbackExecutor);
        }
    }
}
