/*
 * One purchase record as the server sends it, with every field kept as raw text.
 */
package com.norrovel.dating.payment.model;

import java.io.Serializable;

/**
 * 一笔购买：日期为 "dd-MMM-yy"，免费开通的 price 为 "Free"
 */
public class PurchaseItem implements Serializable {

    public String trans_id;
    public String kind;
    public String price;
    public String currency;
    public String payment_date;
    public String expire_date;
}
