/*
 * Maps numeric keys to display labels loaded from a data file, and turns stored selections back
 * into text. init fills mCacheDataMap once. The path comes from a BindMustacheByName annotation, a
 * getDataPath override or setDataPath, and a language-specific asset is used instead when one
 * exists. Keys act as bit flags, so a sum such as "5" stands for keys 1 and 4; isContains,
 * getKeySum and getKeysByTotal convert between sums and key lists, and the getData overloads
 * choose between an exact lookup and a bitwise join. Every showDataPickDialog overload ends in one
 * method that opens MustacheDataPickDialog with this object as its data source.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.utils.MustacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheBase implements Serializable, Parcelable {
    // Map for cache search data.
    protected LinkedHashMap<String, String> mCacheDataMap = new LinkedHashMap<>();
    /**
     * Returns the field itself, so changes made through the result alter every later lookup.
     */
    public LinkedHashMap<String, String> getmCacheDataMap() {
        return mCacheDataMap;
    }
    // Selected key
    public String selected = "";
    // Excluded key
    public String excluded = "";
    // Default key
    public String defaultKey;
    /**
     * Key-to-key pairs handed to the pick dialog only when non-empty; how they are used is up to
     * the dialog.
     */
    public Map<String, String> mutexKeysMap;
    /**
     * Empty until setDataPath, the annotation or getDataPath supplies a name; init may then swap
     * it for a localized name.
     */
    private String dataPath = "";
    //default dialog layout
    public int layoutRes = R.layout.item_mustache_pick_dialog;
    //default dialog height
    public int dialogHeight = ScreenUtils.getScreenHeight(App.getInstance())*2/3;

    public boolean isFixedHeight =false;

    public void setDataPath(String path) {
        this.dataPath = path;
    }

    /**
     * Load the data from the data file, preferring a localized variant if one exists
     *
     * @param context
     */
    public void init(Context context) {
        // The context argument is not used; the App instance is stored instead.
        mContext = App.getInstance();
        // Runs first so that an annotated path wins over getDataPath, which is consulted only when
        // the path is still empty.
        injectObject(this);
        if (TextUtils.isEmpty(dataPath)) {
            dataPath = getDataPath();
        }
        // A "$" marks a path that is already localized. For "height.json" with language "fr" the
        // candidate is "height$fr.json", used only if that asset exists; a path with no dot or
        // with several dots is left as it is.
        if(!dataPath.contains("$")) {
            String currentLanguage = App.getInstance().getResources().getConfiguration().locale.getLanguage();
            String[] dataPaths = dataPath.split("\\.");
            if(dataPaths.length==2){
                String newDataPath = dataPaths[0]+"$"+currentLanguage+"."+dataPaths[1];
                if(isFileExists(newDataPath)){
                    dataPath = newDataPath;
                }
            }
        }
        // Loading happens only on an empty cache, so a second init call, or a subclass that
        // already filled the map, keeps the existing entries.
        if(mCacheDataMap.size()>0) {
        }else {
            mCacheDataMap = MustacheUtils.getInstance().getData(mContext, dataPath);
        }
    }

    /**
     * Checks only the top level of the assets folder and compares the trimmed name exactly; a
     * listing failure is logged and reported as absent.
     */
    private boolean isFileExists(String fileName) {
        boolean res = false;
        AssetManager am = App.getInstance().getAssets();
        try {
            String[] fileList = am.list("");
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].equals(fileName.trim())) {
                    res = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads the annotation from the runtime class, so a subclass carrying it gets its path. An
     * empty annotation path is ignored, and any reflection failure is logged without stopping
     * init.
     */
    private void injectObject(Object obj){
        Class clazz = obj.getClass();
        BindMustacheByName bind = (BindMustacheByName) clazz.getAnnotation(BindMustacheByName.class);
        if(bind != null){
            try {
                Method setter = clazz.getMethod("setDataPath",String.class);
                String dataPath = bind.dataPath();
                if(!TextUtils.isEmpty(dataPath)){
                    setter.invoke(obj,dataPath);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Transient, so Java serialization does not write it and it is null after deserialization
     * until init runs again.
     */
    protected transient Context mContext;
    public MustacheBase(){
    }

    /**
     * Get display data by key flag
     *
     * @param flag
     *      bit flags of the keys to show
     * @param delimiter
     *
     * @return
     */
    protected String getMustacheData(Long flag, String delimiter, String defaultValue) {
        // An exact key match returns that single label. Otherwise every non-blank key sharing a
        // bit with flag is joined in map order: with keys 1=A, 2=B, 4=C and flag 5 the loop builds
        // "A, C, " and the trim gives "A, C". When nothing matches, defaultValue is returned.
        String result = "";
        String flagStr = String.valueOf(flag);
        if (mCacheDataMap.containsKey(flagStr)) {
            return mCacheDataMap.get(flagStr);
        }
        for (String key : mCacheDataMap.keySet()) {
            if (!TextUtils.isEmpty(key.trim())) {
                // Every non-blank key must parse as a long; a non-numeric key makes parseLong
                // throw.
                long kk = Long.parseLong(key);
                if (isContains(flag,kk)) {
                    result += mCacheDataMap.get(key) + delimiter + " ";
                }
            }
        }

        if (!TextUtils.isEmpty(result)) {
            String delStr = delimiter + " ";
            if (result.endsWith(delStr)) {
                // Drops the last two characters. These are the trailing delimiter and space when
                // the delimiter is one character long, as the "," passed by getData is.
                result = result.substring(0, result.length() - 2);
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    protected String getMustacheDataAbbr(Long flag, String delimiter, String defaultValue){
        // Works like getMustacheData but keeps only the text before the first newline of each
        // label, including for an exact match; a label "A\nB" contributes "A".
        String result = "";
        String flagStr = String.valueOf(flag);
        if (mCacheDataMap.containsKey(flagStr)) {
            return mCacheDataMap.get(flagStr).indexOf("\n")!=-1?mCacheDataMap.get(flagStr).substring(0, mCacheDataMap.get(flagStr).indexOf("\n")):mCacheDataMap.get(flagStr);
        }
        for (String key : mCacheDataMap.keySet()) {
            if (!TextUtils.isEmpty(key.trim())) {
                long kk = Long.parseLong(key);
                if (isContains(flag,kk)) {
                    String label;
                    if(mCacheDataMap.get(key).indexOf("\n")!=-1){
                        label = mCacheDataMap.get(key).substring(0, mCacheDataMap.get(key).indexOf("\n")) + delimiter + " ";
                    }else {
                        label = mCacheDataMap.get(key) + delimiter + " ";
                    }
                    result += label;

                }
            }
        }

        if (!TextUtils.isEmpty(result)) {
            String delStr = delimiter + " ";
            if (result.endsWith(delStr)) {
                result = result.substring(0, result.length() - 2);
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    public Map<String,String> getCacheDataMap(){return mCacheDataMap;}
    /**
     * Get all cache data
     *
     * @return
     */
    public List<Map.Entry<String,String>> getCacheDataList() {
        // Reads the list through MustacheUtils with the resolved dataPath instead of copying
        // mCacheDataMap, so init must have set the path.
        return MustacheUtils.getInstance().getDataList(mContext, dataPath);
    }

    /**
     * Get selected cache data
     *
     * @return
     */
    public Set<Map.Entry<String, String>> getDataSetByKeys(String keys) {
        if(TextUtils.isEmpty(keys)){
            return new HashSet<>();
        }
        Set<Map.Entry<String, String>> result = new LinkedHashSet<>();

        String[] keyArray = keys.split(",");
        // A single key is expanded through getKeysByTotal: "5" becomes "1,4" unless "5" is itself
        // a key. When nothing matches, the expansion is "" and the set stays empty.
        if(keyArray.length==1) {
            keys = getKeysByTotal(keys, 1);
            keyArray = keys.split(",");
        }

        List<String> keyList = Arrays.asList(keyArray);
        // Iterates the cache rather than the key list, so the set keeps map order whatever order
        // the keys were given in.
        for (Map.Entry<String, String> entry : mCacheDataMap.entrySet()) {
            if (keyList.contains(entry.getKey())) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Get selected value
     *
     * @return
     */
    public String getData() {
        // Looks up the current selection; see getData(String).
        return getData(selected);
    }

    /**
     * Get selected value
     *
     * @return
     */
    public String getData(int dissType) {

        return getData(selected, dissType);
    }

    /**
     * Get selected value
     *
     * @return
     */
    public String getData(int dissType, String defvalue) {
        return getData(selected, dissType,defvalue);
    }

    /**
     * Get data by key which passed in.
     * @param key
     * @return
     */
    public String getData(String key) {
        // The resource string is the fallback for an empty key. A comma list is summed first and
        // then looked up exactly (dissType 2).
        String defData = ViewUtils.getString(R.string.mustache_data_default_value);
        if (TextUtils.isEmpty(key)) {
            return defData;
        } else {
            if(key.contains(","))
                key = getKeySum(key);
            return getData(key, 2);
        }
    }

    public String getData(String key,int dissType) {
        String defData = ViewUtils.getString(R.string.mustache_data_default_value);
        if (TextUtils.isEmpty(key)) {
            return defData;
        } else {
            if(key.contains(","))
                key = getKeySum(key);
            return getData(key, dissType,defData);
        }
    }

    /**
     * Get data by key which passed in.
     * @param key
     * @return
     */
    public String getData(String key,int dissType, String defValue) {
        // The literal "null" is treated like an empty key. dissType 1 joins every label whose bit
        // is in the key sum, and dissType 2 needs an exact key. Any other dissType, or a missing
        // key, returns defValue. For example, "1,4" becomes "5", and with dissType 1 and keys 1=A,
        // 4=C the result is "A, C".
        if(!TextUtils.isEmpty(key)&&!"null".equals(key)){
            if(key.contains(",")){
                key = getKeySum(key);
            }
            if(dissType==1)
                return getData(Long.parseLong(key), ",",defValue);
            else if(dissType==2&&mCacheDataMap.containsKey(key)){
                return mCacheDataMap.get(key);
            }

        }
        return defValue;
    }
    /**
     * Get data by key which passed in.
     * @param key
     * @return
     */
    public String getData(String key, String defValue) {
        if(TextUtils.isEmpty(key)){
            return defValue;
        }else if(key.contains(",")){
            key=getKeySum(key);
        }
        return getData(key, 2, defValue);
    }

    /**
     * Adds the parts as longs, skipping empty and "null" parts: "1,,4,null" gives "5", and an
     * empty string gives "0".
     */
    public String getKeySum(String key){
        String[] parts = key.split(",");
        long sum = 0;
        for(String part:parts){
            if(part!=null&&!TextUtils.isEmpty(part)&&!"null".equals(part)){
                sum += Long.parseLong(part);
            }
        }
        return sum+"";
    }
    /**
     * Get data by key which passed in.
     * @param key
     * @return
     */
    public String getData(Long key,int dissType, String defValue) {
        // Same choice as the String version, with the key already numeric.
        if(dissType==1)
            return getData(key, ",",defValue);
        else if(dissType==2&&mCacheDataMap.containsKey(""+key)){
            return mCacheDataMap.get(""+key);
        }
        return defValue;
    }

    /**
     * Get data by key which passed in.
     * @param key
     * @return
     */
    public String getData(Long key, String defValue) {
        return getData(key, 2, defValue);
    }

    public String getData(Long key, String delimiter, String defvalue) {
        return getMustacheData(key, delimiter, defvalue);
    }
    /**
     * Turns a bit sum into the comma list of the keys it covers. An existing key, or a string
     * already holding commas, is returned unchanged. A non-numeric string, a diffType other than 0
     * or 1, or a sum that matches nothing gives "". With keys 1, 2 and 4, data "6" gives "2,4".
     */
    public String getKeysByTotal(String data, int diffType) {

        if(mCacheDataMap.containsKey(data)||data.contains(",")){
            return data;
        }
        String result = "";
        String matchedKeys = "";
        if(TextUtils.isEmpty(data)){
            return result;
        }

        long key = 0;
        if (StringUtils.isNumeric(data)){
            key = Long.parseLong(data);
        }else {
            return result;
        }

        if(diffType==0||diffType==1){
            for (String k : mCacheDataMap.keySet()) {
                // Unlike the join methods, this loop has no blank check, so every key must be
                // numeric here.
                long kk = Long.parseLong(k);
                if(isContains(key,kk)){
                    matchedKeys=matchedKeys+kk+",";
                }
            }
        }

        if(!TextUtils.isEmpty(matchedKeys)){
            if (matchedKeys.endsWith(",")) {
                matchedKeys = matchedKeys.substring(0, matchedKeys.length() - 1);
            }
            result = matchedKeys;
        }

        return result;
    }

    /**
     * Copies the pair into a new HashMap and returns that entry, so setValue on the result does
     * not touch the cache; a missing key gives null.
     */
    public Map.Entry<String,String> getDataEntryByKey(String key){
        if(mCacheDataMap.containsKey(key)){
            Map<String,String> map = new HashMap<>();
            map.put(key, mCacheDataMap.get(key));
            return map.entrySet().iterator().next();
        }
        return null;
    }

    public int getFirstSelectedIndex(String key,int diffType){
        if(TextUtils.isEmpty(key)){
            return -1;
        }
        // A comma list is summed so that the walk below tests a single number.
        key = getTotalKeys(key)+"";
        int k = -1;
        int i =0;
        // The list is re-read from the data file, and the index counts positions in it. Entries
        // labelled exactly "No preference" are skipped but still counted, so the index lines up
        // with the full list. diffType 2 needs an exact key; other values take the first entry
        // sharing a bit. -1 means no match.
        List<Map.Entry<String,String>> list = getCacheDataList();
        for(Map.Entry<String,String> pair : list){
            if(pair.getValue().equals("No preference")) {
                i++;
                continue;
            }
            if(diffType==2&&key.equals(pair.getKey())){
                k = i;
                break;
            }
            if(diffType!=2&&isContains(Long.parseLong(key),Long.parseLong(pair.getKey()))){
                k = i;
                break;
            }
            i++;
        }
        return k;
    }

    /**
     * Unlike getKeySum, empty or "null" parts are not skipped, so "1,,4" makes parseLong throw.
     */
    private long getTotalKeys(String keys){
        long total = 0;
        if(!TextUtils.isEmpty(keys)){

            if(keys.contains(",")){
                String[] kk = keys.split(",");

                for(int i=0;i<kk.length;i++){
                    total += Long.parseLong(kk[i]);
                }
            }else
                total = Long.parseLong(keys);
        }

        return total;
    }

    /**
     *
     * @param dissType（diff Type）
     * @param selected
     * @param type
     * @return
     */
    public String dillWithSelectedData(int dissType, String selected, String type) {
        // dissType 1 keeps the first line of selected. A dissType above 1 becomes a count phrase:
        // 3 with type "items" gives "3 items". Zero or a negative value gives "Ask me". An empty
        // type is replaced by a string resource.
        if(TextUtils.isEmpty(type))
            type = ViewUtils.getString(R.string.STDs);
        if(dissType==1) {
            if(!TextUtils.isEmpty(selected)&&selected.contains("\n")){
                selected = selected.split("\n")[0];
            }
        }
        else if(dissType>1) selected=dissType+" "+type;
        else selected="Ask me";
        return selected;
    }

    /**
     * Show the data pick dialog.
     * @param fm
     * @param title
     * @param isMultiCheck : whether several items can be checked.
     * @param listener : To receive data which the user choice
     */
    public void showDataPickDialog(FragmentManager fm, String title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener, List<String> filterKeys) {
        // Each showDataPickDialog overload fills in defaults and ends in the fourteen-argument
        // version below. This one passes filterKeys with no limit, search, sorting or total.
        showDataPickDialog(fm, title, cancelable, isMultiCheck, listener, 0,false,false,false,false,false, filterKeys);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener) {
        showDataPickDialog(fm, title, cancelable, isMultiCheck, listener, 0,false,false,false,false,false, null);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener, boolean isNeedSearch, boolean isSortByAscii) {
        showDataPickDialog(fm, title, cancelable, isMultiCheck, listener, 0,isNeedSearch, isSortByAscii,false,false,false, null);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener, int maxNum, boolean isNeedSearch, boolean isSortByAscii, boolean isVip, boolean andTotal, boolean removeLastItem, List<String> filterKeys) {
        // Filter keys are combined with OR whenever the list is non-empty, and from is 0.
        showDataPickDialog(fm, title, cancelable, isMultiCheck, listener, maxNum, isNeedSearch, isSortByAscii, isVip, andTotal, removeLastItem, filterKeys, 0,CollectionUtils.isNotEmpty(filterKeys));
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener, int maxNum, boolean isNeedSearch, boolean isSortByAscii, boolean isVip, boolean andTotal, boolean removeLastItem, List<String> filterKeys, boolean isOrByFilterKey) {
        showDataPickDialog(fm, title, cancelable, isMultiCheck, listener, maxNum, isNeedSearch, isSortByAscii, isVip, andTotal, removeLastItem, filterKeys, 0,isOrByFilterKey);
    }

    public void showDataPickDialog(FragmentManager fm, String title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener, int maxNum, boolean isNeedSearch, boolean isSortByAscii, boolean isVip, boolean andTotal, boolean removeLastItem, List<String> filterKeys, int from, boolean isOrByFilterKey) {
        // The dialog gets this object as its data source and the current selected keys as its
        // starting state.
        MustacheDataPickDialog dialog = MustacheDataPickDialog.getInstance(this, title, isMultiCheck, selected, false, "", isNeedSearch, isSortByAscii, isVip,filterKeys,from, isOrByFilterKey);
        dialog.isCancelable = cancelable;
        // Only a non-empty mutex map is handed over; otherwise the dialog keeps its own value.
        if (null != mutexKeysMap && mutexKeysMap.size() > 0) {
            dialog.mutexKeysMap = mutexKeysMap;
        }
        dialog.mOnMustacheDataPickedListener = listener;
        // A positive maxNum sets the limit and also shows it in the subtitle; zero means no limit.
        if (maxNum > 0) {
            dialog.setTitle2Content(ViewUtils.getString(R.string.You_can_select_a_maximum,""+maxNum));
            dialog.setSelectMaximum(maxNum);
        }
        // Runs after the limit text, so when both apply the total text is set last. With ten
        // entries and removeLastItem it reads "(9 in total)".
        if(andTotal&&mCacheDataMap!=null&&mCacheDataMap.size()>0){
            if(removeLastItem) {
                dialog.setTitle2Content(ViewUtils.getString(R.string.You_can_select_multiple) + " (" + (mCacheDataMap.size() - 1) + " in total)");
            }else {
                dialog.setTitle2Content(ViewUtils.getString(R.string.You_can_select_multiple) + " (" + mCacheDataMap.size() + " in total)");
            }
        }

        dialog.show(fm, "MustacheDataPickDialog");
    }

    /**
     * Resolves the title resource, always allows cancelling, and passes null filter keys with an
     * explicit OR choice.
     */
    public void showDataPickDialog(FragmentManager fm, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener, boolean andTotal,boolean removeLastItem, boolean isOrByFilterKey) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, isMultiCheck, listener, 0, false,false,false,andTotal,removeLastItem, null, isOrByFilterKey);
    }
    public void showDataPickDialog(FragmentManager mFragmentManager, String title, boolean isMultiCheck, OnMustacheDataPickedListener listener) {
        showDataPickDialog(mFragmentManager, title, true, isMultiCheck, listener);
    }
    public void showDataPickDialog(FragmentManager mFragmentManager, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener) {
        showDataPickDialog(mFragmentManager, ViewUtils.getString(title), true, isMultiCheck, listener);
    }
    public void showDataPickDialog(FragmentManager mFragmentManager, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener, boolean isNeedSearch, boolean isSortByAscii) {
        showDataPickDialog(mFragmentManager, ViewUtils.getString(title), true, isMultiCheck, listener, 0, isNeedSearch, isSortByAscii,false,false,false, null);
    }

    public void showDataPickDialog(FragmentManager fm, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener, boolean isNeedSearch, boolean isSortByAscii, int from) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, isMultiCheck, listener, 0, isNeedSearch, isSortByAscii,false,false,false, null,from,false);

    }

    /**
     * The boxed isVip is unboxed when passed on, so a null value throws.
     */
    public void showDataPickDialog(FragmentManager fm, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener, int maxNum, Boolean isVip, boolean andTotal) {
        showDataPickDialog(fm, ViewUtils.getString(title), true, isMultiCheck, listener, maxNum, false,false,isVip,andTotal,false, null);
    }
    public void showDataPickDialog(FragmentManager mFragmentManager, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener,List<String> filterKeys) {
        showDataPickDialog(mFragmentManager, ViewUtils.getString(title), true, isMultiCheck, listener, filterKeys);
    }
    public void showDataPickDialog(FragmentManager mFragmentManager, int title, boolean isMultiCheck, OnMustacheDataPickedListener listener, boolean andTotal) {
        showDataPickDialog(mFragmentManager, ViewUtils.getString(title), true, isMultiCheck, listener, 0, false,false,false,andTotal,false, null);
    }

    public void showDataPickDialog(FragmentManager mFragmentManager, int title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener) {
        showDataPickDialog(mFragmentManager, ViewUtils.getString(title), cancelable, isMultiCheck, listener);
    }

    public void showDataPickDialog(FragmentManager mFragmentManager, int title, boolean cancelable, boolean isMultiCheck, OnMustacheDataPickedListener listener, boolean isNeedSearch, boolean isSortByAscii, boolean andTotal) {
        showDataPickDialog(mFragmentManager, ViewUtils.getString(title), cancelable, isMultiCheck, listener,0,isNeedSearch, isSortByAscii,false,andTotal,false, null);
    }
    /**
     * Get Mustache data value.
     * @param key
     * @param separator
     * @return
     */
    public String getMustacheData(String key, String separator, String defValue) {
        // Unlike the Long version, this matches keys by value, not by bits. A single key is an
        // exact lookup. For a list, each part is compared numerically with every non-blank key and
        // its label is appended in list order, so "4,1" with keys 1=A, 4=C gives "C, A".
        String result = "";
        String[] strings = key.split(",");
        if(strings.length==1){
            return mCacheDataMap.containsKey(key) ? mCacheDataMap.get(key) : defValue;
        }else {
            for(int i = 0; i <strings.length; i ++){
                for (String k : mCacheDataMap.keySet()) {
                    if (!TextUtils.isEmpty(k.trim())) {
                        long cachedKey = Long.parseLong(k);
                        long value = Long.parseLong(strings[i]);
                        if (cachedKey == value) {
                            result += mCacheDataMap.get(strings[i]) + separator + " ";
                        }
                    }
                }
            }

        }
        if (!TextUtils.isEmpty(result)) {
            String delStr = separator + " ";
            if (result.endsWith(delStr)) {
                result = result.substring(0, result.length() - 2);
            }
        } else {
            result=defValue;
        }
        return result;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public MustacheBase setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds an English list of the labels for keys, minus the one key. Keys can be a sum or a
     * comma list, as in getDataSetByKeys. Three labels A, B, C give "A, B and C", two give "A and
     * B", one gives "A". An empty key removes nothing; no labels give "".
     */
    public String getDataShowExcludeKey(String keys, String key) {
        Set<Map.Entry<String, String>> set = getDataSetByKeys(keys);
        String dataShow = "";
        Map.Entry<String, String> entry = null;
        if(set!=null&&set.size()>0){
            if(!TextUtils.isEmpty(key)){
                for(Map.Entry<String, String> dataEntry : set){
                    if(key.equals(dataEntry.getKey())){
                        entry = dataEntry;
                        break;
                    }
                }
                if(entry!=null)
                    set.remove(entry);
            }
        }else {
            return dataShow;
        }

        if(set!=null&&set.size()>0){
            int i=0;
            for(Map.Entry<String, String> dataEntry : set){
                if(i>0){
                    if(i==set.size()-1)
                        dataShow+=" and ";
                    else
                        dataShow+=", ";
                }
                dataShow+=dataEntry.getValue();
                i++;
            }
        }
        return dataShow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, and CREATOR returns a new empty instance. An unparcelled object
     * therefore arrives with no cache, selection or path and needs init again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<MustacheBase> CREATOR = new Creator<MustacheBase>() {
        @Override
        public MustacheBase createFromParcel(Parcel source) {
            return new MustacheBase();
        }

        @Override
        public MustacheBase[] newArray(int size) {
            return new MustacheBase[size];
        }
    };

    /**
     * True when the values share at least one set bit: 5 and 4 give 4, which is above 0; 5 and 2
     * give 0.
     */
    public boolean isContains(long x, long y) {
        return (x & y) > 0;
    }


    /**
     * Subclass hook that names the data file; the base "" leaves the path empty unless it is set
     * elsewhere.
     */
    protected String getDataPath() {
        return "";
    }

    /**
     * Walks the cache in order and stops at the first entry that matches the active branch. With
     * false, selected becomes the key whose label equals the No_preference resource. With true,
     * defaultKey becomes the first key whose label contains the default_height_value resource.
     */
    public void setFilterNormalKey(boolean isFilterNoPreference) {
        for (Map.Entry<String,String> entry : getmCacheDataMap().entrySet()) {
            if (!isFilterNoPreference && ViewUtils.getString(R.string.No_preference).equals(entry.getValue())) {
                selected=  entry.getKey();
                break;
            }else if(isFilterNoPreference&&entry.getValue().contains(ViewUtils.getString(R.string.default_height_value))){
                defaultKey = entry.getKey();
                break;
            }
        }

    }
}
