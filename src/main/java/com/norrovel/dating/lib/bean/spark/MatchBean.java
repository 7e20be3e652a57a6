package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 接口返回
 */
public class MatchBean extends BaseBean {
}
