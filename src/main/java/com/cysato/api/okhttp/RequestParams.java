package com.cysato.api.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent in the query string of a GET or as a form by a POST.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void add(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    Map<String, String> getParams() {
        return params;
    }
}
