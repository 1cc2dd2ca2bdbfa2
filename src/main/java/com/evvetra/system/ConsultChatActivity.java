/*
 * Shows one consultation's chat history. It reads the reply state, price flag, slave id, consult
 * id and ad image url from the launching intent, then sends three POST requests. One marks the
 * consultation as read and sets a result code for the caller. One shows whether this consultation
 * is free or its price. One appends the messages to mChatList and rebinds MyAdpter, which places
 * each row on the left or right by its flag. setContentView must come before findById, and
 * findById before the requests, because every callback writes into views looked up there.
 */
package com.evvetra.system;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.oag_consult.OAG_ConsultDocListAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询聊天界面展示
 */
public class ConsultChatActivity extends SuperActivity implements View.OnClickListener {


	/**
	 * The same banner drawable serves as placeholder and as error image, so the ad slot shows the
	 * banner while loading and when the load fails.
	 */
	private RequestOptions options;
	private LayoutInflater inflater; // 创建布局加载器
	private RefreshListView mChatListView;
	/**
	 * Shared between initDate, which appends parsed messages, and MyAdpter, which reads it live.
	 * Nothing in this class clears it, so each successful load adds to what is already there.
	 */
	private List<ListEntity> mChatList = new ArrayList<ListEntity>(); // 数据源
	private ListEntity listEntity;
	private ImageView btnBack = null;
	private TextView Consult_chat_count_chat;
	/**
	 * Null or empty means the consultation is shown as free; any other value shows the server's
	 * docprice.
	 */
	private String OUTLAY_TYPE; // 价格标识
	private String mConsultTime; // 剩余可咨询时间

	private BaseAdapter mAapter; // 新建适配器
	/**
	 * Intent extra key for the ad image url; if the extra is absent or empty, no image is loaded.
	 */
	public static final String CHAT_SERVICE_AD_IMG = "chatServiceImgUrl";

	private String moniSlaveId;
	private String IS_REPLY; // 回复状态
	private String consultId;
	private LinearLayout no_title_tip;
	private TextView tv_consult_chat_title;
	private ImageView iv_oagConsult;
	private String chatServiceImgUrl;
	public static final int REQUEST_CODE = 2057;
	/**
	 * Passed to setResult when the read-state update returns code 200, so a caller that started
	 * this screen for a result can refresh its unread counts.
	 */
	public static final int RESULT_UPDATE_UNREAD_MSG_OK = 2313;


	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_chat);
		Intent intent = getIntent(); // 获取前一个页面的intent
		IS_REPLY = intent.getStringExtra("IS_REPLY");
		OUTLAY_TYPE = intent.getStringExtra("OUTLAY_TYPE"); // 是否为免费状态
		moniSlaveId = intent.getStringExtra("MoniSlaveId");
		consultId = intent.getStringExtra("consultId");
		chatServiceImgUrl = intent.getStringExtra(CHAT_SERVICE_AD_IMG);

		options = new RequestOptions()
				.error(R.drawable.banner_ask_dr)
				.placeholder(R.drawable.banner_ask_dr).centerInside();

		// Views must exist before the requests below, because their callbacks set text on them.
		findById();
		HttpParams params = new HttpParams();
		params.put("consultId", consultId);
		api_updateConsultReaded(params);
	}

	private void findById() {
		// 1.创建一个ListView对象，用来Xml中ListView控件
		mChatListView = (RefreshListView) findViewById(R.id.list_consult);
		btnBack = (ImageView) findViewById(R.id.btnBacks);
		// 咨询信息
		Consult_chat_count_chat = (TextView) findViewById(R.id.Consult_chat_count_chat);

		no_title_tip = (LinearLayout) findViewById(R.id.no_title_tip);

		tv_consult_chat_title = (TextView) findViewById(R.id.tv_consult_chat_title);

		iv_oagConsult = (ImageView) findViewById(R.id.iv_oagConsult);

		iv_oagConsult.setOnClickListener(this);

		// With no url the ImageView keeps whatever the layout gives it, and Glide is not called.
		if (!TextUtils.isEmpty(chatServiceImgUrl)) {
			Glide.with(this)
					.load(chatServiceImgUrl)
					.apply(options)
					.into(iv_oagConsult);
		}
		// memberId comes from stored preferences and is null if MEMBER_ID was never saved.
		HttpParams params = new HttpParams();
		params.put("memberId",
				SPUtils.getInstance(this).get("MEMBER_ID", null));
		getCountDate(params);

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConsultChatActivity.this.finish();
			}
		});
		HttpParams params2 = new HttpParams();
		params2.put("memberId",
				SPUtils.getInstance(this).get("MEMBER_ID", null));
		params2.put("MoniSlaveId", moniSlaveId);
		// The request is asynchronous, so the adapter set just below binds whatever mChatList
		// holds at this moment. On a first launch that is an empty list, and initDate replaces the
		// adapter when data arrives.
		initDate(params2);
		mAapter = new MyAdpter(); // 实例化适配器
		mChatListView.setAdapter((MyAdpter) mAapter); // 给ListView添加适配器
		// 是否已经被回复
		if (IS_REPLY.equals("0")) {
			// "0" shows the tip bar; any other value hides it.
			no_title_tip.setVisibility(View.VISIBLE);
		} else {
			no_title_tip.setVisibility(View.GONE);
		}
		// The chat has no paging, so the pull-up footer is hidden from the start.
		mChatListView.hideFooterView();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
			case R.id.iv_oagConsult:
				// Tapping the ad image opens the consult doctor list.
				startActivity(new Intent(this, OAG_ConsultDocListAct.class));
				break;
			default:
				break;
		}
	}

	/**
	 * With no connection it only shows a toast and sends nothing. On success it takes replyName as
	 * the title and turns each element of "list" into a ListEntity: flag into Tv03, CONSULT_INFO
	 * into Tv01, CREATE_TIME into Tv02. A missing key throws JSONException. Entries parsed up to
	 * that point stay in mChatList, but the adapter is not rebuilt.
	 */
	private void initDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.API_NEW_SELECTED_TAIXIN_BY_SLAVEID)
					.tag("API_NEW_SELECTED_TAIXIN_BY_SLAVEID")
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject object = response.body();
							JSONArray jsonArray;
							try {
								jsonArray = object.getJSONArray("list");
								tv_consult_chat_title.setText(object.getString("replyName"));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject geData = jsonArray.getJSONObject(i);
									listEntity = new ListEntity();
									listEntity.setTv03(geData.getString("flag"));
									listEntity.setTv01(geData.getString("CONSULT_INFO"));
									listEntity.setTv02(geData.getString("CREATE_TIME"));
									mChatList.add(listEntity);
								}
								mAapter = new MyAdpter();
								mChatListView.setAdapter((MyAdpter) mAapter);
								// Scrolls to the newest message. If the list reports 5 rows,
								// selection goes to index 4, the bottom row.
								mChatListView.setSelection(mChatListView.getCount() - 1);
								mChatListView.requestLayout();
								mChatListView.hideFooterView();
								// Load-more is turned off once the full history has been bound.
								mChatListView.setEnableLoadMore(false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							// This request shows no progress of its own; the indicator shown in
							// getCountDate's onStart is hidden by whichever request finishes.
							hideProgress();
						}

						@Override
						public void onError(Response<JSONObject> response) {
							super.onError(response);
							showText("网络连接异常或数据获取失败！");
						}

						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}


	@SuppressWarnings("unchecked")
	private void getCountDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_getoverpluscount_url)
					.tag("api_getoverpluscount_url")
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject object = response.body();

							try {
								// If overplus_count is missing, the exception is thrown before the
								// label is made visible, so the label keeps its layout state.
								mConsultTime = object.getString("overplus_count");
								Consult_chat_count_chat.setVisibility(View.VISIBLE);
								if (StringUtils.isEmpty(OUTLAY_TYPE)) {
									Consult_chat_count_chat.setText("本次咨询为免费");
								} else {
									Consult_chat_count_chat.setText(String
											.format("本次咨询费用为：%s元",
													object.getString("docprice")));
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
	 * Posts the consultId. A return_code of 200 sets the result code; any other code logs
	 * return_msg. Nothing is shown to the user except the toast on a transport error.
	 */
	private void api_updateConsultReaded(HttpParams paramsRead) {
		OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_REPLY_READED)
				.tag("API_UPDATE_REPLY_READED")
				.params(paramsRead)
				.execute(new JsonCallback() {
					@Override
					public void onStart(Request<JSONObject, ? extends Request> request) {
					}

					@Override
					public void onSuccess(Response<JSONObject> response) {
						JSONObject object = response.body();
						try {
							int returnCode = object.getInt("return_code");
							if (200 == returnCode) {
								Log.i("ConsultChatActivity", "已读信息更新成功");
								// The caller receives this code in onActivityResult once this
								// activity finishes.
								setResult(RESULT_UPDATE_UNREAD_MSG_OK);
							} else {
								MLog.i("ConsultChatActivity", object.getString("return_msg"));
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
						showText("网络连接异常或数据获取失败！");
					}
				});
	}

	/**
	 * Reads mChatList directly on every call, so a list change shows only after the adapter is set
	 * again or notified.
	 */
	class MyAdpter extends BaseAdapter {

		public int getCount() { // 将数据源返回
			return mChatList.size();
		}

		// 每个item返回一个对象
		public Object getItem(int position) {
			return mChatList.get(position);
		}

		// 每个item返回一个ID
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		// 这个方法决定了，创建多少种Item
		@Override
		public int getViewTypeCount() {
			// Declaring two types makes ListView keep separate recycle pools for left and right
			// rows, so a reused convertView always has the layout that matches its type.
			return 2;
		}

		/*
		 * 具体那个Item显示哪个布局
		 */
		@Override
		public int getItemViewType(int position) {
			ListEntity entity = mChatList.get(position);
			// Flag "0" gives a left-side row (IMVT_COM_MSG); any other flag gives a right-side
			// row.
			if (mChatList.get(position).getTv03().equals("0")) {
				return IMsgViewType.IMVT_COM_MSG;
			} else {
				return IMsgViewType.IMVT_TO_MSG;
			}

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// A new inflater is fetched and stored in the field on every call.
			inflater = LayoutInflater.from(ConsultChatActivity.this);
			// 2.准备容器对象
			Hodlerrr leftHodler = null;
			Hodlerrr rightHodler = null;

			// 3.判断
			if (convertView == null) { // 说明没有可供使用的容器对象
				// New row: inflate the layout for this type, look up its two text views once, and
				// keep them in the tag.
				switch (type) {
					case IMsgViewType.IMVT_COM_MSG:
						convertView = inflater.inflate(
								R.layout.adapter_list_item_left, null); // 加载了一个布局
						leftHodler = new Hodlerrr();
						leftHodler.consult = (TextView) convertView
								.findViewById(R.id.chat_consult_text);
						leftHodler.time = (TextView) convertView
								.findViewById(R.id.chat_time_text);
						convertView.setTag(leftHodler);
						break;
					case IMsgViewType.IMVT_TO_MSG:
						convertView = inflater.inflate(
								R.layout.adapter_list_item_right, null); // 加载了一个布局
						rightHodler = new Hodlerrr();
						rightHodler.consult = (TextView) convertView
								.findViewById(R.id.chat_consult_text);
						rightHodler.time = (TextView) convertView
								.findViewById(R.id.chat_time_text);
						convertView.setTag(rightHodler);
						break;
				}
			} else { // 说明有可供使用的容器对象
				// Reused row: because of the per-type recycle pools, the tag holds a holder from
				// the same layout.
				switch (type) {
					case IMsgViewType.IMVT_COM_MSG:
						leftHodler = (Hodlerrr) convertView.getTag();
						break;
					case IMsgViewType.IMVT_TO_MSG:
						rightHodler = (Hodlerrr) convertView.getTag();
						break;
				}
			}

			// 4.显示数据
			switch (type) {
				case IMsgViewType.IMVT_COM_MSG:
					// Only the holder for this row's type is filled, so the other local stays null
					// and is never touched.
					leftHodler.consult.setText(mChatList.get(position).getTv01());
					leftHodler.time.setText(mChatList.get(position).getTv02());
					break;
				case IMsgViewType.IMVT_TO_MSG:
					rightHodler.consult.setText(mChatList.get(position).getTv01());
					rightHodler.time.setText(mChatList.get(position).getTv02());
					break;
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's text views so findViewById runs only when a row is inflated.
	 */
	static class Hodlerrr {
		TextView consult;
		TextView time;
		TextView mood;
		TextView aim;
	}

	// 自定义每个Item的布局
	public interface IMsgViewType {
		/**
		 * View type values must lie in 0 to getViewTypeCount() - 1, which is why these are 0 and
		 * 1.
		 */
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}// end of interface

}
