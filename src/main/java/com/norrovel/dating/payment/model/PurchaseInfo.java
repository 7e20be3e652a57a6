/*
 * Server reply for the purchase history, with the records in res.
 */
package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

/**
 * 购买记录
 */
public class PurchaseInfo extends BaseBean {

    public ArrayList<PurchaseItem> res;
}
