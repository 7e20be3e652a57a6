package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Result of MustacheDataPickDialog.
 */
public interface OnMustacheDataPickedListener {
    /**
     * The dialog was left without a pick (cancel button, back key or a touch outside).
     */
    void back();

    /**
     * @param data        the picked entries, in list order
     * @param pickedKey   the picked keys joined by ",", for example "1,4"; "" when none
     * @param pickedValue the picked labels joined by ", "
     * @param commitId    the sum of the picked keys, for example 5 for "1,4"
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> data, String pickedKey, String pickedValue, long commitId);
}
