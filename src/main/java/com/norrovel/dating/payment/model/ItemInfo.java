package com.norrovel.dating.payment.model;

/**
 * 付费页轮播的一项（Libra 付费页不用轮播）
 */
public class ItemInfo {
}
