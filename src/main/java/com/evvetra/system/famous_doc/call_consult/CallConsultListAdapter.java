/*
 * Fills one row of the call-consultation order list from a CallConsultOrderEntity: price, order
 * time, doctor and patient names, a status label with its colour, a finish icon, the call duration
 * and a famous-doctor badge. The adapter is built on the activity's own order list, so rows show
 * whatever that list holds when the activity calls notifyDataSetChanged. Row views are recycled,
 * so convert resets the status text and icon before choosing by status, and sets every optional
 * view on both branches.
 */
package com.evvetra.system.famous_doc.call_consult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;

import java.util.List;

/*
 * 通话列表
 */
public class CallConsultListAdapter extends BaseQuickAdapter<CallConsultOrderEntity, BaseViewHolder> {

    /**
     * Uses one row layout for every item, so each id looked up in convert must exist in that
     * layout.
     */
    public CallConsultListAdapter(List<CallConsultOrderEntity> data) {
        super(R.layout.list_item_call_consult_order_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallConsultOrderEntity item) {
        // The helper's result is wrapped in the currency prefix and yuan suffix, so a result s is
        // displayed as ￥s元.
        String price2formart = StringUtils.insertComma(item.getOrderMoney(), 2);
        helper.setText(R.id.tv_consult_order_list_item_price, String.format("￥%s元", price2formart));
        helper.setText(R.id.tv_consult_order_list_item_orderTime, item.getOrderTime());
        helper.setText(R.id.tv_consult_order_list_item_doctor, item.getDOC_NAME());
        helper.setText(R.id.tv_consult_order_list_item_patient, item.getUsername());
        TextView tvCallState = helper.getView(R.id.tv_consult_order_list_item_orderState);
        ImageView iv_callFinishState = helper.getView(R.id.iv_consult_order_list_item_finish);
        int calltimeLength;
        // Status codes 100–105, and any code not listed, show no state text and no finish icon.
        tvCallState.setText("");
        iv_callFinishState.setVisibility(View.GONE);
        switch (item.getStatus()) {
            case 100:
            case 101:
            case 102:
            case 103:
                break;
            case 104:
            case 105:
                break;
            // Status 2 means waiting for the doctor to accept; statuses 2 and 6 use the primary
            // colour, while 3, 4 and 5 use gray.
            case 2:
                tvCallState.setText("等待医生接诊");
                tvCallState.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                iv_callFinishState.setVisibility(View.GONE);
                helper.setGone(R.id.tv_callConsult_callTimeLenth, false);
                break;
            case 3:
                tvCallState.setText("问诊已结束");
                tvCallState.setTextColor(ContextCompat.getColor(mContext, R.color.gray2));
                iv_callFinishState.setVisibility(View.GONE);
                // Whatever this branch sets for the duration row is set again after the switch,
                // based on calltime alone.
                calltimeLength = item.getCalltime();
                if (calltimeLength > 0) {
                    helper.setGone(R.id.tv_callConsult_callTimeLenth, true);
                    helper.setText(
                            R.id.tv_callConsult_callTimeLenth,
                            String.format("通话时长：%s", StringUtils.secToTime3(item.getCalltime()))
                    );
                }
                break;
            case 4: //待退款
                tvCallState.setText("待退款");
                tvCallState.setTextColor(ContextCompat.getColor(mContext, R.color.gray2));
                iv_callFinishState.setVisibility(View.GONE);
                helper.setGone(R.id.tv_callConsult_callTimeLenth, false);
                break;
            case 5: //已退款
                tvCallState.setText("已退款");
                tvCallState.setTextColor(ContextCompat.getColor(mContext, R.color.gray2));
                // Only the refunded status, 5, shows the finish icon.
                iv_callFinishState.setVisibility(View.VISIBLE);
                helper.setGone(R.id.tv_callConsult_callTimeLenth, false);
                break;
            case 6:
                tvCallState.setText("医生已接诊");
                tvCallState.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                iv_callFinishState.setVisibility(View.GONE);

                break;
        }

        // The duration row is finally decided by calltime for every status: a value above zero
        // shows it, and zero or less hides it. This overrides the hiding done in cases 2, 4 and 5,
        // so a status 2 order with calltime 90 still shows a duration.
        calltimeLength = item.getCalltime();
        if (calltimeLength > 0) {
            helper.setGone(R.id.tv_callConsult_callTimeLenth, true);
            helper.setText(
                    R.id.tv_callConsult_callTimeLenth,
                    String.format("通话时长：%s", StringUtils.secToTime3(item.getCalltime()))
            );
        } else {
            helper.setGone(R.id.tv_callConsult_callTimeLenth, false);
        }
        // 0 hides the famous-doctor badge; any other value, including a negative one, shows it.
        if (item.getIsFamousDoctor() == 0) {
            helper.setGone(R.id.iv_isFamousDoctor, false);
        } else {
            helper.setGone(R.id.iv_isFamousDoctor, true);
        }
    }
}
