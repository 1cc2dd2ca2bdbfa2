/*
 * A debug screen for the FHRRecord database helper. Tapping insert stores one fixed sample record
 * that carries the member id, and tapping select reads every stored record back and appends it to
 * the result text. The helper is created in onCreate, so clicks only work after that. The button
 * and text fields are filled by DBTest_ViewBinding.
 */
package com.evvetra.system.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.DateUtils;
import com.evvetra.system.factory.HDBaseActivity;

import java.util.List;

import taltavel.entity.FHRRecordEntity;
import taltavel.entity.dao.FHRRecordDaoUtil;

public class DBTest extends HDBaseActivity {
    @BindView(R.id.b_select)
    Button bSelect;
    @BindView(R.id.tv_result)
    TextView tvResult;
    private FHRRecordDaoUtil fhrRecordDaoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity instance and shared by both button paths.
        fhrRecordDaoUtil = new FHRRecordDaoUtil(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dbtest;
    }

    @OnClick({R.id.b_insert, R.id.b_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.b_insert:
                FHRRecordEntity fhrRecordEntity = new FHRRecordEntity();
                // The comma-separated series below are fixed four-value samples; only the
                // DateUtils values and the member id can differ between inserts.
                fhrRecordEntity.setCREATE_TIME(DateUtils.getNowDateString());
                fhrRecordEntity.setEndtime(DateUtils.getNowDateString());
                fhrRecordEntity.setFileName(DateUtils.getStringDate());
                fhrRecordEntity.setMONI_AFM("1,2,3,4");
                fhrRecordEntity.setMONI_INFO("80,90,100,200");
                fhrRecordEntity.setMONI_UA("10,20,30,40");
                fhrRecordEntity.setFactoryNo("01");
                fhrRecordEntity.setMonicount("5");
                fhrRecordEntity.setIsUpLoad(1);
                fhrRecordEntity.setMemberId(getMemberId());
                fhrRecordEntity.setTRUENAME("萝莉");
                fhrRecordEntity.setGESTATION_DATE(DateUtils.getStringDateShort());
                fhrRecordEntity.setMEMBER_AGE("25");

                fhrRecordDaoUtil.insertFHRRecordEntity(fhrRecordEntity);
                break;
            case R.id.b_select:
                // Results are appended without clearing tvResult, so pressing select twice lists
                // every record twice. Each line is the entity's toString followed by its id.
                List<FHRRecordEntity> fhrlist = fhrRecordDaoUtil.queryAllFHRRecordEntity();
                for (FHRRecordEntity fhrrecord : fhrlist
                     ) {
                    tvResult.append(fhrrecord.toString() + "id=" + fhrrecord.getId());
                    tvResult.append("\n");
                }
                break;
        }
    }
}
