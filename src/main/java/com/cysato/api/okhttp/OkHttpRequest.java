/*
 * Builds and sends API requests on the shared OkHttpClient: the Builder collects a URL,
 * parameters, headers and an optional JSON object, get puts the parameters in the query string and
 * post sends JSON or a form. Both end in execute, which adds the caller's headers and a Bearer
 * token when one is saved, enqueues the call, and posts every callback to the main thread. The
 * response body is read fully on OkHttp's thread before any callback sees it.
 */
package com.cysato.api.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cysato.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call to the API on the shared OkHttpClient. The callback runs on the main thread:
 * onResponse with the body, onSingleLogin for code "95000000", then onSuccess (2xx) or onError,
 * or onFailure on an IOException; onFinish always last.
 */
public class OkHttpRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static class Builder {
        private String url;
        /**
         * Insertion-ordered, so query and form fields go out in the order added; adding a key
         * again replaces its value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * When non-null, post sends this as the body and ignores params entirely.
         */
        private Object jsonContent;

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addRequestParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder params(RequestParams requestParams) {
            params.putAll(requestParams.getParams());
            return this;
        }

        /**
         * The object is sent as the JSON body of a POST, serialised with Gson.
         */
        public Builder jsonContent(Object jsonContent) {
            this.jsonContent = jsonContent;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public void get(NetResultCallback callback) {
            // HttpUrl.get throws IllegalArgumentException when url is not a valid http or https
            // URL, so url must be set before get.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            execute(new Request.Builder().url(urlBuilder.build()).get(), callback);
        }

        public void post(NetResultCallback callback) {
            RequestBody body;
            if (jsonContent != null) {
                body = RequestBody.create(JSON, new Gson().toJson(jsonContent));
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are left out of form bodies; for example params {a:"1", b:null}
                    // send only a=1.
                    if (entry.getValue() != null) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                body = formBuilder.build();
            }
            execute(new Request.Builder().url(url).post(body), callback);
        }

        private void execute(Request.Builder requestBuilder, final NetResultCallback callback) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            // The token is read at send time, so a token saved after the builder was made is still
            // used.
            String token = SharedPreferencesUtils.getToken();
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.addHeader("Authorization", "Bearer " + token);
            }
            // A Handler on the main looper, so callbacks can touch views even though OkHttp calls
            // back on its own threads.
            final Handler handler = new Handler(Looper.getMainLooper());
            OkHttpClientHelper.getClient().newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                            callback.onFinish();
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    final String body;
                    try {
                        // Read here, off the main thread; string() loads the whole body into
                        // memory.
                        body = response.body().string();
                    } catch (IOException e) {
                        // A failed body read is reported like a network failure, so onFailure and
                        // onFinish still run on the main thread; the finally block closes the
                        // response before this return completes.
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    // Read before posting: isSuccessful is true for codes 200 to 299, and message
                    // is the HTTP reason phrase handed to onError.
                    final boolean successful = response.isSuccessful();
                    final String message = response.message();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(call, body);
                            // onSingleLogin runs in addition to onSuccess or onError, not instead
                            // of them, so a 200 response carrying that code reaches both
                            // onSingleLogin and onSuccess.
                            if (isSingleLogin(body)) {
                                callback.onSingleLogin();
                            }
                            if (successful) {
                                callback.onSuccess(call, body);
                            } else {
                                callback.onError(call, message);
                            }
                            callback.onFinish();
                        }
                    });
                }
            });
        }

        /** The server answers code "95000000" to a token that a later login of the same user replaced. */
        private static boolean isSingleLogin(String body) {
            try {
                // A body that is not a JSON object, such as an HTML error page, gives false; a
                // missing code field reads as an empty string, also false.
                return "95000000".equals(new JSONObject(body).optString("code"));
            } catch (JSONException e) {
                return false;
            }
        }
    }
}
