package com.evvetra.system.utils;

import android.app.Activity;
import android.view.View;

import com.evvetra.system.annotation.InjectView;

import java.lang.reflect.Field;

/**
 * 注入器: 按 {@link InjectView} 的 id 为字段赋值 (findViewById)。
 * Fields of the class and of its own superclasses are filled; framework classes (android.*,
 * androidx.*, java.*) are not searched. A field whose view is not in the layout is left as it is.
 */
public class Injector {

    private static Injector instance;

    private Injector() {
    }

    public static synchronized Injector getInstance() {
        if (instance == null) {
            instance = new Injector();
        }
        return instance;
    }

    /**
     * 注入Activity中的视图字段 (called after setContentView)
     */
    public void injectView(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 注入任意对象 (Fragment, ViewHolder ...) 中的视图字段, views looked up in root
     */
    public void inject(Object target, View root) {
        Class<?> clazz = target.getClass();
        while (clazz != null && !isFrameworkClass(clazz.getName())) {
            for (Field field : clazz.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null || injectView.id() == -1) {
                    continue;
                }
                View view = root.findViewById(injectView.id());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot inject " + clazz.getName() + "." + field.getName(), e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
