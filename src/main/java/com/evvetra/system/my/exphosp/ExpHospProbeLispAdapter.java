/*
 * Renders a sectioned list of ProbeDevice rows: header items show their header text in a plain
 * one-line row, and the rest show a checkable row. Check state is read from each item and not kept
 * in the adapter, so the owner changes items and then refreshes the list. setForce only changes
 * the label of checked rows and redraws the whole list.
 */
package com.evvetra.system.my.exphosp;

import android.widget.CheckedTextView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.utils.db.entity.ProbeDevice;

import java.util.List;

/**
 * 体验医院的探头选择列表: 分组标题 + 可勾选的探头 (显示探头类型和设备号, 勾选状态取自 ProbeDevice).
 * 点击探头行作为 item child click 交给使用者处理选中逻辑. 强制连接模式下已选中的探头会标注出来.
 */
public class ExpHospProbeLispAdapter extends BaseSectionQuickAdapter<ProbeDevice, BaseViewHolder> {

    /**
     * Affects only the row labels, not the check state.
     */
    private boolean isForce;

    public ExpHospProbeLispAdapter(List<ProbeDevice> data) {
        // The first layout is used for probe rows and the second for section headers; in both the
        // text goes into the view with id text1.
        super(android.R.layout.simple_list_item_multiple_choice, android.R.layout.simple_list_item_1, data);
    }

    /**
     * 进入或退出强制连接模式
     */
    public void setForce(boolean force) {
        isForce = force;
        notifyDataSetChanged();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ProbeDevice item) {
        TextView title = helper.getView(android.R.id.text1);
        title.setText(item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProbeDevice item) {
        CheckedTextView tv = helper.getView(android.R.id.text1);
        // Equip_type "01" is a fetal heart probe, any other type a contraction (TOCO) probe.
        String text = String.format("%s：%s", "01".equals(item.getEquip_type()) ? "胎心探头" : "宫缩压探头", item.getEquip_id());
        // Example: a checked type-01 probe with id A1 shows 胎心探头：A1（强制连接） in force mode, and the
        // same text without the suffix otherwise.
        if (isForce && item.isChecked()) {
            text += "（强制连接）";
        }
        tv.setText(text);
        tv.setChecked(item.isChecked());
        // Taps on the row text are delivered through the adapter's item child click listener,
        // where the owner decides what is checked.
        helper.addOnClickListener(android.R.id.text1);
    }
}
