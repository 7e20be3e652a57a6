/*
 * Binds views, resource ids and click handlers to annotated members by resolving resource names at
 * runtime with getIdentifier against the context's package. getLayoutId and inject each walk a
 * class and its superclasses up to Object, and getLayoutId stops at the first class carrying
 * BindLayoutById. Each getInstance call builds a new object that holds only the context, so
 * nothing is cached between injections.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解注入：按资源名查找布局、控件和资源 id（Resources.getIdentifier）
 */
public class MasonViewUtils {

    private final Context mContext;

    private MasonViewUtils(Context context) {
        mContext = context;
    }

    public static MasonViewUtils getInstance(Context context) {
        return new MasonViewUtils(context);
    }

    /**
     * 类上 BindLayoutById 的布局 id，没有时为 0
     */
    public int getLayoutId(Class<?> clazz) {
        // The search starts at clazz, so a subclass annotation wins over one on a superclass.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            BindLayoutById bind = c.getAnnotation(BindLayoutById.class);
            if (bind != null) {
                // An unknown layout name also yields 0, because getIdentifier returns 0 when
                // nothing matches.
                return getIdentifier(bind.layoutId(), "layout");
            }
        }
        return 0;
    }

    /**
     * 注入 target 及其父类中带注解的字段和方法；布局中没有的控件保持 null
     */
    public void inject(final Object target, View root) {
        // Subclass members are bound before those of its superclasses.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindViewById bindView = field.getAnnotation(BindViewById.class);
                BindRes bindRes = field.getAnnotation(BindRes.class);
                try {
                    // With a null root, view fields are skipped and only BindRes fields are
                    // filled. A field with both annotations gets only the view binding when root
                    // is non-null.
                    if (bindView != null && root != null) {
                        // For example, a field tvName with no id given is looked up as the id
                        // resource named tvName.
                        String name = bindView.id().isEmpty() ? field.getName() : bindView.id();
                        int id = getIdentifier(name, "id");
                        View view = id == 0 ? null : root.findViewById(id);
                        if (view != null) {
                            field.setAccessible(true);
                            field.set(target, view);
                        }
                    } else if (bindRes != null) {
                        field.setAccessible(true);
                        field.setInt(target, getIdentifier(bindRes.name(), bindRes.type()));
                    }
                } catch (IllegalAccessException e) {
                    // Access failures are rethrown unchecked, so one bad field stops the rest of
                    // the injection.
                    throw new IllegalStateException(e);
                }
            }
            // Click methods need a view tree, so with no root the method loop is skipped for this
            // class.
            if (root == null) {
                continue;
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                if (click == null) {
                    continue;
                }
                // One listener per method is shared by all its ids. The method must take a single
                // View, or invoke fails at click time; that failure, like any exception from the
                // handler, is rethrown as IllegalStateException.
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(target, v);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                };
                for (String name : click.ids()) {
                    int id = getIdentifier(name, "id");
                    View view = id == 0 ? null : root.findViewById(id);
                    // This replaces any listener set earlier on that view, so the last method
                    // bound, or a later setOnClickListener, wins.
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
