/*
 * Looks up a country name by id through MustacheManager's country data.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;

import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.util.AbstractMap;
import java.util.Map;

/**
 * 国家数据库的查询
 */
public class LocationDao {

    public LocationDao(Context context) {
    }

    /** id 和国家名；没有这个国家时名字为 "" */
    public Map.Entry<String, String> queryCountryByID(String id) {
        // A null id skips the lookup and returns (null, ""); an unknown id returns (id, "").
        CountryTable country = id == null ? null : MustacheManager.getInstance().getCountry().getByID(id);
        return new AbstractMap.SimpleEntry<>(id, country == null ? "" : country.name);
    }
}
