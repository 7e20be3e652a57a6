/*
 * Resolves ids to display names from MustacheManager's country data, falling back to an empty
 * string or an empty list when the input is empty or nothing matches.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 id 取选项的名字：国家（MustacheCountry.COUNTRY）和州来自国家数据库
 */
public class MustacheData {

    /** type 为 MustacheCountry.COUNTRY 时取国家名；没有时为 "" */
    public static String getDataItem(Context context, int type, String key) {
        // Any type other than MustacheCountry.COUNTRY, or an empty key, yields "" without a
        // lookup.
        if (TextUtils.isEmpty(key) || type != MustacheCountry.COUNTRY) {
            return "";
        }
        return MustacheManager.getInstance().getCountry().getData(key, "");
    }

    /** 一个国家的州，没有时为空列表 */
    public static List<StateTable> getState(String country, Context context) {
        List<StateTable> states = null;
        if (!TextUtils.isEmpty(country)) {
            states = MustacheManager.getInstance().getCountry().getStateList(country);
        }
        // An empty country or a null result gives a new empty list, so callers can iterate without
        // a null check.
        return states == null ? new ArrayList<StateTable>() : states;
    }

    /** 列表中 id 为 stateId 的州名，没有时为 "" */
    public static String getStateItem(List<StateTable> states, String stateId) {
        if (states != null && stateId != null) {
            // Linear scan in which the first state whose id equals stateId wins.
            for (StateTable state : states) {
                if (stateId.equals(state.id)) {
                    return state.name;
                }
            }
        }
        return "";
    }
}
