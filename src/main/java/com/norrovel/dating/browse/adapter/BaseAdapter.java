package com.norrovel.dating.browse.adapter;

/**
 * browse 中列表的 adapter 基类
 */
public abstract class BaseAdapter extends com.norrovel.dating.lib.adapter.BaseAdapter {
}
