// Stand-in for the APICloud engine: one script call, with its params and the script's callback. The
// callback keeps each answer as {"ret": ..., "err": ...}; an answer with del=true deletes it.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {
    private final JSONObject mParams;
    private final List<JSONObject> mAnswers = new ArrayList<>();
    private boolean mDeleted;

    public UZModuleContext(JSONObject params) {
        mParams = params;
    }

    public String optString(String key) {
        return mParams.optString(key);
    }

    public JSONObject optJSONObject(String key) {
        return mParams.optJSONObject(key);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return mParams.optBoolean(key, defaultValue);
    }

    public void success(JSONObject ret, boolean del) {
        answer(ret, null, del);
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        answer(ret, err, del);
    }

    private void answer(JSONObject ret, JSONObject err, boolean del) {
        if (mDeleted) {
            return;
        }
        mDeleted = del;
        try {
            mAnswers.add(new JSONObject().put("ret", ret).putOpt("err", err));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public List<JSONObject> getAnswers() {
        return mAnswers;
    }
}
