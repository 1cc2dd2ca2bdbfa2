/*
 * Shows hospitals in a list grouped by letter: header rows print the section letter, and item rows
 * print the hospital name with its grant status. getLetterPosition finds the header row for a
 * letter so the list can jump to it. Status colours are resolved once in the constructor that
 * takes a Context.
 */
package com.evvetra.system.my.exphosp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.ExpHospEntity;

import java.util.List;

public class ExpHospLispAdapter extends BaseSectionQuickAdapter<ExpHospEntity, BaseViewHolder> {

    /**
     * Only the list-and-context constructor fills these colours; with the other constructor they
     * stay 0.
     */
    private int colorIng;
    private int colorPass;
    private int colorNormal;

    public ExpHospLispAdapter(int layoutResId, int sectionHeadResId, List<ExpHospEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }


    public ExpHospLispAdapter(List<ExpHospEntity> data, Context context) {
        super(R.layout.list_item_exp_hosp,R.layout.list_item_exp_hosp_header, data);

        colorPass= ContextCompat.getColor(context, com.kunminx.linkage.R.color.colorPrimary);
        colorIng=ContextCompat.getColor(context, R.color.red);
        colorNormal=ContextCompat.getColor(context, com.luck.picture.lib.R.color.black);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, ExpHospEntity item) {
        helper.setText(R.id.tv_hospHeader, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpHospEntity item) {
        helper.setText(R.id.tv_hospName, item.getHOSP_NAME());

        TextView tv_expHosp_status = helper.getView(R.id.tv_expHosp_status);

        // A grant flag of -1 hides the status; 0 shows "ING" in red with a normal name; 1 shows
        // "PASS" and colours both texts with the primary colour; any other value leaves the
        // recycled views unchanged.
        if (-1 == item.getGrantFlag()){
            tv_expHosp_status.setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_hospName, colorNormal);
        }else if (0 == item.getGrantFlag()){
            tv_expHosp_status.setVisibility(View.VISIBLE);
            tv_expHosp_status.setText("ING");
            tv_expHosp_status.setTextColor(colorIng);
            helper.setTextColor(R.id.tv_hospName, colorNormal);
        }else if (1 == item.getGrantFlag()){
            tv_expHosp_status.setVisibility(View.VISIBLE);
            tv_expHosp_status.setText("PASS");
            tv_expHosp_status.setTextColor(colorPass);
            helper.setTextColor(R.id.tv_hospName, colorPass);
        }
    }

    /**
     * Linear scan that returns the first header row whose py matches the letter ignoring case, so
     * "b" finds a "B" header, or -1 when that letter has no section.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isHeader && getData().get(i).py.equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }
}
