/*
 * Fills one list row per DocBean. docShowType, which is 1, 2 or 3, chooses the name text, the name
 * colour, the consult button background and which badges are shown. The consult time count given
 * at construction decides whether the deduction label appears on type 2 and type 3 rows. Clicks on
 * the consult button, and on the brief text for type 2, are registered as child clicks so the
 * adapter's item-child-click listener receives them. isWorkTime then controls whether the consult
 * button is enabled.
 */
package com.evvetra.system.my.tx_consult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.DocBean;

import java.util.List;

public class TaixinDocConsultListAdapter extends BaseQuickAdapter<DocBean, BaseViewHolder> {
    /**
     * Read only in convert. Any value above zero shows the deduction label, so 0 hides it and 3
     * shows it.
     */
    private int mConsultTime;
    public TaixinDocConsultListAdapter(List<DocBean> data, int consultTime) {
        super(R.layout.list_item_chosp_consult, data);
        mConsultTime = consultTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, DocBean item) {
        helper.setText(R.id.tv_TXConsult_DocDes, item.getDOC_DESCRIGE());
        // Rows are recycled, so each case sets every view it toggles. A type outside 1 to 3
        // matches no case and keeps the name, colour and badges left by the row's previous item.
        switch (item.getDocShowType()) {
            case 3: {
                helper.setText(R.id.tv_TXConsult_docName, String.format("就诊医生• %s", item.getDOC_NAME()));
                // setGone(id, false) sets the view to GONE, and setGone(id, true) makes it
                // visible.
                helper.setGone(R.id.tv_TXConsult_24hour, false);
                if (mConsultTime > 0) {
                    helper.setText(R.id.tv_TXConsult_ChospHaveTimes, "可抵扣");
                    helper.setGone(R.id.tv_TXConsult_ChospHaveTimes, true);
                }
                else
                    helper.setGone(R.id.tv_TXConsult_ChospHaveTimes, false);
                // An ARGB int whose leading ff makes the colour fully opaque; each case uses its
                // own value.
                helper.setTextColor(R.id.tv_TXConsult_docName, 0xff0098fe);
                helper.setGone(R.id.tv_TXConsult_chospBrief, false);
                helper.setBackgroundRes(R.id.btn_TXConsult_consult, R.drawable.btn_bg_round_blue);
            }
            break;
            case 2: {
                helper.setText(R.id.tv_TXConsult_docName, item.getDOC_NAME());
                helper.setGone(R.id.tv_TXConsult_24hour, false);
                if (mConsultTime > 0) {
                    helper.setText(R.id.tv_TXConsult_ChospHaveTimes, "可抵扣");
                    helper.setGone(R.id.tv_TXConsult_ChospHaveTimes, true);
                }
                else
                    helper.setGone(R.id.tv_TXConsult_ChospHaveTimes, false);
                helper.setGone(R.id.tv_TXConsult_chospBrief, true);
                helper.setTextColor(R.id.tv_TXConsult_docName, 0xffff6198);
                helper.setBackgroundRes(R.id.btn_TXConsult_consult, R.drawable.btn_bg_round_red);
                // Only type 2 shows the brief text, so it is the only type whose brief can be
                // clicked. On the other types the view is hidden.
                helper.addOnClickListener(R.id.tv_TXConsult_chospBrief);
            }
            break;
            case 1: {
                helper.setText(R.id.tv_TXConsult_docName, item.getDOC_NAME());
                helper.setGone(R.id.tv_TXConsult_24hour, true);
                helper.setGone(R.id.tv_TXConsult_chospBrief, false);
                helper.setGone(R.id.tv_TXConsult_ChospHaveTimes, false);
                helper.setTextColor(R.id.tv_TXConsult_docName, 0xffff6c00);
                helper.setBackgroundRes(R.id.btn_TXConsult_consult, R.drawable.btn_bg_round_orange);
            }
            break;
        }
        //发起咨询
        helper.addOnClickListener(R.id.btn_TXConsult_consult);

        //上班状态
        if (1 == item.getIsWorkTime()) {
            // Only isWorkTime equal to 1 counts as working. Any other value, for example 0, shows
            // the status icon and disables the button, so its child click is not delivered.
            helper.setGone(R.id.iv_workStatus, false);
            helper.setEnabled(R.id.btn_TXConsult_consult, true);
        }
        else {
            helper.setGone(R.id.iv_workStatus, true);
            helper.setEnabled(R.id.btn_TXConsult_consult, false);
        }
    }
}
