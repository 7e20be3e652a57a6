/*
 * Builds descending year choices for a picker, starting from the current year and spanning the
 * configured maximum age, and refills the inherited cache map with the same years as it goes.
 */
package com.norrovel.dating.lib.mustache;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 年份至今的最大时间差范围
 */
public class MustachePositiveSince extends MustacheBase {
    @Override
    public List<Map.Entry<String,String>> getCacheDataList() {
        List<Map.Entry<String,String>> entryList = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        int maxAgePickRange = ViewUtils.getInteger(R.integer.age_picker_max_age);
        // Cleared first so the map holds only this call's years.
        mCacheDataMap.clear();
        // With a maximum age of 3, this yields the current year and the two before it; a maximum
        // of zero or less yields an empty list.
        for (int year = currentYear; year > currentYear - maxAgePickRange; year--) {
            Map<String,String> mapEntryYear = new HashMap<>();
            mapEntryYear.put(year + "", year + "");
            mCacheDataMap.put(year + "" ,year + "");
            // Each single-entry map supplies an entry whose key and value are the same year text.
            entryList.add(mapEntryYear.entrySet().iterator().next());
        }
        return entryList;
    }
}
