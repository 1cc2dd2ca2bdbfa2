/*
 * Offers two ways to choose an address, each opening a different list screen, and passes the
 * chosen address back to its caller. The NAME, TELEPHONE and TYPE extras from the launching intent
 * are forwarded to whichever list is opened with request code 1. A result of 10 from either list
 * is copied into a result of 1, and then this screen closes.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.utils.SPUtils;

public class ReceivingAddrListViewActivity extends SuperActivity {

    @InjectView(id = R.id.btnBack)
    Button btnBack;
    NoDoubleClickListener onClickListener;
    @InjectView(id = R.id.receivetake_rela)
    RelativeLayout receivetake_rela;
    @InjectView(id = R.id.selftake_rala)
    RelativeLayout selftake_rala;
    private Intent intent;
    String viewname, viewmoblie, addrtype;

    @Override
    protected void onAfterOnCreate(Bundle bundle) {
        super.onAfterOnCreate(bundle);
        btnBack.setOnClickListener(onClickListener);
        setTranslucentStatus(true);
        Bundle extras = getIntent().getExtras();
        // finish() does not end this method, so the return is needed to skip wiring the rows with
        // missing data.
        if (extras == null) {
            showText("未获取到地址信息");
            finish();
            return;
        }
        viewname = extras.getString("NAME");
        viewmoblie = extras.getString("TELEPHONE");
        addrtype = extras.getString("TYPE");
        selftake_rala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                intent = new Intent();
                intent.setClass(ReceivingAddrListViewActivity.this, CollectionAddrListViewActivity.class);
                intent.putExtra("NAME", viewname);
                intent.putExtra("TELEPHONE", viewmoblie);
                intent.putExtra("TYPE", addrtype);
                ReceivingAddrListViewActivity.this.startActivityForResult(intent,1);
            }
        });
        receivetake_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The saved-address list opens only when a MEMBER_ID is stored; otherwise a log-in
                // prompt is shown.
                if (StringUtils.isEmpty(SPUtils.getInstance(ReceivingAddrListViewActivity.this).get("MEMBER_ID", null))) {
                    showText("请先登录！");
                } else {
                    intent = new Intent();
                    intent.setClass(ReceivingAddrListViewActivity.this, ReceivingAddUserListActivity.class);
                    intent.putExtra("NAME", viewname);
                    intent.putExtra("TELEPHONE", viewmoblie);
                    intent.putExtra("TYPE", addrtype);
                    ReceivingAddrListViewActivity.this.startActivityForResult(intent,1);
                }
            }
        });
    }

    @Override
    protected void beforeInitActivity() {

        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // The back button finishes the activity only after the click animation
                        // runs its callback.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View duplicateView) {
                                finish();
                            }
                        });
                        break;
                    case R.id.tv_view_addr:    //选择收货地址
                        Intent intent = new Intent(ReceivingAddrListViewActivity.this, ReceivingAddrListActivity.class);
                        startActivityForResult(intent, 1001);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    //获取返回的地址并回传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both list screens use request code 1, so either one returning 10 lands here. These
        // locals shadow the fields of the same name, and the fields keep the values from the
        // launching intent.
        if (requestCode == 1 && resultCode == 10){
            String viewname = data.getStringExtra("NAME");
            String viewmoblie = data.getStringExtra("TELEPHONE");
            String viewaddr = data.getStringExtra("ADDRESS");
            String viewaddrtype = data.getStringExtra("TYPE");
            Intent intent = new Intent();
            intent.putExtra("NAME",viewname);
            intent.putExtra("TELEPHONE",viewmoblie);
            intent.putExtra("ADDRESS",viewaddr);
            intent.putExtra("TYPE",viewaddrtype);
            // The caller of this screen receives result code 1 with the same four extras.
            setResult(1,intent);
            finish();
        }
    }
}
