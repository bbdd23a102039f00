/*
 * Turns the SDK configuration JSON into an SdkConfig by reading six nested sections and passing
 * their fields, in positional order, to the SdkConfig constructor.
 */
package net.almenex.adsdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON SDK configuration into the typed [SdkConfig] structure.
 */
public abstract class BidConfigParser {

  /**
   * Converts the SDK configuration JSON payload into an [SdkConfig] instance.
   *
   * @param json JSON object containing publisher, target, publisher config, url, timeout and log sections.
   * @return Parsed [SdkConfig] instance.
   */
  public static SdkConfig parseConfig(JSONObject json) throws JSONException {
    // getJSONObject throws JSONException for a missing section, so any absent section stops
    // parsing before anything is built.
    JSONObject pub = json.getJSONObject("pub");
    JSONObject tgt = json.getJSONObject("tgt");
    JSONObject pubCfg = json.getJSONObject("pub_cfg");
    JSONObject urls = json.getJSONObject("urls");
    JSONObject to = json.getJSONObject("to");
    JSONObject logs = json.getJSONObject("log");

    // Only the mob_events fields are optional: a missing rate defaults to 10 and a missing URL
    // becomes the empty string.
    return new SdkConfig(
        pub.getString("cid"),
        pub.getString("pid"),
        tgt.getString("dn"),
        tgt.getString("cc"),
        to.getLong("auc_to"),
        logs.getInt("pro_event"),
        logs.getInt("opp_event"),
        logs.optInt("mob_events", 10),
        pubCfg.getBoolean("ks"),
        urls.getString("auc_layer"),
        urls.getString("pro_event"),
        urls.getString("opp_event"),
        urls.optString("mob_events"));
  }
}
