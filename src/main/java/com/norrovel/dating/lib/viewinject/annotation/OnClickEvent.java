/*
 * Method annotation read by MasonViewUtils.inject; each entry is an id resource name, and names
 * with no matching view are skipped.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件：方法 void m(View) 成为 ids 中各控件的点击监听
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClickEvent {
    String[] ids();
}
