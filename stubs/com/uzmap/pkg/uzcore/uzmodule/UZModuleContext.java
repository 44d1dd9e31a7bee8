/*
 * Stand-in for the APICloud engine's call context, which no registry serves: the arguments of one
 * script call, read as org.json reads them, and the way back to the script's callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONObject;

public class UZModuleContext {

    /** The host that made the context gets each reply. */
    public interface Callback {
        void onReply(UZModuleContext moduleContext, boolean success, JSONObject ret, boolean deleteJsFunction);
    }

    private final JSONObject mArgs;
    private final Context mContext;
    private final Callback mCallback;

    public UZModuleContext(JSONObject args, Context context, Callback callback) {
        mArgs = args;
        mContext = context;
        mCallback = callback;
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public String optString(String name, String fallback) {
        return mArgs.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return mArgs.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mArgs.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    public Context getContext() {
        return mContext;
    }

    public void success(JSONObject ret, boolean deleteJsFunction) {
        mCallback.onReply(this, true, ret, deleteJsFunction);
    }

    public void error(JSONObject ret, boolean deleteJsFunction) {
        mCallback.onReply(this, false, ret, deleteJsFunction);
    }
}
