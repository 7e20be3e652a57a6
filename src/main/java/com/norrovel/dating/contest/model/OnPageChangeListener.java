package com.norrovel.dating.contest.model;

/**
 * 比赛的子页面通知所在的 ContestFragment 切换标签
 */
public interface OnPageChangeListener {

    /** 去"我的比赛"标签参加比赛 */
    void onCreateContestClick();
}
