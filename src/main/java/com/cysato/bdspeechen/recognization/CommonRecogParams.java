/*
 * Picks saved recognition settings out of SharedPreferences: only the keys listed in params are
 * read, language and max_results by default, and subclasses add keys in their constructors.
 */
package com.cysato.bdspeechen.recognization;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 识别参数：从设置中取出已保存的识别参数，交给 MyRecognizer.start。
 */
public class CommonRecogParams {

    /** 识别语言，如 "zh-CN" */
    public static final String LANGUAGE = "language";
    /** 最多返回几条结果 */
    public static final String MAX_RESULTS = "max_results";
    /** 是否优先使用离线识别 */
    public static final String PREFER_OFFLINE = "prefer_offline";
    /** 发起识别的应用包名 */
    public static final String CALLING_PACKAGE = "calling_package";

    /** 会从 SharedPreferences 读取的参数名 */
    protected ArrayList<String> params = new ArrayList<>();

    public CommonRecogParams() {
        params.add(LANGUAGE);
        params.add(MAX_RESULTS);
    }

    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, ?> saved = sp.getAll();
        Map<String, Object> map = new HashMap<>();
        for (String key : params) {
            Object value = saved.get(key);
            // Missing keys and empty strings are left out so MyRecognizer falls back to its
            // defaults; other values keep their stored type. Example: saved {language:"en-US",
            // max_results:""} gives {language:"en-US"}.
            if (value != null && !"".equals(value)) {
                map.put(key, value);
            }
        }
        return map;
    }
}
