/*
 * Returns a new map asking to prefer offline recognition; MyRecognizer keeps it as a default that
 * a saved prefer_offline in start's params overrides.
 */
package com.cysato.bdspeechen.recognization.offline;

import com.cysato.bdspeechen.recognization.CommonRecogParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线识别参数，交给 MyRecognizer.loadOfflineEngine。
 */
public class OfflineRecogParams {

    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(CommonRecogParams.PREFER_OFFLINE, true);
        return map;
    }
}
