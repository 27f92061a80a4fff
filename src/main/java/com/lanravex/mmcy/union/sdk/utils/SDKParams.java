package com.lanravex.mmcy.union.sdk.utils;

import java.util.Map;

/**
 * The developer's parameters (key to text), read as text or as a number.
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        // The map is kept, not copied, so put() also changes the caller's map.
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /** 0 when the key is absent or not a number. */
    public int getInt(String key) {
        try {
            // Trims before parsing, e.g. " 42 " gives 42. An absent key throws
            // NullPointerException, which is caught and turned into 0.
            return Integer.parseInt(configs.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }
}
