// Stand-in for the hybrid-app engine's call context: the parameters of one JavaScript call and
// the way back to its callback. The results are kept for the host to read.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final Context context;
    private final JSONObject params;
    private final List<JSONObject> results = new ArrayList<>();
    private boolean finished;

    public UZModuleContext(Context context, JSONObject params) {
        this.context = context;
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    /**
     * Sends a result to the callback; with delete the callback is gone and later results are
     * dropped, as the engine does.
     */
    public void success(JSONObject result, boolean delete) {
        if (!finished) {
            results.add(result);
            finished = delete;
        }
    }

    public void interrupt() {
        finished = true;
    }

    public List<JSONObject> getResults() {
        return results;
    }

    public boolean isFinished() {
        return finished;
    }
}
