/*
 * Field annotation read by MasonViewUtils.inject, which resolves the name as an id resource and
 * assigns the view found under the root.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定控件：id 为空时用字段名作为 id 资源名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindViewById {
    String id() default "";
}
