package com.norrovel.dating.lib.config;

/**
 * 主界面内容区的页面：页面名到 Fragment 类的表在 assets/fragments.json（CorePageManager.getFragmentByName）
 */
public interface FragmentPageConfig {
}
