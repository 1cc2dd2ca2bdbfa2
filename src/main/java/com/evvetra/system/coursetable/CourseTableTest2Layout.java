/*
 * Builds a weekly timetable from nested LinearLayouts. setData first works out how many slot rows
 * the courses need (at least two), then records each occupied cell in a rows-by-7 text grid, then
 * adds a header row and one row per slot. The grid lines come from the container's gray background
 * showing through 1 px margins between rows and cells. The constructor calls setData(null), so an
 * empty two-row table is shown before any data arrives.
 */
package com.evvetra.system.coursetable;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.view.dmenu.DpUtils;

import java.util.List;

/**
 * 医生出诊课程表: 列为周一至周日 (CourseModel.week 1~7), 行为时段 (start 1 上午, 2 下午, 3 晚上,
 * 更多时段按序号显示), 一门课程从 start 起占 step 行. 有课程的格子着色, 显示课程名, 名称为空时显示
 * "出诊".
 */
public class CourseTableTest2Layout extends LinearLayout {

    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    private static final String[] SLOT_NAMES = {"上午", "下午", "晚上"};
    private static final int COLOR_LINE = Color.parseColor("#E5E5E5");
    private static final int COLOR_HEAD = Color.parseColor("#F7F7F7");
    private static final int COLOR_COURSE = Color.parseColor("#FF7B9C");

    public CourseTableTest2Layout(Context context) {
        this(context, null);
    }

    public CourseTableTest2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This background is what appears as the grid lines between cells.
        setBackgroundColor(COLOR_LINE);
        setData(null);
    }

    /**
     * 设置课程并重建表格
     */
    public void setData(List<CourseModel> courses) {
        removeAllViews();
        // Starts at two, so the morning and afternoon rows always appear.
        int rows = 2;
        if (courses != null) {
            for (CourseModel c : courses) {
                // A course's last row is start + step - 1, with a step below 1 treated as 1: start
                // 2 with step 2 ends on row 3, so the table grows to three rows.
                rows = Math.max(rows, c.start + Math.max(c.step, 1) - 1);
            }
        }
        // cells[row][week] hold the course text of each occupied cell
        String[][] cells = new String[rows][7];
        if (courses != null) {
            for (CourseModel c : courses) {
                // Courses with a week outside 1..7 or a start below 1 are not drawn, although the
                // loop above may still have counted them toward the row total.
                if (c.week < 1 || c.week > 7 || c.start < 1) {
                    continue;
                }
                // Fills the zero-based rows start-1 through start+step-2; a later course in the
                // same cell overwrites the text of an earlier one.
                for (int r = c.start - 1; r < c.start - 1 + Math.max(c.step, 1); r++) {
                    cells[r][c.week - 1] = TextUtils.isEmpty(c.name) ? "出诊" : c.name;
                }
            }
        }
        LinearLayout head = newRow();
        head.addView(newCell("", COLOR_HEAD, Color.DKGRAY));
        for (String w : WEEK_NAMES) {
            head.addView(newCell(w, COLOR_HEAD, Color.DKGRAY));
        }
        addView(head);
        for (int r = 0; r < rows; r++) {
            LinearLayout row = newRow();
            // Rows past the three named slots are labelled with their one-based number: index 3
            // shows "4".
            row.addView(newCell(r < SLOT_NAMES.length ? SLOT_NAMES[r] : String.valueOf(r + 1), COLOR_HEAD, Color.DKGRAY));
            for (int w = 0; w < 7; w++) {
                if (cells[r][w] != null) {
                    row.addView(newCell(cells[r][w], COLOR_COURSE, Color.WHITE));
                } else {
                    row.addView(newCell("", Color.WHITE, Color.DKGRAY));
                }
            }
            addView(row);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(36));
        // A 1-pixel raw margin, not dp, that lets the background show as a horizontal line.
        lp.topMargin = 1;
        row.setLayoutParams(lp);
        return row;
    }

    private TextView newCell(String text, int background, int textColor) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(textColor);
        tv.setBackgroundColor(background);
        // Zero width with weight 1, so the label column and the seven day columns share the row
        // width equally.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }

    private int dp(float dp) {
        return DpUtils.dp2px(getContext(), dp);
    }
}
