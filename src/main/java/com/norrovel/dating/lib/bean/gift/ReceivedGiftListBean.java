package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 接口返回
 */
public class ReceivedGiftListBean extends BaseBean {
}
