/*
 * Declaration order fixes each constant's ordinal(), so inserting or reordering entries changes
 * those numbers.
 */
package com.norrovel.dating.lib.baseenum;

/**
 * 主界面左侧菜单项；NONE 和 GO_TOP 不切换页面
 */
public enum MainMenuItemEnum {
    NONE,
    GO_TOP,
    SEARCH,
    MATCH,
    MATCH_RESET,
    MESSAGE,
    MESSAGE_RESET,
    CONNECTION,
    PROFILE,
    PROFILE_WITH_SCROLL,
    CONTEST
}
