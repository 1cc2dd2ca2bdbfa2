/*
 * Binds each DocBean to a recommended-doctor row showing name, duty and type, hospital, skill
 * text, a photo loaded through Glide and an image-text price line. The consult button is
 * registered as a child click, so its taps go to the item-child listener that the owning screen
 * sets on the adapter. The price line shows only while isShowPrice is nonzero, and the screen sets
 * that value from its server response before notifying the adapter.
 */
package com.evvetra.system.oag_consult;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.DocBean;

import java.util.List;

/**
 *描述：OAG推荐医生列表
 */
public class OAGDocListAdatper extends BaseQuickAdapter<DocBean, BaseViewHolder> {
    /**
     * Zero hides the price line. The setter does not redraw, so a change appears on the next bind.
     */
    private  int isShowPrice = 0;
    public OAGDocListAdatper(List<DocBean> data) {
        super(R.layout.list_item_oag_recommand_doc,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DocBean item) {
        //点击咨询按钮
        helper.addOnClickListener(R.id.btn_oagRecommand_Consult);

        helper.setText(R.id.tv_oagRecommand_Name,item.getDOC_NAME());
        helper.setText(R.id.tv_oagRecommand_DocTitle,String.format("%s %s",item.getDocDuty(),item.getDocType()));
        helper.setText(R.id.tv_oagRecommand_HospName,item.getHosName());
        helper.setText(R.id.tv_oagRecommand_DocDes,item.getDOC_SKILL());
        helper.setText(R.id.tv_oagRecommand_DocPrice,String.format("图文：￥%s", StringUtils.insertComma(item.getDocImageTextMoney(),2)));
        ImageView iv_oagRecommand_docPhoto = helper.getView(R.id.iv_oagRecommand_docPhoto);
        Glide.with(mContext).load(item.getDOC_PHOTO_URL()).into(iv_oagRecommand_docPhoto);

        helper.setGone(R.id.tv_oagRecommand_DocPrice,isShowPrice !=0);
    }

    public int getIsShowPrice() {
        return isShowPrice;
    }

    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }
}
