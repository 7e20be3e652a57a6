package com.norrovel.dating.lib.mustache.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrovel.dating.lib.app.App;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an option list from the assets. A list file is one JSON object, key to label in display
 * order, for example {"1": "Woman", "2": "Man"}. A missing or broken file gives an empty list.
 */
public class MustacheUtils {
    private static final String TAG = "MustacheUtils";
    private static volatile MustacheUtils mInstance;

    private MustacheUtils() {
    }

    public static MustacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (MustacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new MustacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Key to label, in file order. A new map on every call, so callers may change it.
     */
    public LinkedHashMap<String, String> getData(Context context, String assetPath) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (TextUtils.isEmpty(assetPath)) {
            return data;
        }
        if (context == null) {
            context = App.getInstance();
        }
        try (InputStream is = context.getAssets().open(assetPath)) {
            JsonObject json = new Gson().fromJson(new InputStreamReader(is, StandardCharsets.UTF_8), JsonObject.class);
            if (json != null) {
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    data.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + assetPath, e);
        }
        return data;
    }

    /**
     * The entries of getData as a new list, in file order.
     */
    public List<Map.Entry<String, String>> getDataList(Context context, String assetPath) {
        return new ArrayList<>(getData(context, assetPath).entrySet());
    }
}
