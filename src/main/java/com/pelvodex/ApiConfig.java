package com.pelvodex;

import com.ixbetro.util.BasicConfig;

/**
 * Server root of the user-centre API (no trailing "/"), from the setting PelvodexBaseUrl.
 */
public class ApiConfig {
    public static String BASE_URL = new BasicConfig(ResourceUtil2.getContext()).getString("PelvodexBaseUrl", "");
}
