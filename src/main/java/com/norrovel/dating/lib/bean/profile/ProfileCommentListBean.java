package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 接口返回
 */
public class ProfileCommentListBean extends BaseBean {
}
