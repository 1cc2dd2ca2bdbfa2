/*
 * Binds one DocBean to each doctor row: the photo loads through Glide with a fixed fallback
 * drawable on error, then the text fields, the description, the referral badge, the grade tag and
 * the work status are set. Every branch sets visibility both ways, because rows are recycled and
 * would otherwise keep the previous doctor's state.
 */
package com.evvetra.system.my.tx_consult;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.DocBean;

import java.util.List;

public class TXDocListAdapter extends BaseQuickAdapter<DocBean, BaseViewHolder> {
    private int mConsultTime;
    Context context;

    /**
     * The count is stored once; only the referdoc 2 label reads it.
     */
    public TXDocListAdapter(List<DocBean> data, int mConsultTime) {
        super(R.layout.list_item_alltx_doctor, data);
        this.mConsultTime = mConsultTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, DocBean item) {
        ImageView view = helper.getView(R.id.list_item_doctor_photo);
        Glide.with(mContext).load(item.getDOC_PHOTO_URL())
                .apply(RequestOptions.errorOf(R.drawable.ptt_notification_icon_doctor))
                .into(view);
        helper.setText(R.id.list_item_doctor_name, item.getDOC_NAME());
        helper.setText(R.id.list_item_doctor_duties, item.getDocDuty());
        helper.setText(R.id.list_item_doctor_jiaoshou, item.getDocType());
        // The hospital and department names are joined as "hospital | department".
        helper.setText(R.id.list_item_doctor_hospital, String.format("%s | %s", item.getHosName(), item.getDepartName()));

        // setGone's flag means visible, so an empty or null description passes false and removes
        // the abstract from the layout. Otherwise the abstract is shown with a fixed prefix.
        if (TextUtils.isEmpty(item.getDOC_DESCRIGE())) {
            helper.setGone(R.id.list_item_doctor_abstract, false);
        }else {
            helper.setGone(R.id.list_item_doctor_abstract, true);
            helper.setText(R.id.list_item_doctor_abstract, String.format("医生简介：%s", item.getDOC_DESCRIGE()));
        }
        // Referdoc 1 shows a fixed label and its icon. Referdoc 2 uses another icon and shows
        // label text only when mConsultTime is above zero: 3 gives text, while 0 leaves the view
        // visible but empty. Any other value hides both views.
        if (1 == item.getReferdoc()) {
            helper.setText(R.id.list_item_doctor_type, "免费");
            helper.setVisible(R.id.list_item_doctor_type, true);
            helper.setImageResource(R.id.iv_docType, R.drawable.doctor_type_320);
            helper.setVisible(R.id.iv_docType, true);
        } else if (2 == item.getReferdoc()) {
            helper.setText(R.id.list_item_doctor_type, mConsultTime > 0 ? "可抵扣" : "");
            helper.setVisible(R.id.list_item_doctor_type, true);
            helper.setImageResource(R.id.iv_docType, R.drawable.doctor_type_jiuzhen);
            helper.setVisible(R.id.iv_docType, true);
        }else {
            helper.setVisible(R.id.list_item_doctor_type, false);
            helper.setVisible(R.id.iv_docType, false);
        }

        // Comparing from the literal means a null grade hides the tag rather than throwing.
        if ("10".equals(item.getHosgrade())) {
            helper.setVisible(R.id.host_jj_tag, true);
        }else {
            helper.setVisible(R.id.host_jj_tag, false);
        }
        // isWorkTime 1 hides the status icon and draws the name near-black. Any other value shows
        // the icon and a pale grey name; the colours are ARGB.
        if (1 == item.getIsWorkTime()) {
            helper.setVisible(R.id.iv_workStatus, false);
            helper.setTextColor(R.id.list_item_doctor_name, 0xff030303);
        }else {
            helper.setVisible(R.id.iv_workStatus, true);
            helper.setTextColor(R.id.list_item_doctor_name, 0xffefefef);
        }
    }
}
