/*
 * Routes page names to classes through two JSON tables in the app's assets, one for activities and
 * one for fragments, each read on first use and then kept in the singleton. openPage resolves a
 * name and starts that activity. Unknown names give null or false, while an unreadable table or an
 * unloadable class name throws IllegalStateException.
 */
package com.norrovel.dating.lib.corepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.app.App;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 页面路由：页面名到界面类的表，在 assets/pages.json
 */
public class CorePageManager {

    private static final String TAG = "CorePageManager";
    private static final String PAGES_FILE = "pages.json";
    private static final String FRAGMENTS_FILE = "fragments.json";

    private static volatile CorePageManager mInstance;

    private JSONObject pages;
    private JSONObject fragments;

    /**
     * Double-checked locking on a volatile field, so every thread gets the same instance.
     */
    public static CorePageManager getInstance() {
        if (mInstance == null) {
            synchronized (CorePageManager.class) {
                if (mInstance == null) {
                    mInstance = new CorePageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 页面名对应的类，表中没有时为 null
     */
    public Class<?> getPageByName(String pageName) {
        if (pages == null) {
            pages = readTable(PAGES_FILE);
        }
        return classOf(pages, pageName);
    }

    /**
     * 打开页面；没有这个页面时只记日志
     *
     * @return 是否打开了
     */
    public boolean openPage(Context context, String pageName, Bundle bundle, int flags) {
        Class<?> page = getPageByName(pageName);
        if (page == null) {
            Log.w(TAG, "no page named " + pageName);
            return false;
        }
        Intent intent = new Intent(context, page);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, so that flag is OR-ed into the caller's flags.
        if (!(context instanceof android.app.Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
        return true;
    }

    /**
     * 界面内嵌页面（如主界面内容区）的 Fragment 类，表 assets/fragments.json 中没有时为 null
     */
    public Class<?> getFragmentByName(String pageName) {
        if (fragments == null) {
            fragments = readTable(FRAGMENTS_FILE);
        }
        return classOf(fragments, pageName);
    }

    private static JSONObject readTable(String file) {
        try (InputStream in = App.getInstance().getAssets().open(file)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file makes next() throw, which surfaces as the
            // IllegalStateException below.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static Class<?> classOf(JSONObject table, String name) {
        // getString yields null when the name is absent, which becomes a null result rather than
        // an exception.
        String className = table.getString(name);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
