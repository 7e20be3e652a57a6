package com.norrovel.dating.lib.bean;

/**
 * 接口返回
 */
public class PhotoRequestResBean extends BaseBean {
}
