/*
 * Entry screen for online products, where two rows open ProductActivity or EdanMainActivity and
 * both are gated on a stored MEMBER_ID. onAfterOnCreate attaches the listener built in
 * beforeInitActivity and, when no member id is stored, opens LoginActivity with from=product.
 * getinitDate posts member parameters through OkGo and copies the is_GRVAIDA and GESTATION_DATE
 * fields of the reply into ispregnant and conceivedate. initData builds those parameters from the
 * stored id.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线产品页面
 */
public class OnlineProductActivity extends SuperActivity{
	
	@InjectView(id = R.id.btnBack)
    Button btnBack;
	@InjectView(id = R.id.product01)
	RelativeLayout product01;
	@InjectView(id = R.id.lay_wardship)
	RelativeLayout lay_wardship;
	@InjectView(id = R.id.videoView)
	VideoView videoView;
	NoDoubleClickListener onClickListener;
	
	/**
	 * Set only in getinitDate's success callback; with several list entries the last one wins, and
	 * with an empty list both stay null.
	 */
	private String ispregnant;
	private String conceivedate;
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        product01.setOnClickListener(onClickListener);
        lay_wardship.setOnClickListener(onClickListener);
		//检测是否登录
		String  userId =SPUtils.getInstance(OnlineProductActivity.this).get("MEMBER_ID",null);
		// The login screen opens on top, but this screen stays in the back stack behind it.
		if(StringUtils.isEmpty(userId))
		{
			Intent intent=new Intent(OnlineProductActivity.this,LoginActivity.class);
			intent.putExtra("from", "product");
			doStartActivity(intent);
		}
        
	}

	/**
	 * 初始化孕妇信息
	 */
	private void initData() {
		HttpParams params = new HttpParams();
		params.put("memberId", SPUtils.getInstance(OnlineProductActivity.this).get("MEMBER_ID",null),new boolean[0]);
		getinitDate(params);
	}
	
	@Override
	protected void beforeInitActivity() {
		onClickListener = new NoDoubleClickListener() {
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				case R.id.product01:
					//检测是否登录
					String  memberId =SPUtils.getInstance(OnlineProductActivity.this).get("MEMBER_ID",null);
					// A missing login here only shows a message, while the wardship row opens the
					// login screen instead.
					if(StringUtils.isEmpty(memberId))
					{
						showText("请先登录！");
					}
					else
					{
						clearSharedPreferences();
						// Request code 1 marks the return, which onActivityResult just passes on
						// to the base class.
						doStartActivityForResult(ProductActivity.class, 1);
					}
					
					break;
				case R.id.lay_wardship:
					//检测是否登录
					String  userId =SPUtils.getInstance(OnlineProductActivity.this).get("MEMBER_ID",null);
					if(StringUtils.isEmpty(userId))
					{
						Intent intent=new Intent(OnlineProductActivity.this,LoginActivity.class);
						intent.putExtra("from", "product");
						// startActivityForResult with code 1 is used here instead of
						// doStartActivity, so the login result comes back through
						// onActivityResult.
						startActivityForResult(intent, 1);
					}
					else
					{
						clearSharedPreferences();
						doStartActivity(EdanMainActivity.class);
					}
					break;
				}
			}
		};
	}

	private void getinitDate(HttpParams params) {
		// Offline, no request is sent and only a message is shown.
		if (NetWorkUtil.isNetworkConnected(this)) {
			((PostRequest) ((PostRequest) OkGo.post(HttpUrlCode.api_login_user_get).tag("api_login_user_get")).params(params)).execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject object = response.body();
							try {
								// getJSONArray throws if "list" is absent, and getString throws on
								// a missing field, which stops the loop and keeps the values from
								// earlier entries.
								JSONArray list = object.getJSONArray("list");
								for (int i = 0; i < list.length(); i++) {
									JSONObject obj = list.getJSONObject(i);

									ispregnant =obj.getString("is_GRVAIDA").toString();
									conceivedate =obj.getString("GESTATION_DATE").toString();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onError(Response<JSONObject> response) {
							super.onError(response);
							// Shown after the base callback runs, for both network and data
							// errors.
							showText(R.string.noNetWorkOrDateError);
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 设置播放视频的监听
	 */
	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
		/**
		 * Shows a short toast when the MediaPlayer reports the end of playback.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			Toast.makeText(OnlineProductActivity.this, "播放完成了", Toast.LENGTH_SHORT).show();
		}
	}

}
