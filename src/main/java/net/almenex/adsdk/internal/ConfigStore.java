/*
 * Writes the configuration JSON string under one key in a private preferences file.
 */
package net.almenex.adsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** Persists the latest SdkConfig JSON in shared preferences. */
public final class ConfigStore {
  public final SharedPreferences prefs;

  public ConfigStore(Context context) {
    // Going through the application context means the store never keeps a reference to an
    // Activity.
    this.prefs =
        context
            .getApplicationContext()
            .getSharedPreferences("medianet_sdk_config", Context.MODE_PRIVATE);
  }

  public final void saveConfigJson(String json) {
    // apply() updates memory at once and writes to disk in the background; each save overwrites
    // the previous value.
    prefs.edit().putString(KEY_CONFIG_JSON, json).apply();
  }

  public static final String KEY_CONFIG_JSON = "config_json";
}
