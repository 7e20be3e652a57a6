/*
 * Class-level annotation read at runtime by MasonViewUtils.getLayoutId, which resolves the name as
 * a layout resource.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定布局：layoutId 为 layout 资源名
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindLayoutById {
    String layoutId();
}
