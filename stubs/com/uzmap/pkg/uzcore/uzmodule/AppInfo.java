// Stand-in for the APICloud engine: the app's config, with the params of each feature, as
// {"feature": {"key": "value"}}.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class AppInfo {
    private final JSONObject mFeatures;

    public AppInfo(JSONObject features) {
        mFeatures = features;
    }

    public String getFeatureValue(String feature, String key) {
        JSONObject params = mFeatures.optJSONObject(feature);
        return params == null ? null : params.optString(key, null);
    }
}
