/*
 * Resolves layout names to resource ids in the app's own package through a single shared instance,
 * and derives a default layout name from an activity class.
 */
package com.evvetra.system.utils.layoutloader;

import android.content.Context;

import java.util.Locale;

/**
 * 布局加载器: 通过 Resources.getIdentifier 在应用包中查找 layout 资源
 */
public class LayoutLoader implements ILayoutLoader {

    private static LayoutLoader instance;
    private final Context mContext;

    private LayoutLoader(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static synchronized LayoutLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LayoutLoader(context);
        }
        return instance;
    }

    /** 按类名得到的默认布局名: GuideActivity → activity_guide, TaltaVelActivity → activity_talta_vel */
    public static String activityLayoutName(Class<?> activityClass) {
        // Only a trailing "Activity" is removed, and every capital gets its own underscore, so
        // URLActivity maps to activity_u_r_l.
        String name = activityClass.getSimpleName().replaceAll("Activity$", "");
        return "activity" + name.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
    }

    @Override
    public int getLayoutID(String resIDName) {
        // getIdentifier returns 0 when nothing matches.
        return mContext.getResources().getIdentifier(resIDName, "layout", mContext.getPackageName());
    }
}
