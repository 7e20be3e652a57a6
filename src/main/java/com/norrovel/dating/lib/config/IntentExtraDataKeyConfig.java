package com.norrovel.dating.lib.config;

/**
 * 界面之间传递参数用的键
 */
public interface IntentExtraDataKeyConfig {
}
