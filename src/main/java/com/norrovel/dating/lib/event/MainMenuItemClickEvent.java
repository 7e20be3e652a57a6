/*
 * Carries the chosen menu entry as a MainMenuItemEnum value, stored as the sender gives it.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;

/**
 * 选中主界面的一个菜单项
 */
public class MainMenuItemClickEvent {

    public MainMenuItemEnum menuItem;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }
}
