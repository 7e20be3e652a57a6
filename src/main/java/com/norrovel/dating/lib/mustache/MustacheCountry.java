/*
 * Serves countries, states and cities from a database held by the App instance instead of an asset
 * file. init fills mCacheDataMap with country id to name in "sn" order and does not call the base
 * init, so no annotation or localized path applies. The lookup methods query the same database
 * through dbUtils, which only init assigns, so init must run first with a database present.
 * showDataPickDialog opens a separate country picker that reports through an
 * OnRegionPickedListener.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.country.CityTable;
import com.norrovel.dating.lib.mustache.country.CountryTable;
import com.norrovel.dating.lib.mustache.country.StateTable;
import com.norrovel.dating.lib.mustache.dialog.CountryPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnRegionPickedListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustacheCountry extends MustacheBase {

    public final static int COUNTRY = 1001;
    private DbUtils dbUtils;

    @Override
    public void init(Context c) {
        // dbUtils stays null when the app has no country database; the list then stays empty.
        mContext = c.getApplicationContext();
        if(App.getInstance().countryDbUtils!=null){
            dbUtils = App.getInstance().countryDbUtils;
        }
        if (dbUtils == null) {
            return;
        }

        try {
            // Sorted by the "sn" column, so the cache follows that order rather than alphabetical
            // order.
            List<CountryTable> countryList = dbUtils.findAll(
                    Selector.from(CountryTable.class).orderBy("sn")
            );
            for (CountryTable country : countryList) {
                    // put keeps insertion order; a repeated id would keep its first position but
                    // take the later name.
                    mCacheDataMap.put(country.id, country.name);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Map.Entry<String,String>> getCacheDataList() {
        List<Map.Entry<String,String>> list = new ArrayList<>();
        try {
            if(App.getInstance().countryDbUtils==null)
                return list;

            List<CountryTable> countryList = dbUtils.findAll(
                    Selector.from(CountryTable.class).orderBy("sn")
            );

            for (CountryTable country : countryList) {

                Map<String, String> map = new HashMap<>();
                map.put(country.id, country.name);
                Map.Entry<String,String> entry = map.entrySet().iterator().next();
                list.add(entry);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * A failed query is logged and gives null.
     */
    public CountryTable getByID(String id) {
        try {
            return dbUtils.findById(CountryTable.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverse lookup over the cache: with duplicate names the first in "sn" order wins, and an
     * unknown name gives "".
     */
    public String getIdByName(String name) {
        if (mCacheDataMap.containsValue(name)) {
            for (Map.Entry<String, String> entry : mCacheDataMap.entrySet()) {
                if (name.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }

        return "";
    }
    public List<CountryTable> getCountryList(){
        List<CountryTable> countryTableList = null;
        try {
            countryTableList = dbUtils.findAll(Selector.from(CountryTable.class).orderBy("sn"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return countryTableList;
    }

    /**
     * States and cities are filtered by their parent column and sorted by name; a database error
     * gives null rather than an empty list.
     */
    public List<StateTable> getStateList(String parentKey) {
        List<StateTable> stateTableList = null;
        try {
            stateTableList = dbUtils.findAll(Selector.from(StateTable.class).where("parent", "=", parentKey).orderBy("name"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stateTableList;
    }

    public List<CityTable> getCityList(String parentKey) {
        List<CityTable> cityTableList = null;
        try {
            cityTableList = dbUtils.findAll(Selector.from(CityTable.class).where("parent", "=", parentKey).orderBy("name"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityTableList;
    }

    /**
     * Matches both parent and exact name; no row, or a failed query, gives "".
     */
    public String getStateIdByName(String parent, String name) {
        StateTable stateTable = null;
        try {
            stateTable = dbUtils.findFirst(Selector.from(StateTable.class).where("parent", "=", parent).and("name", "=", name));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (stateTable != null) {
            return stateTable.id;
        } else {
            return "";
        }

    }

    public StateTable getStateById(String stateId) {
        StateTable stateTable = null;
        try {
            stateTable = dbUtils.findById(StateTable.class, stateId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stateTable;
    }

    public CityTable getCityById(String cityId) {
        CityTable cityTable = null;
        try {
            cityTable = dbUtils.findById(CityTable.class, cityId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityTable;
    }
    /**
     * Unlike the base dialogs, the picker gets only the preselected keys and the cancel flag, not
     * this object, and replies through the region listener.
     */
    public void showDataPickDialog(FragmentManager mFragmentManager, boolean cancelable, String mMustacheKey, String mStateKey, String mCityKey, String mRegionKey, OnRegionPickedListener mOnRegionPickedListener) {
        CountryPickDialog dialog = CountryPickDialog.getInstance(mMustacheKey, mStateKey, mCityKey, mRegionKey, cancelable);
        dialog.mListener = mOnRegionPickedListener;
        dialog.show(mFragmentManager, "CountryPickDialog");
    }

}
