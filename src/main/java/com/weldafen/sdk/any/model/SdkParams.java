package com.weldafen.sdk.any.model;

import java.util.HashMap;

/**
 * The sytx_game.properties settings. It is read inside Application.attachBaseContext, so a missing
 * or malformed key gives 0, false or null instead of throwing.
 */
public class SdkParams {
	private HashMap<String, String> config = new HashMap<String, String>();

	public void setConfig(HashMap<String, String> config) {
		// A null map becomes an empty one, so the getters never meet a null map.
		this.config = config == null ? new HashMap<String, String>() : config;
	}

	public String getString(String key) {
		return config.get(key);
	}

	public int getInt(String key) {
		try {
			// A missing key, "" or "12a" all give 0.
			return Integer.parseInt(config.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		// Only "true", in any letter case, gives true; a missing key gives false.
		return Boolean.parseBoolean(config.get(key));
	}
}
