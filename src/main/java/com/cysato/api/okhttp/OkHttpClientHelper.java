package com.cysato.api.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient the app shares, and gives upload clients that report progress.
 */
public class OkHttpClientHelper {
    private static final OkHttpClient client = new OkHttpClient();

    static OkHttpClient getClient() {
        return client;
    }

    /**
     * A client, built on the shared one, whose requests report the bytes of their bodies written.
     */
    public static OkHttpClient addProgressRequestListener(final ProgressRequestListener progressListener) {
        return client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        if (original.body() == null) {
                            return chain.proceed(original);
                        }
                        Request request = original.newBuilder()
                                .method(original.method(), new ProgressRequestBody(original.body(), progressListener))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }
}
