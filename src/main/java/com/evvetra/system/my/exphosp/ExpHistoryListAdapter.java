/*
 * Fills one row of a monitoring-record list with the creation time, the monitoring length, a
 * factory icon and an upload-state icon. It also registers the upload icon so the adapter reports
 * taps on it as child clicks.
 */
package com.evvetra.system.my.exphosp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;

import java.util.List;

import taltavel.entity.FHRRecordEntity;

public class ExpHistoryListAdapter extends BaseQuickAdapter<FHRRecordEntity, BaseViewHolder> {

    public ExpHistoryListAdapter( List<FHRRecordEntity> data) {
        super(R.layout.list_item_exp_hosp_monitor_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FHRRecordEntity item) {


        helper.setText(R.id.tv_monitorTime, item.getCREATE_TIME());
        String monitorLength="";

        // A null or empty length is shown as 0 seconds instead of being parsed.
        if (StringUtils.isEmptyNULL(item.getLOGNTIME())){
            monitorLength="0";
        }else {
            monitorLength=item.getLOGNTIME();
        }
        // Text already containing hour/minute/second units or a colon is shown as is; anything
        // else is treated as a whole number of seconds, so "90" goes through secToTime(90), and
        // non-numeric text makes parseInt throw.
        if ( monitorLength.contains("时")
                || monitorLength.contains("分")
                || monitorLength.contains("秒")
                || monitorLength.contains(":")){

            helper.setText(R.id.tv_monitorlength, monitorLength);
        }else {
            helper.setText(R.id.tv_monitorlength, StringUtils.secToTime(Integer.parseInt(monitorLength)));
        }

        // Factory number "01" selects one device icon; every other value, null included, selects
        // the other.
        if ("01".equals(item.getFactoryNo())){
            helper.setImageResource(R.id.iv_factory, R.drawable.taltavel);
        }else {
            helper.setImageResource(R.id.iv_factory, R.drawable.edam);
        }

        // Only upload states 1 and 2 set an icon; other values leave the image view as it was.
        if ( 1 == item.getIsUpLoad()){
            helper.setImageResource(R.id.iv_monitorUp, R.drawable.btn_update);
        }else if ( 2 == item.getIsUpLoad()){
            helper.setImageResource(R.id.iv_monitorUp, R.drawable.btn_updated);
        }

        // Taps on the upload icon reach the adapter's item-child click listener rather than the
        // row click.
        helper.addOnClickListener(R.id.iv_monitorUp);
    }
}
