/*
 * Shows the signed-in member's call records and call orders in one pull-to-refresh list, with two
 * tabs to switch between them. Both tabs share one row list (alist) and one set of paging fields.
 * A tab click resets that state, swaps the adapter and requests the first page. Pulling up
 * requests the next page at an offset derived from the paging fields. Each successful response is
 * parsed and appended to alist before the adapter is notified, and tapping an order row opens the
 * file-record screen for that order's id.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nukc.stateview.StateView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.R;
import com.evvetra.system.common.DateUtils;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.LoadingDialog;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCallAndCallOrderRecordAct extends HDBaseWhiteActivity
		implements View.OnClickListener, OnRefreshListener {
	/**
	 * Page size sent as pageSize; it also divides totalcount into pages and startRow back into
	 * page numbers.
	 */
	private int pcount = 10;// 1页显示几条数据
	/**
	 * One-based number of the next page to load. It starts at 2 because the first page is always
	 * requested directly with startRow 0, and each successful response sets it to startRow /
	 * pcount + 2.
	 */
	private int dpage = 2;
	/**
	 * Offset sent as startRow for the next page, computed as (dpage - 1) * pcount: dpage 3 with
	 * pcount 10 gives 20.
	 */
	private int startline;// 起始行
	/**
	 * Total page count, recomputed on every pull-up from count.
	 */
	private int page;// 总页数
	/**
	 * Total record count taken from the totalcount field of the last successful response for the
	 * current tab.
	 */
	private int count;// 返回的总条数

	protected StateView mStateView;

	private LayoutInflater inflater;
	protected ImageLoader imageLoader;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ImageButton btnBack;

	RefreshListView listView;
	TextView tv_callRecord, tv_callOrderRecord;

	/**
	 * Also read inside the response callbacks, so a response that arrives after the user switched
	 * tabs is dropped instead of being appended to the other tab's rows.
	 */
	private int tabFlag = 0;// 标示判断当前页是电话记录，还是 订单记录 0为电话记录，1为订单记录

	private CallRecordAdapter callRecordAdapter;
	private CallOrderAdapter callOrderAdapter;

	/**
	 * Scratch reference reused while parsing; every parsed row gets a fresh instance before it is
	 * added to alist.
	 */
	private ListEntity listEntity;
	/**
	 * Rows of whichever tab is showing, read by both adapters, so reSetPage must clear it before
	 * the other tab loads.
	 */
	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_call_and_call_order_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		btnBack = (ImageButton) findViewById(R.id.ib_back);
		listView = (RefreshListView) findViewById(R.id.list_call_record);
		tv_callRecord = (TextView) findViewById(R.id.tv_CallRecord);
		tv_callOrderRecord = (TextView) findViewById(R.id.tv_CallOrderRecord);

		// Wraps the list so it can be swapped for the loading, retry and empty layouts set below.
		mStateView = StateView.inject(listView);
		if (mStateView != null) {
			mStateView.setLoadingResource(R.layout.page_loading);
			mStateView.setRetryResource(R.layout.page_net_error);
			mStateView.setEmptyResource(R.layout.layout_state_view_empty);
		}

		btnBack.setOnClickListener(this);
		tv_callRecord.setOnClickListener(this);
		tv_callOrderRecord.setOnClickListener(this);

		// 初始化图片组件
		setimageload();
		// 初始化
		imageLoader = ImageLoader.getInstance();

		// 通话记录数据请求
		getCallRecordStrat();
		// 适配器初始化
		callRecordAdapter = new CallRecordAdapter();
		// The call-record request started above notifies callRecordAdapter when its response is
		// handled, so both adapters are created here in onCreate.
		callOrderAdapter = new CallOrderAdapter();
		// 设置适配器
		listView.setAdapter(callRecordAdapter);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only order rows react to a tap; call-record rows do nothing.
				if(1==tabFlag) {
					// 清除sharePreference
					clearSharedPreferences();
					Intent intent = new Intent(MyCallAndCallOrderRecordAct.this,MyCallFileLoadRecordActivity.class);
					// position is one ahead of the alist index, so the first data row maps to
					// alist.get(0); tv09 holds the order's id.
					intent.putExtra("fileId",alist.get(position-1).getTv09());
					// 打开询问文件记录页面
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:// 返回
			finish();
			break;

		case R.id.tv_CallRecord:// 通话记录
			tabFlag = 0;
			// Clears rows and paging before the adapter swap, so the new adapter never shows the
			// previous tab's rows.
			reSetPage();
			listView.setAdapter(callRecordAdapter);
			getCallRecordStrat();
			tv_callRecord.setBackgroundResource(R.drawable.tab_selected);
			tv_callOrderRecord.setBackgroundResource(R.drawable.tab_unselected);
			break;

		case R.id.tv_CallOrderRecord:// 订单记录
			tabFlag = 1;
			reSetPage();
			listView.setAdapter(callOrderAdapter);
			initDateStart();
			tv_callOrderRecord.setBackgroundResource(R.drawable.tab_selected);
			tv_callRecord.setBackgroundResource(R.drawable.tab_unselected);
			break;
		default:
			break;
		}
	}

	/**
	 * 页数重置
	 */
	private void reSetPage() {
		alist.clear();
		count = 0;
		page = 0;// 总页数
		pcount = 10;// 1页显示几条数据
		dpage = 2;
		startline = 0;
	}

	/**
	 * 开始初始化
	 */
	private void initDateStart() {
		String memberId = SPUtils.getInstance(this).get("MEMBER_ID", null);
		HttpParams params = new HttpParams();
		params.put("memberId", memberId);
		// Order queries always send type 3 and begin at startRow 0; later pages go through
		// onLoadingMore.
		params.put("type", "3");
		params.put("pageSize", pcount);
		params.put("startRow", 0);
		initDate(params);
	}

	/**
	 * okgo框架，初始化订单数据
	 */
	private void initDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(MyCallAndCallOrderRecordAct.this)) {
			// The requested offset is read back from the params so the success handler can compute
			// dpage for exactly the page it asked for.
			final int startRow = Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
			OkGo.<JSONObject>post(HttpUrlCode.api_call_order_queryUpload).tag("api_call_order_queryUpload")
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject jsonObject = response.body();
							// Drops the response if the order tab is no longer selected, since
							// alist now belongs to the call tab.
							if (1 != tabFlag) {
								return;
							}
							try {
								JSONArray jarray = jsonObject.getJSONArray("list");
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject obj = jarray.getJSONObject(i);
									// Order fields go into numbered slots that CallOrderAdapter
									// reads by the same number: tv01 reply status, tv02 create
									// time, tv03 doctor name, tv04 member name, tv06 call time,
									// tv07 charged price, tv08 standard price, tv09 id.
									listEntity = new ListEntity();
									listEntity.setTv01(obj.getString("replyStatus"));//医生回复状态，0为未回复
									listEntity.setTv02(obj.getString("createTime"));
									listEntity.setTv03(obj.getString("DOC_NAME"));
									listEntity.setTv04(obj.getString("MEMBER_NAME"));
									listEntity.setTv05(obj.getString("docId"));
									listEntity.setTv06(obj.getString("calltime"));
									listEntity.setTv07(obj.getString("EXPENSES_PRICE"));//价格
									listEntity.setTv08(obj.getString("STAND_PRICE"));//标准价
									listEntity.setTv09(obj.getString("id"));
									listEntity.setArrjson(obj.toString());
									alist.add(listEntity);
								}
								count = Integer.parseInt(jsonObject.getString("totalcount"));
								// With pcount 10, a response for startRow 10 sets dpage to 10 / 10
								// + 2 = 3, so the next pull-up asks for startRow 20.
								dpage = startRow / pcount + 2;

								callOrderAdapter.notifyDataSetChanged();
								// Content is shown first; the empty layout then replaces it only
								// when nothing has been loaded at all.
								mStateView.showContent();

								if (alist.isEmpty()) {
								mStateView.showEmpty();
								}

								listView.invalidate();
								listView.requestLayout();
								listView.hideFooterView();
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
							// A failed request switches to the retry layout and hides the footer,
							// leaving dpage unchanged.
							mStateView.showRetry();
							Toast.makeText(MyCallAndCallOrderRecordAct.this,
									R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT)
									.show();
							listView.hideFooterView();
						}
					});
		} else {
			// Without a connection no request is sent; the footer is still hidden so the list does
			// not stay in its loading state.
			showText("无网络连接");
			listView.hideFooterView();
		}

	}

	/**
	 * 通话记录，数据请求
	 */
	private void getCallRecordStrat() {
		// Call-record requests carry no type parameter, unlike order requests.
		String memberId = SPUtils.getInstance(this).get("MEMBER_ID", null);

		HttpParams params = new HttpParams();
		params.put("memberId", memberId);
		params.put("pageSize", pcount);
		params.put("startRow", 0);

		// 获取数据
		getCallRecodeDatas(params);
	}

	/**
	 * 通话记录数据
	 */
	private void getCallRecodeDatas(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(MyCallAndCallOrderRecordAct.this)) {
			final int startRow = Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
			OkGo.<JSONObject>post(HttpUrlCode.api_user_call_record).tag("api_user_call_record").
					params(params).execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject jsonObject = response.body();
							// Drops the response if the call tab is no longer selected.
							if (0 != tabFlag) {
								return;
							}
							try {
								JSONArray jarray = jsonObject.getJSONArray("list");
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject obj = jarray.getJSONObject(i);
									// Call rows use only four slots: tv01 doctor name, tv02 photo
									// URL, tv03 start date, tv04 call time, which
									// CallRecordAdapter reads back.
									listEntity = new ListEntity();
									listEntity.setTv01(obj.getString("doc_name"));
									listEntity.setTv02(obj.getString("DOC_PHOTO_URL"));
									listEntity.setTv03(obj.getString("startdate"));
									listEntity.setTv04(obj.getString("calltime"));
									listEntity.setArrjson(obj.toString());
									alist.add(listEntity);
								}
								mStateView.showContent();
								if (alist.isEmpty()) {
									mStateView.showEmpty();
								}
								count = Integer.parseInt(jsonObject.getString("totalcount"));
								// Same page arithmetic as the order request: startRow 0 gives
								// dpage 2.
								dpage = startRow / pcount + 2;

								callRecordAdapter.notifyDataSetChanged();

								listView.invalidate();
								listView.requestLayout();
								listView.hideFooterView();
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
							mStateView.showRetry();
							Toast.makeText(MyCallAndCallOrderRecordAct.this,
									R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT)
									.show();
							listView.hideFooterView();
						}
					});
		} else {
			showText("无网络连接");
			listView.hideFooterView();
		}

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadingMore() {
		// Total pages is count divided by pcount, rounded up: 25 records with pcount 10 give 2 + 1
		// = 3.
		page = count / pcount + (count % pcount > 0 ? 1 : 0);

		startline = (dpage - 1) * pcount;

		// With 25 records, once the page at startRow 20 has loaded, dpage becomes 4, which exceeds
		// 3, so no further request is sent.
		if (dpage > page) {
			showText("已加载完毕");
			listView.hideFooterView();
		} else {
			String memberId = SPUtils.getInstance(this).get("MEMBER_ID", null);
			HttpParams params = new HttpParams();
			params.put("memberId", memberId);
			params.put("type", "3");
			params.put("pageSize", pcount);
			params.put("startRow", startline);
			if (0 == tabFlag) {
				// 通话记录请求不带 type，按当前起始行加载下一页
				params.remove("type");
				getCallRecodeDatas(params);
			} else {
				initDate(params);
			}
			// dpage advances in onSuccess, once this page has arrived, so a failed page is asked
			// for again on the next pull-up.
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance of the screen; a URI is faded in only the
		 * first time it is displayed in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so there is nothing to animate and the URI
			// is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void showProgress() {
		LoadingDialog.loading(MyCallAndCallOrderRecordAct.this);
	}

	public void hideProgress() {
		// An IllegalArgumentException from hiding the dialog is ignored, so onFinish never fails
		// because of it.
		try {
			LoadingDialog.hide();
		} catch (IllegalArgumentException e) {
		}
	}

	public void setimageload() {
		// Shows a placeholder while loading and an error image for an empty URI or a failed load.
		// Images are cached in memory, and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img_goto)
				.showImageForEmptyUri(R.drawable.loading_img_goto_error)
				.showImageOnFail(R.drawable.loading_img_goto_error)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	public void showText(String str) {
		Toast toast = Toast.makeText(getApplicationContext(),
				str, Toast.LENGTH_LONG);
		// Long toast, centred on screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 通话记录 adapter
	 */
	class CallRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alist.size();
		}

		@Override
		public Object getItem(int position) {
			return alist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call also refreshes the shared inflater field.
			inflater = LayoutInflater.from(MyCallAndCallOrderRecordAct.this);
			Hodlerrr2 hodlerrr = null;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a Hodlerrr2 tag so recycled rows skip findViewById.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.list_item_callrecord, null);
				hodlerrr = new Hodlerrr2();
				TextView tv_nameDoctor = (TextView) convertView.findViewById(R.id.list_item_doctor_name);
				ImageView iv_head = (ImageView) convertView.findViewById(R.id.list_item_doctor_photo);
				TextView tv_time = (TextView) convertView.findViewById(R.id.list_item_doctor_calldate);
				TextView tv_lenght = (TextView) convertView.findViewById(R.id.list_item_doctor_datelehs);
				hodlerrr.doctorName = tv_nameDoctor;
				hodlerrr.doctorPhoto = iv_head;
				hodlerrr.callDate = tv_time;
				hodlerrr.callDuration = tv_lenght;

				convertView.setTag(hodlerrr);
			}
			hodlerrr = (Hodlerrr2) convertView.getTag();
			hodlerrr.doctorName.setText(alist.get(position).getTv01()
					.toString());
			imageLoader.displayImage(alist.get(position).getTv02().toString(),
					hodlerrr.doctorPhoto, options, animateFirstListener);
			// An empty start date shows only the label; otherwise the stored string is parsed by
			// DateUtils and reformatted as yyyy-MM-dd HH:mm:ss.
			if (StringUtils.isEmptyNULL(alist.get(position).getTv03())) {
				hodlerrr.callDate.setText("拨打时间：");
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				hodlerrr.callDate.setText("拨打时间："
						+
						format.format(DateUtils.strToDateLong(alist.get(position).getTv03())));
			}
			if (StringUtils.isEmptyNULL(alist.get(position).getTv04())) {
				hodlerrr.callDuration.setText("");
			} else {
				// The call time is stored as a string of seconds; it is parsed to an int and
				// turned into display text by StringUtils.secToTime.
				hodlerrr.callDuration.setText(StringUtils.secToTime(
						Integer.parseInt(alist.get(position).getTv04())));
			}

			return convertView;
		}

	}

	/**
	 * 通话订单数据Adapter
	 */
	class CallOrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return alist.size();
		}

		@Override
		public Object getItem(int position) {
			return alist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(MyCallAndCallOrderRecordAct.this);
			Hodlerrr hodlerrr = null;
			// Same view-holder reuse as the call adapter, here with Hodlerrr.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.list_item_callorderrecord, null);
				hodlerrr = new Hodlerrr();
				TextView tv_statusText = (TextView) convertView.findViewById(R.id.tv_view_stust);
				TextView tv_orderDate = (TextView) convertView.findViewById(R.id.tv_view_date);
				TextView tv_orderDoctorName = (TextView) convertView.findViewById(R.id.tv_view_doctorname);
				TextView tv_userName = (TextView) convertView.findViewById(R.id.tv_view_username);
				TextView tv_money = (TextView) convertView.findViewById(R.id.tv_view_money);
				TextView tv_orderDuration = (TextView) convertView.findViewById(R.id.tv_view_lengdate);

				hodlerrr.statusText = tv_statusText;
				hodlerrr.orderDate = tv_orderDate;
				hodlerrr.orderDoctorName = tv_orderDoctorName;
				hodlerrr.userName = tv_userName;
				hodlerrr.money = tv_money;
				hodlerrr.orderDuration = tv_orderDuration;

				convertView.setTag(hodlerrr);
			}
			hodlerrr = (Hodlerrr) convertView.getTag();
			// Reply status "0" means the doctor has not replied yet; every other value shows as
			// handled.
			if (alist.get(position).getTv01().equals("0")) {//医生回复状态，0为未回复
				hodlerrr.statusText.setText("等待医生回复");
			} else {
				hodlerrr.statusText.setText("已处理");
			}
			// A charged price of "0" shows as free; otherwise the label shows the standard price
			// from tv08, prefixed with the yuan sign.
			if (alist.get(position).getTv07().equals("0") || alist.get(position).getTv07() == null) {
				hodlerrr.money.setText("免费");
			} else {
				hodlerrr.money.setText("￥" + alist.get(position).getTv08());
			}
			// A call time of "0" shows as awaiting confirmation; any other value is treated as
			// seconds and formatted by secToTime.
			if (!alist.get(position).getTv06().equals("0") && alist.get(position).getTv06() != null) {
				hodlerrr.orderDuration.setText(StringUtils.secToTime(
						Integer.parseInt(alist.get(position).getTv06())));
			} else {
				hodlerrr.orderDuration.setText("待确认");
			}
			// An empty create time leaves the date blank; otherwise it is reformatted the same way
			// as the call dates.
			if (alist.get(position).getTv02().equals("")) {
				hodlerrr.orderDate.setText("");
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				hodlerrr.orderDate.setText(
						format.format(DateUtils.strToDateLong(alist.get(position).getTv02())));
			}
			hodlerrr.orderDoctorName.setText(alist.get(position).getTv03());
			hodlerrr.userName.setText(alist.get(position).getTv04());

			return convertView;
		}

	}

	/**
	 * Cached child views of one order row, stored as the row's tag.
	 */
	static class Hodlerrr {
		TextView statusText;
		TextView orderDate;
		TextView orderDoctorName;
		TextView userName;
		TextView money;
		TextView orderDuration;
	}

	/**
	 * Cached child views of one call-record row, stored as the row's tag.
	 */
	static class Hodlerrr2 {
		TextView doctorName;
		ImageView doctorPhoto;
		TextView callDate;
		TextView callDuration;
	}

	public BaseDoctorAplication getBaseApplication() {
		return (BaseDoctorAplication) getApplication();
	}

	public void clearSharedPreferences() {
		// Removes the CURRENTUSER entry from the application's config 0; it is called just before
		// the file-record screen is opened.
		getBaseApplication().getConfig(0).removeEscapeKey("CURRENTUSER");
	}
}
