/*
 * Lists the hobbies from MustacheManager's my-hobbies cache, narrowed by the text typed in
 * etSearch, and hands on the one that is tapped. showHobbies rebuilds the list on every text
 * change: keys from SearchHistoryStore come first, then the rest in cache order. shownKeys keeps
 * the key for each visible row, so a click position maps back to a key. pick marks the key as
 * selected and adds it to the recent history. It then either returns the key to a caller that
 * started this screen for a result, or saves it into the hobby filter and opens HobbyActivity; the
 * screen closes in both cases.
 */
package com.norrovel.dating.browse.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 找一个爱好：输入文字过滤爱好列表（最近搜过的在前），点一个爱好选中它。
 * 为结果打开时（筛选页）把 key 放在 EXTRA_HOBBY_SELECTED_KEY 返回；否则存进按爱好找人的条件并打开 HobbyActivity
 */
@BindLayoutById(layoutId = "activity_search_hobbies")
public class SearchHobbiesActivity extends ToolbarActivity {

    public static final String EXTRA_HOBBY_SELECTED_KEY = "EXTRA_HOBBY_SELECTED_KEY";
    /**
     * Boolean extra that defaults to true; passing false makes the search box drop its focus when
     * the screen opens.
     */
    public static final String EXTRA_HOBBY_NEED_OPEN_SEARCH = "EXTRA_HOBBY_NEED_OPEN_SEARCH";

    @BindViewById
    private EditText etSearch;
    @BindViewById
    private ListView lvHobbies;

    /**
     * Hobby keys of the rows now shown, in row order, so index i is the key for list position i;
     * cleared and refilled on each showHobbies call, together with the adapter's names.
     */
    private final List<String> shownKeys = new ArrayList<>();

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_search_hobbies);
    }

    @Override
    protected void initUI() {
        // A missing extra counts as true, so focus is cleared only when the caller passes false
        // explicitly.
        if (!getIntent().getBooleanExtra(EXTRA_HOBBY_NEED_OPEN_SEARCH, true)) {
            etSearch.clearFocus();
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole list is rebuilt after each edit, so clearing the box shows every hobby
                // again.
                showHobbies(s.toString());
            }
        });
        lvHobbies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownKeys, which was filled in the same pass that built the
                // current adapter.
                pick(shownKeys.get(position));
            }
        });
        // An empty keyword shows every cached hobby before the user types anything.
        showHobbies("");
    }

    private void showHobbies(String keyword) {
        MustacheManager.MustacheMyHobbies hobbies = MustacheManager.getInstance().getMyHobbies();
        List<String> keys = new ArrayList<>();
        // History keys go first, newest first, but only those still present in the cache map;
        // saved keys that are no longer cached are skipped.
        for (String key : SearchHistoryStore.getHobbies()) {
            if (hobbies.getCacheDataMap().containsKey(key)) {
                keys.add(key);
            }
        }
        for (Map.Entry<String, String> entry : hobbies.getCacheDataList()) {
            // The contains check keeps a history key from appearing a second time in its cache
            // position.
            if (!keys.contains(entry.getKey())) {
                keys.add(entry.getKey());
            }
        }
        // Matching is a case-insensitive substring test on the display name: for example, the
        // keyword " Ten " becomes "ten" and matches "Tennis".
        String word = keyword.trim().toLowerCase();
        shownKeys.clear();
        List<String> names = new ArrayList<>();
        for (String key : keys) {
            String name = hobbies.getCacheDataMap().get(key);
            // An empty word keeps every key; otherwise a key whose name is null is dropped.
            if (TextUtils.isEmpty(word) || (name != null && name.toLowerCase().contains(word))) {
                // shownKeys and names grow in step, so the key at a position always belongs to the
                // name at that position.
                shownKeys.add(key);
                names.add(name);
            }
        }
        lvHobbies.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void pick(String key) {
        // Records the choice on the shared hobbies cache object before leaving.
        MustacheManager.getInstance().getMyHobbies().selected = key;
        // Moves the key to the front of the recent list, so it is listed first on the next search.
        SearchHistoryStore.addHobby(key);
        // getCallingActivity is non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_HOBBY_SELECTED_KEY, key));
        } else {
            // The stored hobby filter is read, only its hobby is changed, and it is written back;
            // its other fields keep their values.
            FilterBean filterBean = CacheUtils.getInstance().getHobbyFilterBean();
            filterBean.setHobby(key);
            CacheUtils.getInstance().putHobbyFilterBean(filterBean);
            startActivity(new Intent(this, HobbyActivity.class));
        }
        // Runs in both branches, so the screen closes after any pick.
        finish();
    }
}
