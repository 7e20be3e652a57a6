package com.norrovel.dating.lib.config;

/**
 * 页面编号：各界面用数字区分要打开的子页面（如 261 设置、274 网页、272 服务协议、273 隐私政策）
 */
public interface PageConfig {
}
