/*
 * Shows one stored fetal heart monitoring record as a wave chart, with the mother's gestation,
 * name and age, and lets the user share or print it. onAfterOnCreate reads the FHRRecordEntity
 * passed in the Intent. It fills the header from the entity, from cached preferences or from a
 * server request. It then either parses the entity's comma-separated series directly or first
 * fetches them by slave id. initMonitorData turns those strings into integer lists and copies them
 * into the RecordWaveView that initWaveInfo has configured. Sharing snapshots the layout, uploads
 * it and opens a share sheet with the returned text; printing shows a QR code holding the
 * encrypted record id.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.QrcodeDialog;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.bitmap.ImageTools;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.common.View.RecordWaveView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import taltavel.entity.FHRRecordEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病房监护图详情
 */
public class WardshipGraphDetailActivity extends SuperActivity{
	@InjectView(id = R.id.tv_ward_yq_v)
	TextView tv_ward_yq_v;
	@InjectView(id = R.id.tv_ward_name_v)
	TextView tv_ward_name_v;
	@InjectView(id = R.id.tv_ward_age_v)
	TextView tv_ward_age_v;
	private RecordWaveView m_recordWaveView = null;
	@InjectView(id = R.id.btnBack)
	Button btnBack;
	NoDoubleClickListener onClickListener;
	@InjectView(id = R.id.ib_monitor_share)
	ImageButton ib_monitor_share;
	@InjectView(id = R.id.ib_monitor_print)
	ImageButton ib_monitor_print;
	@InjectView(id = R.id.ll_monitor_all)
	LinearLayout ll_monitor_all;
	private String imgFilePath;
	private String yzqdate;
	/**
	 * Read from the "isUpload" extra and stays -1 when the extra is absent. Only the value 2
	 * changes parsing in initMonitorData, where it makes the event strings per-sample 0/1 flags
	 * instead of lists of values.
	 */
	private int isUpload=-1;
	/**
	 * Created on the first print tap and reused after that, so its QR content is fixed by the
	 * first call.
	 */
	private QrcodeDialog qrcodeDialog;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		// initWaveInfo sets colors and scale on m_recordWaveView, so the view must be looked up
		// before that call.
		m_recordWaveView = (RecordWaveView) findViewById(R.id.recordWaveView);
		initWaveInfo();
		setTranslucentGravidaStatus(true);
		//分享
		ib_monitor_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				// The share image is a snapshot of the whole monitor layout, written to
				// share_temp.png. The progress indicator stays visible until the upload's
				// onFinish. It is hidden right away only when writing the file fails or there is no network.
				Bitmap waveBitmap = ImageTools.viewToBitmap(ll_monitor_all);
				imgFilePath = ImageTools.bitmapToFile(waveBitmap,"share_temp.png");
				if(!TextUtils.isEmpty(imgFilePath)){
					upLoadShareImg();
				}else{
					hideProgress();
				}
			}
		});
		//打印
		ib_monitor_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打印功能
				showPrintQrcode();
			}
		});
		// Everything below reads fhrRecordEntity; the return after finish keeps a missing extra
		// from reaching those calls with null.
		Intent intent = getIntent();
		fhrRecordEntity = (FHRRecordEntity) intent.getSerializableExtra("moni_entity");
		isUpload = intent.getIntExtra("isUpload", -1);
		if(null==fhrRecordEntity){
			showText("没有数据传入");
			finish();
			return;
		}

		// The header has three sources, tried in order: week and day stored on the entity, then a
		// gestation date on the entity, then cached or fetched member data.
		if (!TextUtils.isEmpty(fhrRecordEntity.getGravidaweek()) && !TextUtils.isEmpty(fhrRecordEntity.getGravidaday())) {
			tv_ward_yq_v.setText(String.format(Locale.SIMPLIFIED_CHINESE,"%s周%s天", fhrRecordEntity.getGravidaweek(), fhrRecordEntity.getGravidaday()));
			tv_ward_name_v.setText(fhrRecordEntity.getTRUENAME());
			tv_ward_age_v.setText(String.format("%s岁", fhrRecordEntity.getMEMBER_AGE()));
		}else{
			if( !TextUtils.isEmpty(fhrRecordEntity.getGESTATION_DATE()) ){
				setViewPregnantInfo(fhrRecordEntity.getTRUENAME(),fhrRecordEntity.getMEMBER_AGE(),fhrRecordEntity.getGESTATION_DATE());
			}else{
				// Uses the values cached in preferences under gestationDate, grvaidaName and
				// grvaidaAge. If any of them is empty, the server is asked by member id and
				// startinitDate fills the header later, asynchronously.
				String yzqdate = SPUtils.getInstance(this).getString("gestationDate", "");
				String trueName = SPUtils.getInstance(this).getString("grvaidaName", "");
				String age = SPUtils.getInstance(this).getString("grvaidaAge", "");
				if( TextUtils.isEmpty(yzqdate) || TextUtils.isEmpty(trueName) || TextUtils.isEmpty(age) ){
					HttpParams params = new HttpParams();
					params.put("memberId",SPUtils.getInstance(this).get("MEMBER_ID",null),new boolean[0]);
					startinitDate(params);
				}else {
					setViewPregnantInfo(trueName,age,yzqdate);
				}
			}
		}
		// When the heart rate series is missing, it is fetched by MONI_SLAVE_ID and the view is
		// filled in the callback. Otherwise it is parsed here, synchronously.
		if( StringUtils.isEmptyNULL(fhrRecordEntity.getMONI_INFO()) ){
			HttpParams params = new HttpParams();
			params.put("MoniSlaveId", fhrRecordEntity.getMONI_SLAVE_ID(), new boolean[0]);
			getMonitorData(params);
		}else {
			initMonitorData(fhrRecordEntity);
		}
	}

    //打印功能
    private void showPrintQrcode() {
		// Without a slave id there is nothing to encode, so the tap only shows a message.
		if( TextUtils.isEmpty(fhrRecordEntity.getMONI_SLAVE_ID()) ){
			showText("没有胎心数据，请退出当前页面重试");
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("moniSlaveId", String.valueOf(fhrRecordEntity.getMONI_SLAVE_ID()));
			json.put("factoryNoType",fhrRecordEntity.getFactoryNo());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If encryption throws, the dialog still appears, and its QR carries the text ERROR DATA
		// instead of cipher text.
		String code;
		try {
			code = BackAES.encryptStr(json.toString(), "YOUR_AES_KEY_16B", 1);
		} catch (Exception e) {
			e.printStackTrace();
			code = "ERROR DATA";
		}
		MLog.i("orderDetail",json.toString());
		MLog.i("orderDetail",code);
		// setQrContent runs only when the dialog is created, so later taps show the same code even
		// if the entity changed.
		if( null == qrcodeDialog ){
			qrcodeDialog = new QrcodeDialog(this);
			qrcodeDialog.setQrContent(String.format("print:%s", code));
		}
		qrcodeDialog.show();
	}

    private void setViewPregnantInfo(String trueName,String age,String yzqdate){
    	// Week and day are both counted from the gestation date to the record's CREATE_TIME by
    	// StringUtils. This format has a plus sign that the entity-based format in onAfterOnCreate
    	// lacks.
    	int week = StringUtils.getWeekBetweennumbernew(yzqdate, fhrRecordEntity.getCREATE_TIME());
    	int day = StringUtils.getDatenumbernew(yzqdate, fhrRecordEntity.getCREATE_TIME());
		tv_ward_yq_v.setText(String.format(Locale.SIMPLIFIED_CHINESE,"%d周+%d天", week, day));
		tv_ward_name_v.setText(trueName);
		tv_ward_age_v.setText(String.format("%s岁", age));
	}

    /**
     * The record shown on this screen, set in onAfterOnCreate from the "moni_entity" extra.
     * getMonitorData's callback writes the fetched series back into it before parsing it again.
     */
    private FHRRecordEntity fhrRecordEntity;
    /**
     * Each series field is a comma-separated string of integers. Tokens accepted by
     * StringUtils.isEmptyNULL become 0, so "140,,142" yields [140, 0, 142]. Any other non-numeric
     * token throws NumberFormatException out of this method. An empty field leaves its list empty.
     */
    private void initMonitorData(FHRRecordEntity fhrRecordEntity) {
		String loghfhr = fhrRecordEntity.getMONI_INFO();
		String logfhr2 = fhrRecordEntity.getMONI_INFO2();
		String cgqy = fhrRecordEntity.getMONI_UA();
		String tdcd = fhrRecordEntity.getMONI_AFM();
		String logzeroevent = fhrRecordEntity.getHandFM();
		String time;
		// An empty LOGNTIME becomes "0", which the step below turns into a duration of zero
		// seconds.
		if( StringUtils.isEmptyNULL(fhrRecordEntity.getLOGNTIME()) ){
			time = "0";
		}else{
			time = fhrRecordEntity.getLOGNTIME();
		}
		// A value containing no 时, 分, 秒 or colon is taken as a count of seconds: "1200" goes
		// through secToTime(1200). A value that is already formatted is kept as it is.
		if( !time.contains("时") && !time.contains("分") && !time.contains("秒") && !time.contains(":") ){
			time = StringUtils.secToTime(Integer.parseInt(time));
		}

		String[] logarray = null;
		List<Integer> logAllList = new ArrayList<>();
		if( !TextUtils.isEmpty(loghfhr) ){
			logarray = loghfhr.split(",");
			for ( String i : logarray ){
				if( StringUtils.isEmptyNULL(i) ){
					i = "0";
				}
				logAllList.add(Integer.valueOf(i));
			}
		}
		List<Integer> logAllList2 = new ArrayList<>();
		if( !TextUtils.isEmpty(logfhr2) ){
			String[] logarray2 = logfhr2.split(",");
			for ( String i : logarray2 ){
				if( StringUtils.isEmptyNULL(i) ){
					i = "0";
				}
				logAllList2.add(Integer.valueOf(i));
			}
		}
		List<Integer> tolist = new ArrayList<>();
		if( !TextUtils.isEmpty(cgqy) ){
			String[] cgqyarray = cgqy.split(",");
			for ( String i : cgqyarray ){
				if( StringUtils.isEmptyNULL(i) ){
					i = "0";
				}
				tolist.add(Integer.valueOf(i));
			}
		}
		List<Integer> afmList = new ArrayList<>();
		if( !TextUtils.isEmpty(tdcd) ){
			String[] tdcdarray = tdcd.split(",");
			for ( String i : tdcdarray ){
				if( StringUtils.isEmptyNULL(i) ){
					i = "0";
				}
				afmList.add(Integer.valueOf(i));
			}
		}
		List<Integer> zeroEventList = new ArrayList<>();
		if( !TextUtils.isEmpty(logzeroevent) ){
			String[] zeroEvent = logzeroevent.split(",");
			// With isUpload 2, the string holds one flag per sample, and the positions of each "1"
			// become the list: "0,1,0,1" gives [1, 3]. In every other case the tokens are parsed
			// as the values themselves.
			if(2==isUpload) {
				for (int i = 0; i < zeroEvent.length; i++) {
					if("1".equals(zeroEvent[i])){
						zeroEventList.add(i);
					}
				}
			}else{
				for ( String i : zeroEvent ){
					if( StringUtils.isEmptyNULL(i) ){
						i = "0";
					}
					zeroEventList.add(Integer.valueOf(i));
				}
			}
		}
		List<Integer> logevent = new ArrayList<>();
		String logeventtime = fhrRecordEntity.getWARN_DATA();
		if (!TextUtils.isEmpty(logeventtime)) {
			String[] loge = logeventtime.split(",");
			// The same flag-to-position rule as the manual events applies to the automatic warning
			// string.
			if(2==isUpload) {
				for (int i = 0; i < loge.length; i++) {
					if("1".equals(loge[i])){
						logevent.add(i);
					}
				}
			}else {
				for (String i : logeventtime.split(",")) {
					if( StringUtils.isEmptyNULL(i) ){
						i = "0";
					}
					logevent.add(Integer.valueOf(i));
				}
			}
		}

		// Clearing before addAll stops a second call, such as the one from getMonitorData, from
		// appending to earlier data.
		m_recordWaveView.fhr1List.clear();
		m_recordWaveView.fhr2List.clear();
		m_recordWaveView.uaList.clear();
		m_recordWaveView.afmList.clear();
		m_recordWaveView.zeroEventList.clear();
		m_recordWaveView.fhrEventList.clear();
		m_recordWaveView.moveEventList.clear();
		m_recordWaveView.fhr1List.addAll(logAllList);
		m_recordWaveView.fhr2List.addAll(logAllList2);
		m_recordWaveView.uaList.addAll(tolist);
		m_recordWaveView.afmList.addAll(afmList);
		// 打开手动标记事件
		m_recordWaveView.moveEventList.addAll(zeroEventList);
		// 打开自动标记事件
		m_recordWaveView.fhrEventList.addAll(logevent);
		m_recordWaveView.fhrtime = time;
	}

    /**
     * Fetches the five series for one slave id. The progress indicator is shown in onStart and
     * hidden in onFinish, which runs after both success and error.
     */
    private void getMonitorData(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			final String requestTag = "API_NEW_SELECTED_TAIXIN_BY_SLAVEID";
			OkGo.<JSONObject> post(HttpUrlCode.API_NEW_SELECTED_TAIXIN_BY_SLAVEID)
					.tag(requestTag).params(params).execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject remoteObj = response.body();
							try {
								if (200 == remoteObj.getInt("return_code")) {
									JSONArray jsonarray = remoteObj.getJSONArray("list");
									if (jsonarray.length() > 0) {
										// Only the first row is used, and an empty list leaves the
										// chart empty with no message. All getString calls come
										// before the setters, so a missing key throws before
										// anything is written and leaves the entity unchanged.
										JSONObject jsonobj = jsonarray.getJSONObject(0);
										String MONI_INFO1 = jsonobj.getString("MONI_INFO");
										String MONI_INFO2 = jsonobj.getString("MONI_INFO2");
										String MONI_UA = jsonobj.getString("MONI_UA");
										String MONI_AFM = jsonobj.getString("MONI_AFM");
										String handFM = jsonobj.getString("handFM");
										fhrRecordEntity.setMONI_INFO(MONI_INFO1);
										fhrRecordEntity.setMONI_INFO2(MONI_INFO2);
										fhrRecordEntity.setMONI_UA(MONI_UA);
										fhrRecordEntity.setMONI_AFM(MONI_AFM);
										fhrRecordEntity.setHandFM(handFM);
										initMonitorData(fhrRecordEntity);
										// This runs after the screen is already up, so the view is
										// reconfigured and invalidated to draw the new lists.
										m_recordWaveView.initAllConfig();
										m_recordWaveView.invalidate();
									}
								} else {
									// A code other than 200 only shows a message; the entity and
									// the chart are left as they were.
									showText("胎心数据读取错误！请重试");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							hideProgress();
						}

						@Override
						public void onError(Response<JSONObject> response) {
							super.onError(response);
							showText("网络连接异常或数据获取失败！");
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	/**
	 * Sends the member id and the snapshot file written by the share click handler as a multipart
	 * upload. Without a network, the progress indicator that handler showed is hidden here,
	 * because no onFinish will run.
	 */
	private void upLoadShareImg() {
		HttpParams params = new HttpParams();
		params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID",null));
		params.put("imgFile", new File(imgFilePath));
		if (NetWorkUtil.isNetworkConnected(this)) {
			final String requestTag = "api_update_share_img";
			OkGo.<JSONObject> post(HttpUrlCode.api_update_share_img)
					.tag(requestTag).params(params).execute(new JsonCallback() {

						// Progress is already on screen from the share click, so nothing is needed
						// here.
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {

						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject remoteObj = response.body();
							try {
								// A code other than 200 ends quietly, with no share sheet and no
								// message.
								if (remoteObj.getInt("return_code") == 200) {
									JSONObject jsonObject = remoteObj.getJSONObject("map");
									showShare(jsonObject);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFinish() {
							hideProgress();
						}

						@Override
						public void onError(Response<JSONObject> response) {
							super.onError(response);
							showText(R.string.noNetWorkOrDateError);
						}
					});
		} else {
			hideProgress();
			showText("未连接到互联网，请检查网络配置。");
		}

	}
	/**
	 * Builds a OnekeyShare from the upload's "map" object. shareurl serves as the title link, the
	 * image URL and the page URL. A missing key stops the setters after it, but the share sheet
	 * still opens with whatever was set.
	 */
	private void showShare(JSONObject mapObj) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		try {
			// title标题
			oks.setTitle(mapObj.getString("sharetitle"));
			// titleUrl是标题的网络链接
			oks.setTitleUrl(mapObj.getString("shareurl"));
			// text是分享文本
			oks.setText(mapObj.getString("sharecontent"));

			oks.setImageUrl(mapObj.getString("shareurl"));
			oks.setUrl(mapObj.getString("shareurl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 启动分享GUI
		oks.show(this);
	}

	// 获取预产期
	private void startinitDate(HttpParams params) {
		// Runs with no progress indicator. Every row in the returned list overwrites the header,
		// so the last row's name, age and gestation date are the ones shown.
		if (NetWorkUtil.isNetworkConnected(this)) {
			final String requestTag = "api_login_user_get";
			OkGo.<JSONObject> post(HttpUrlCode.api_login_user_get)
					.tag(requestTag).params(params).execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {

						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject remoteObj = response.body();
							try {
								if (200 == remoteObj.getInt("return_code")) {
									JSONArray jsonarray = remoteObj
											.getJSONArray("list");
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject jsonobj = jsonarray
												.getJSONObject(i);
										String yzqDate = jsonobj
												.getString("GESTATION_DATE");
										setViewPregnantInfo(jsonobj.getString("GRVAIDA_NAME"), jsonobj.getString("GRVAIDA_AGE"), yzqDate);
									}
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
							showText(R.string.noNetWorkOrDateError);
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	@Override
	protected void beforeInitActivity() {
		// onAfterOnCreate attaches this listener to btnBack, so it has to exist by then.
		// NoDoubleClickListener filters repeated taps, and finish runs only after the click
		// animation.
		onClickListener = new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View view) {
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

	/**
	 * Sets grid, wave and event-icon resources on the chart, then its scale. This has to happen
	 * before any data is loaded into the view.
	 */
	private void initWaveInfo() {
		// 初始化底层颜色
		int gridThickColor = getResources().getColor(R.color.thickColor);
		int gridThinColor = getResources().getColor(R.color.thinkColor);
		int gridSafeColor = getResources().getColor(R.color.safeColor);
		int gridTextColor = getResources().getColor(R.color.textColor);

		m_recordWaveView.setGridColor(gridThickColor, gridThinColor,
				gridSafeColor, gridTextColor);


		// 初始化颜色
		int fhr1Color = getResources().getColor(R.color.fhr1Color);
		int fhr2Color = getResources().getColor(R.color.fhr2Color);
		int tocoColor = getResources().getColor(R.color.tocoColor);
		int afmColor = getResources().getColor(R.color.afmColor);
		int timeFillColor = getResources().getColor(R.color.timeFillColor);
		int whiteColor = getResources().getColor(R.color.White);

		m_recordWaveView.setWaveColor(fhr1Color, fhr2Color, tocoColor,
				afmColor, timeFillColor, whiteColor);
		// 初始化事件图标
		m_recordWaveView.setEventPic(R.mipmap.toco_zero_btn,
				R.mipmap.fetus_move, R.mipmap.alarm_event);

		// 初始化刻度
		int fetusOffset = BaseDoctorAplication.getInstance().getHistory()
				.getFetusOffset();
		// Passes fixed scale settings together with the fetus offset taken from the application's
		// history object.
		m_recordWaveView.setDrawConfig(160, 110, fetusOffset,
				1, 3, 5);
	}
}
