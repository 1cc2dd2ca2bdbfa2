/*
 * Shows a screen whose only control is a back button. The status bar style and title background
 * depend on the FROM_INFO value in SPUtils, and the back button finishes the activity after its
 * click animation.
 */
package com.evvetra.system.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.utils.SPUtils;

public class MyintegraldetailActivity extends SuperActivity {

	/**
	 * Built in beforeInitActivity and attached to btnBack in onAfterOnCreate; taps reach
	 * onNoDoubleClick only after NoDoubleClickListener has filtered repeats.
	 */
	NoDoubleClickListener onClickListener;
	
	@InjectView(id = R.id.btnBack)
	Button btnBack;

	@InjectView(id = R.id.title)
	RelativeLayout title;
	

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		// Only a stored FROM_INFO of "ecenter" gets the gravida style and the bg_title background.
		if("ecenter".equals(SPUtils.getInstance(MyintegraldetailActivity.this).get("FROM_INFO", null))){
            setTranslucentGravidaStatus(true);
            title.setBackgroundResource(R.drawable.bg_title);
		}else{
            // Any other FROM_INFO, or none, keeps the default title background.
            setTranslucentStatus(true);
		}
	}
	
	@Override
	protected void beforeInitActivity() {
		onClickListener = new NoDoubleClickListener() {
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						public void onClick(View v) {
							finish();
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}
	

}
