/*
 * Gives an adapter view one row per title. Each row is built in code as a horizontal LinearLayout
 * holding an icon, a title and a value that fills the remaining width on the right. Rows are
 * reused through a Holder stored in the view's tag, so children are created only once per row
 * view. The titles array alone sets the row count. The infos, colors and icons are looked up by
 * position and skipped when their array is null or too short. Refresh swaps only the infos array.
 */
package edan.common.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.view.dmenu.DpUtils;

/**
 * 一行一个字段的列表：左侧图标、标题，右侧为该字段的值（按 colors 着色）。
 * 四个数组按行号一一对应。
 */
public class MyAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mTitles;
    /**
     * This field is not final because Refresh replaces it. The array is held by reference, so
     * later edits to it appear on the next getView.
     */
    private String[] mInfos;
    private final int[] mColors;
    private final int[] mDrawableLeft;

    public MyAdapter(Context context, String[] titles, String[] infos, int[] colors, int[] drawableLeft) {
        mContext = context;
        mTitles = titles;
        mInfos = infos;
        mColors = colors;
        mDrawableLeft = drawableLeft;
    }

    /** 换成新的字段值，调用者随后 notifyDataSetChanged() */
    public void Refresh(String[] infos) {
        mInfos = infos;
    }

    @Override
    public int getCount() {
        // Null titles give an empty list rather than an exception.
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end of infos return null instead of throwing.
        return mInfos != null && position < mInfos.length ? mInfos[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is built only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new Holder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);

            holder.icon = new ImageView(mContext);
            row.addView(holder.icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

            holder.title = new TextView(mContext);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.leftMargin = dp(10);
            row.addView(holder.title, titleLp);

            holder.info = new TextView(mContext);
            holder.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.info.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            holder.info.setSingleLine(true);
            // Width 0 with weight 1 makes the value take all the space left after the icon and
            // title, and END gravity pushes its text to the right.
            LinearLayout.LayoutParams infoLp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            infoLp.leftMargin = dp(10);
            row.addView(holder.info, infoLp);

            // The tag lets a recycled row reach its three children without searching the view
            // tree.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The icon and the color are set only for positions their arrays cover.
        if (mDrawableLeft != null && position < mDrawableLeft.length) {
            holder.icon.setImageResource(mDrawableLeft[position]);
        }
        holder.title.setText(mTitles[position]);
        // A missing or null value shows as empty text.
        holder.info.setText(mInfos != null && position < mInfos.length && mInfos[position] != null
                ? mInfos[position] : "");
        if (mColors != null && position < mColors.length) {
            holder.info.setTextColor(mColors[position]);
        }
        return convertView;
    }

    private int dp(int value) {
        return DpUtils.dp2px(mContext, value);
    }

    private static class Holder {
        ImageView icon;
        TextView title;
        TextView info;
    }
}
