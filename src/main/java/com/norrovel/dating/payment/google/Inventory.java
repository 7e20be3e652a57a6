package com.norrovel.dating.payment.google;

/**
 * 结算服务里已有的商品和购买（付费页保留一个引用，没有读写它的成员）
 */
public class Inventory {
}
