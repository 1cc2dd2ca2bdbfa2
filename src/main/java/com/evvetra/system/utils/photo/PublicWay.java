/*
 * Holds one static, shared list of activities; nothing here adds, removes or synchronizes entries.
 */
package com.evvetra.system.utils.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询流程中打开的界面；CallDoctOderActivity 按返回时把它们一起关闭。
 */
public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();
}
