/*
 * Builds year, month and day NumberPicker wheels in code and places them side by side in a
 * caller's container. Scrolling the year or month recomputes the day range for that month.
 * initDateTimePicker parses a string, sets the year and month first, refreshes the day range and
 * then sets the day.
 */
package com.evvetra.system.utils.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年 / 月 / 日三个滚轮，放在 DatePicker 布局的 timePicker1 容器里（在代码中创建）。
 * getCurrentItem 与 java.util.Date(int, int, int) 的参数一致：年为“年份 - 1900”，
 * 月从 0 开始，日从 0 开始（第 1 天为 0）。
 */
public class DateWheel {

    private static final int START_YEAR = 1950;

    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;

    /**
     * @param picker 放滚轮的容器（ViewGroup），原有子控件会被清除
     */
    public DateWheel(View picker, Context context) {
        // The year range runs from START_YEAR to ten years past the current year. It is fixed when
        // the object is built.
        int endYear = Calendar.getInstance().get(Calendar.YEAR) + 10;
        // Base 1900 makes getCurrentItem return the year minus 1900. The month and day wheels use
        // base 1, so month 3 gives 2.
        wv_year = new WheelView(context, START_YEAR, endYear, 1900, "年");
        wv_month = new WheelView(context, 1, 12, 1, "月");
        wv_day = new WheelView(context, 1, 31, 1, "日");
        if (picker instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) picker;
            group.removeAllViews();
            if (group instanceof LinearLayout) {
                ((LinearLayout) group).setOrientation(LinearLayout.HORIZONTAL);
            }
            group.addView(wv_year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            group.addView(wv_month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            group.addView(wv_day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // NumberPicker calls this listener for user scrolls but not for setValue, so programmatic
        // changes need an explicit updateDayRange call.
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        wv_year.setOnValueChangedListener(updateDays);
        wv_month.setOnValueChangedListener(updateDays);
    }

    /**
     * 选中日期 date（yyyy-M-d，月日可补零也可不补）；无法解析的部分用今天的值。
     */
    public void initDateTimePicker(String date) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        if (date != null) {
            String[] parts = date.trim().split("-");
            // A bad part stops the parts after it. With an unparsable month, the parsed year is
            // kept but the month and day keep today's values.
            try {
                if (parts.length > 0) year = Integer.parseInt(parts[0].trim());
                if (parts.length > 1) month = Integer.parseInt(parts[1].trim());
                // Anything after a space in the third part is dropped, so "5 10:30" yields day 5.
                if (parts.length > 2) day = Integer.parseInt(parts[2].trim().split(" ")[0]);
            } catch (NumberFormatException e) {
                // 保留今天的值
            }
        }
        wv_year.setRealValue(year);
        wv_month.setRealValue(month);
        // The day range must match the new month before the day is set. If the wheel still held 1
        // to 28 from February, day 31 would be clamped to 28 instead of being kept.
        updateDayRange();
        wv_day.setRealValue(day);
    }

    private void updateDayRange() {
        Calendar cal = Calendar.getInstance();
        // Clearing leaves the day at 1, so the maximum is the true length of the chosen month,
        // including 29 for February in a leap year.
        cal.clear();
        cal.set(Calendar.YEAR, wv_year.getValue());
        cal.set(Calendar.MONTH, wv_month.getValue() - 1);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the selected day unless the new month is shorter; for example, 31 becomes 30 when
        // moving to a 30-day month.
        int current = Math.min(wv_day.getValue(), maxDay);
        wv_day.setRange(1, maxDay);
        wv_day.setRealValue(current);
    }

    public WheelView getWv_year() {
        return wv_year;
    }

    public WheelView getWv_month() {
        return wv_month;
    }

    public WheelView getWv_day() {
        return wv_day;
    }

    /**
     * 一个数字滚轮：显示“值+单位”，getCurrentItem 返回“值 - base”。
     */
    public static class WheelView extends NumberPicker {

        private final int base;
        private final String unit;

        public WheelView(Context context, int min, int max, int base, String unit) {
            super(context);
            this.base = base;
            this.unit = unit;
            // Blocking focus to descendants stops the picker's inner text field from taking focus
            // and opening the keyboard.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            setRange(min, max);
        }

        void setRange(int min, int max) {
            // Labels are cleared first so the old array, sized for the previous range, is never
            // checked against the new bounds. One label is then built per value, so range 1 to 30
            // gives 30 labels, "1日" to "30日".
            setDisplayedValues(null);
            setMinValue(min);
            setMaxValue(max);
            String[] labels = new String[max - min + 1];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = (min + i) + unit;
            }
            setDisplayedValues(labels);
            setWrapSelectorWheel(true);
        }

        void setRealValue(int value) {
            // Clamps the value into the current range; for example, 31 becomes 28 when the range
            // is 1 to 28.
            setValue(Math.max(getMinValue(), Math.min(getMaxValue(), value)));
        }

        /** 当前值减去 base */
        public int getCurrentItem() {
            return getValue() - base;
        }
    }
}
