/*
 * Loads the shell's settings once, on the first getInstance, into final fields using
 * GameApplication's context, and keeps the BasicConfig for later getString lookups. The fields
 * never change after construction.
 */
package com.ixbetro.shell;

import android.content.Context;

import com.ixbetro.util.BasicConfig;
import com.ixbetro.util.DeviceUUID;

/**
 * The shell's settings (assets config.properties, read by BasicConfig) as typed fields.
 */
public final class Config {
    private static Config _instance;

    public final String uuid;
    public final String Game_Key;
    public final String QD_Key;
    public final String Service_Url;
    public final String BridgeUrl;
    public final int QD_Code1;
    public final int QD_Code2;
    private final BasicConfig _config;

    private Config(Context context) {
        _config = new BasicConfig(context);
        uuid = DeviceUUID.obtain(context).getDeviceUUID();
        Game_Key = getString("Game_Key", "");
        QD_Key = getString("QD_Key", "");
        Service_Url = getString("Service_Url", "");
        BridgeUrl = getString("BridgeUrl", "");
        // A missing key defaults to "0" and parses to 0; a value that is not a decimal integer
        // makes parseInt throw NumberFormatException, which fails getInstance.
        QD_Code1 = Integer.parseInt(getString("QD_Code1", "0"));
        QD_Code2 = Integer.parseInt(getString("QD_Code2", "0"));
    }

    /**
     * synchronized so that two first calls on different threads still build only one instance.
     */
    public static synchronized Config getInstance() {
        if (_instance == null) {
            _instance = new Config(GameApplication.getContext());
        }
        return _instance;
    }

    public String getString(String key, String def) {
        return _config.getString(key, def);
    }
}
