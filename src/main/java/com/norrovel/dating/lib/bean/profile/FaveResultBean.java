/*
 * Exposes the mutual flag as a public field with no accessor; it reads 0 until set.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 关注结果：is_favorite_each_other 为 1 时对方也关注了我
 */
public class FaveResultBean extends BaseBean {

    public int is_favorite_each_other;
}
