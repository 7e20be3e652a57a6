/*
 * Drawer menu of the main screen. Five rows map to MainMenuItemEnum values. A row click posts a
 * MainMenuItemClickEvent rather than navigating, so the activity's handler picks the page, while
 * settings opens the Settings page directly. setItemFocus highlights one row. onStateChanged
 * redraws the red-point badges from the MenuView count fields, and NoticeUpdateEvent, which
 * MainBaseActivity posts after fetching notices, triggers it on the main thread.
 */
package com.norrovel.dating.basic.main.activity.libra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.MenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeUpdateEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主界面左侧菜单：每项发一个 MainMenuItemClickEvent，选中项高亮，未读数显示在气泡里
 */
public class LeftMenuViewLibra extends MenuView {

    private TextView tvMenuUsername;
    private TextView tvMenuSettings;
    /**
     * 在 initUI 里创建：MenuView 的构造方法先于本类的字段初始化调用 initUI
     */
    private Map<MainMenuItemEnum, TextView> items;

    public LeftMenuViewLibra(Context context, int badgePosition) {
        super(context, badgePosition);
    }

    @Override
    protected void setContextView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_left_menu_libra, this, true);
    }

    @Override
    protected void initUI() {
        tvMenuUsername = findViewById(R.id.tvMenuUsername);
        tvMenuSettings = findViewById(R.id.tvMenuSettings);
        // These five rows are the only ones that setItemFocus and onStateChanged touch.
        items = new LinkedHashMap<>();
        items.put(MainMenuItemEnum.MATCH, (TextView) findViewById(R.id.tvMenuBrowse));
        items.put(MainMenuItemEnum.CONTEST, (TextView) findViewById(R.id.tvMenuContest));
        items.put(MainMenuItemEnum.MESSAGE, (TextView) findViewById(R.id.tvMenuMessage));
        items.put(MainMenuItemEnum.CONNECTION, (TextView) findViewById(R.id.tvMenuConnection));
        items.put(MainMenuItemEnum.PROFILE, (TextView) findViewById(R.id.tvMenuProfile));

        // Each listener holds its own final entry, so each row posts its own enum key.
        for (final Map.Entry<MainMenuItemEnum, TextView> item : items.entrySet()) {
            item.getValue().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.post(new MainMenuItemClickEvent(item.getKey()));
                }
            });
        }
        // The username is a second way to reach the profile page.
        tvMenuUsername.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
            }
        });
        tvMenuSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rows, settings skips the event and opens the page directly.
                CorePageManager.getInstance().openPage(mContext, "Settings", null, 0);
            }
        });
        // The name is set once when the menu is built and is not refreshed later.
        UserBean user = App.getUser_2();
        if (user != null) {
            tvMenuUsername.setText(user.getUsername());
        }
    }

    /**
     * 打开时的选中项和气泡
     */
    public void initItems(MainMenuItemEnum focus) {
        // Focus is set first, then the badges are drawn from the current counts.
        setItemFocus(focus);
        onStateChanged();
    }

    /**
     * 高亮 item；*_RESET 和 PROFILE_WITH_SCROLL 高亮对应的项
     */
    public void setItemFocus(MainMenuItemEnum item) {
        MainMenuItemEnum focus = item;
        // Variants map to their row: MESSAGE_RESET highlights MESSAGE. A value with no row, such
        // as null, leaves every row unhighlighted.
        if (item == MainMenuItemEnum.MATCH_RESET) {
            focus = MainMenuItemEnum.MATCH;
        } else if (item == MainMenuItemEnum.MESSAGE_RESET) {
            focus = MainMenuItemEnum.MESSAGE;
        } else if (item == MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            focus = MainMenuItemEnum.PROFILE;
        }
        for (Map.Entry<MainMenuItemEnum, TextView> entry : items.entrySet()) {
            boolean selected = entry.getKey() == focus;
            entry.getValue().setSelected(selected);
            // Both selected state and text colour are set, so row backgrounds and text change
            // together.
            entry.getValue().setTextColor(ViewUtils.getColor(selected ? R.color.text_theme : R.color.main_menu_text));
        }
    }

    @Override
    public void onStateChanged() {
        // getNewNoticeNum is called before the count fields are read. CONTEST has a row but never
        // gets a badge.
        getNewNoticeNum();
        showRedPoint(items.get(MainMenuItemEnum.MATCH), matchNum, redPointPos);
        showRedPoint(items.get(MainMenuItemEnum.MESSAGE), newMessageNum, redPointPos);
        showRedPoint(items.get(MainMenuItemEnum.CONNECTION), connectionNum, redPointPos);
        showRedPoint(items.get(MainMenuItemEnum.PROFILE), profileNoticeNum, redPointPos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeUpdate(NoticeUpdateEvent event) {
        onStateChanged();
    }
}
