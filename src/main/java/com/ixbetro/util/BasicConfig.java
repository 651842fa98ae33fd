/*
 * Loads a properties file from the app's assets as UTF-8 text on each construction, and answers
 * lookups with a fallback default.
 */
package com.ixbetro.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the shell's settings from the assets file {@value #FILE_NAME}.
 */
public class BasicConfig {
	public static final String FILE_NAME = "config.properties";

	private final Properties _props = new Properties();

	public BasicConfig(Context context) {
		try (InputStream in = context.getAssets().open(FILE_NAME)) {
			_props.load(new java.io.InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			Logger.e("BasicConfig", "cannot read " + FILE_NAME + ": " + e.getMessage());
		}
	}

	public String getString(String key, String def) {
		return _props.getProperty(key, def);
	}
}
