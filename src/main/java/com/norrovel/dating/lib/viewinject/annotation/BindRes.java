/*
 * Field annotation read by MasonViewUtils.inject, which stores the resolved id with setInt, so the
 * field needs an int or wider primitive type; an unknown name gives 0.
 */
package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定资源 id：name 为资源名，type 为资源类型（drawable、string ...）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindRes {
    String name();

    String type();
}
