package com.norrovel.dating.lib.config;

/**
 * 页面参数
 */
public interface PageConfig {
}
