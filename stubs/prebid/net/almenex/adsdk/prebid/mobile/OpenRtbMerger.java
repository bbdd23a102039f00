/*
 * Stand-in for Prebid Mobile's OpenRTB merger: merges a JSON fragment into a base object.
 */
package net.almenex.adsdk.prebid.mobile;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenRtbMerger {

  private OpenRtbMerger() {}

  /**
   * Returns base with the object in json merged in: objects key by key at every depth, other
   * values replaced. A null, blank or unparsable json leaves base as it is.
   */
  public static JSONObject globalMerge(JSONObject base, String json) {
    if (json == null || json.trim().isEmpty()) {
      return base;
    }
    try {
      merge(base, new JSONObject(json));
    } catch (JSONException e) {
      LogUtil.error("OpenRtbMerger", "Unparsable ORTB config: " + e.getMessage());
    }
    return base;
  }

  private static void merge(JSONObject target, JSONObject source) throws JSONException {
    for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = source.get(key);
      Object current = target.opt(key);
      if (value instanceof JSONObject && current instanceof JSONObject) {
        merge((JSONObject) current, (JSONObject) value);
      } else {
        target.put(key, value);
      }
    }
  }
}
