/*
 * Shows a member's fetal-heart monitoring records in two tabs: records fetched page by page from
 * the server, and records kept in the local SQLite store. Both sources become ListEntity rows in
 * the shared alist, which Myadapter draws. record_type ("0" server, "1" local, "2" while a record
 * passed in by intent is deleted) decides how each row looks and what its icons do. Server paging
 * is driven by pcount, count and dpage: getHttpData advances dpage after each page arrives and
 * onLoadingMore reads it. Row taps open the chat, doctor-contact or graph detail screens, after a
 * server request where one is needed.
 */
package com.evvetra.system.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.ConsultChatActivity;
import com.evvetra.system.R;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.Tbl_info_tx;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.SQLiteDAOImpl;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.photo.PublicWay;
import com.evvetra.system.view.iosdialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import taltavel.entity.FHRRecordEntity;

public class HeartRecordActivity extends SuperActivity implements OnClickListener, OnRefreshListener {

	@InjectView(id = R.id.btnBack)
	Button btnBack;
	NoDoubleClickListener onClickListener;

	@InjectView(id = R.id.title)
	RelativeLayout title;

	@InjectView(id = R.id.list_record)
	RefreshListView listView;

	@InjectView(id = R.id.heart_consult_time)
	TextView heart_consult_time;//剩余免费咨询次数

	@InjectView(id = R.id.uploaded_tv)
	TextView uploaded_tv;//已上传

	@InjectView(id = R.id.view_xt)
	View view_xt;

	@InjectView(id = R.id.wait_upload_tv)
	TextView wait_upload_tv;//待上传

	private TextView tv_docotor_return;

	/**
	 * Filled from the docprice key of the remaining-count response in getCountDate.
	 */
	private String docpriceview;//医生收费金额

	private LayoutInflater inflater;

	/**
	 * Set only by getCountDate's response; getView and the row click compute the pregnancy week of
	 * local records from it and show placeholder text while it is empty.
	 */
	private String my_GESTATION_DATE;//受孕日

	/**
	 * Page size sent as pageSize with every server list request; all the paging arithmetic in
	 * onLoadingMore and getHttpData divides by it.
	 */
	private int pcount = 10;

	/**
	 * Total number of server pages, recomputed from count in onLoadingMore; e.g. count 23 gives 3.
	 */
	private int page;
	private int count;// item总条数
	/**
	 * One-based number of the next page to request; reset to 2 on tab switch because page 1 is
	 * always fetched directly with startRow 0.
	 */
	private int dpage = 2;// 网络获取数据时的开始页

	private int startline;// 网络获取时用的！即根据页数传值的总item条数--即startline=(dpage-1)*pcount;

	private ListEntity listEntity;

	String record_type = "0";//0:已上传记录,1：本地记录,2:从其他页面传入待删除的记录

	private TextView name_tv, pregnant_tv;

	private TextView tv_pregnant_record;

	private boolean isEdit = true;//编辑状态

	Myadapter adapter;

	/**
	 * Rows behind Myadapter for whichever tab is active; server pages append to it, so every fresh
	 * load clears it first.
	 */
	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();

	private TextView doctor_name_tv;

	private String ispregnant = "";//是否怀孕

	private String conceivedate = "";//受孕日期

	//账户剩余查询的次数
	private String mConsultTime = "";


	
	/**
	 * Wires the tabs and the list, starts the pregnancy-info fetch and the first server page, and,
	 * when started with an "arrjson" extra, deletes that local record.
	 */
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		PublicWay.activityList.add(this);
		// onClickListener is assigned in beforeInitActivity; it must already exist here, or the
		// back button gets a null listener.
		btnBack.setOnClickListener(onClickListener);
		
		uploaded_tv.setOnClickListener(this);
		wait_upload_tv.setOnClickListener(this);

		setTranslucentGravidaStatus(true);
		title.setBackgroundResource(R.drawable.home_color);

		adapter = new Myadapter();

		//获取用于前端选择时判断水车怀孕周期期用
		HttpParams params = new HttpParams();
		params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
		getPregnantInfo(params);
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);

		HttpParams params1 = new HttpParams();
		params1.put("memberID", SPUtils.getInstance(this).get("MEMBER_ID", null));
		//参数分页
		params1.put("pageSize", pcount);
		params1.put("startRow", 0);

		// getHttpData only appends, so the list is emptied before the first page.
		alist.clear();

		getHttpData(params1);

		if (getIntent() != null) {
			if (getIntent().getStringExtra("arrjson") != null) {//判断在该页面取消请求，并删除一条记录
				// Setting "2" first makes deleteServerRecord remove the row without reloading the
				// local list; it then sets record_type back to "0" in this same call, so the
				// server page requested above is drawn as server rows when it arrives.
				record_type = "2";
				deleteServerRecord(getIntent().getStringExtra("arrjson"));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void beforeInitActivity() {
		// Back goes through NoDoubleClickListener and a click animation before finish().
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
	 * Styles the first view as the selected tab and every later view as unselected; callers pass
	 * the tapped tab first.
	 */
	private void setTextview(TextView... views) {
		for (int i = 0; i < views.length; i++) {
			if (i == 0) {
				views[0].setTextColor(getResources().getColor(R.color.bloo));
				views[0].setBackgroundResource(R.drawable.tab_selected);
			} else {
				views[i].setTextColor(getResources().getColor(R.color.darker_gray));
				views[i].setBackgroundResource(R.drawable.tab_unselected);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uploaded_tv:

			setTextview(uploaded_tv, wait_upload_tv);

			//及时切换操作判断参数
			record_type = "0";
			// Server paging restarts here: page 1 is fetched with startRow 0, so the next page to
			// load is 2.
			dpage = 2;
			//已上传
			//参数分页
			HttpParams params = new HttpParams();
			params.put("memberID", SPUtils.getInstance(this).get("MEMBER_ID", null));
			params.put("pageSize", pcount);
			params.put("startRow", 0);
			heart_consult_time.setVisibility(View.GONE);
			alist.clear();
			getHttpData(params);
			break;

		case R.id.wait_upload_tv:
			//按钮点击获取剩余次数
			heart_consult_time.setVisibility(View.VISIBLE);

			alist.clear();
			
			//及时切换操作判断参数
			record_type = "1";
			setTextview(wait_upload_tv, uploaded_tv);
			//待上传
			dpage = 2;
			HttpParams Params = new HttpParams();
			Params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
			// This request also fills my_GESTATION_DATE, which getView needs for the week text of
			// local rows; its response does not refresh the adapter, so rows drawn before it
			// arrives keep the placeholder text until they are redrawn.
			getCountDate(Params);
			getLocalData();
			break;
		}
	}

	//查剩余免费次数
	private void getCountDate(HttpParams params) {
		// Reads overplus_count, docprice and GESTATION_DATE in that order; if a key is missing,
		// JSONException stops the reading there, the values already applied stay, and a toast is
		// shown.
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_getoverpluscount_url)
					.tag("api_getoverpluscount_url")// 将当前的 请求 添加 tag
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject person = response.body();
							try {
								mConsultTime = person.getString("overplus_count");
								docpriceview = person.getString("docprice");
								heart_consult_time.setVisibility(View.VISIBLE);
								heart_consult_time.setText("您还剩余" + mConsultTime + "次免费咨询次数");
								my_GESTATION_DATE = person.getString("GESTATION_DATE");
								view_xt.setVisibility(View.VISIBLE);
							} catch (JSONException e) {
								Toast.makeText(HeartRecordActivity.this, "读取剩余咨询次数失败，请重试!", Toast.LENGTH_LONG).show();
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
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	//修改是否沟通
	private void updateisLookStatus(HttpParams params, int position) {
		// Marks the consultation of a server row as viewed, keyed by consultId, then opens the
		// chat for that row; position indexes alist as it stands when the response arrives.
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_fetal_updateisLook)
					.tag("api_fetal_updateisLook")// 将当前的 请求 添加 tag
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject person = response.body();

							Intent intent = new Intent(HeartRecordActivity.this, ConsultChatActivity.class);
							intent.putExtra("MoniSlaveId", alist.get(position).getTv02());
							intent.putExtra("IS_REPLY", alist.get(position).getTv07().toString());
							intent.putExtra("OUTLAY_TYPE", alist.get(position).getTv09().toString());
							doStartActivity(intent);
							//将字段设置1，则已经读取过了

							//成功提交后将该条记录是否已信息查看状态变为1
							alist.get(position).setTv06("1");
							adapter.notifyDataSetChanged();
							listView.invalidate();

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
			showText("未连接到互联网，请检查网络配置。");
		}
	}


	//删除本地记录
	private void deleteServerRecord(String arrjson) {
		// Deletes a local record by the "id" key of its JSON. With record_type "1" it reloads the
		// local tab, with "2" it only deletes and returns to "0", and with "0" it does nothing.
		// Malformed JSON or a missing id is only logged.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(arrjson);
			if ("1".equals(record_type)) {
				int id = jsonObject.getInt("id");
				//从本地数据库中删除
				new SQLiteDAOImpl(this).delete(id);
				getLocalData();
			} else if ("2".equals(record_type)) {
				int id = jsonObject.getInt("id");
				//从本地数据库中删除
				new SQLiteDAOImpl(this).delete(id);
				record_type = "0";
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//获取胎心记录列表(已上传)
	private void getHttpData(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// Every caller puts startRow, and it is read back here so the success handler can work
			// out the next page; without it this line throws.
			final int startRow = Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
			OkGo.<JSONObject>post(HttpUrlCode.api_query_monitoring)
					.tag("api_query_monitoring")// 将当前的 请求 添加 tag
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject person = response.body();
							try {
								JSONArray jsonArray = person.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									listEntity = new ListEntity();
									listEntity.setTv01(jsonObject.getString("CREATE_TIME"));
									listEntity.setTv02(jsonObject.getString("MONI_SLAVE_ID"));
									listEntity.setTv03(jsonObject.getString("LOGNTIME"));
									listEntity.setTv04(jsonObject.getString("TRUENAME"));
									// For server rows tv05 holds ready-made week text, e.g.
									// gravidaweek 32 and gravidaday 4 give "32周+4天".
									listEntity.setTv05(jsonObject.getString("gravidaweek") + "周+" + jsonObject.getString("gravidaday") + "天");
									listEntity.setTv06(jsonObject.getString("isLook"));
									listEntity.setTv07(jsonObject.getString("IS_REPLY"));
									listEntity.setTv08(jsonObject.getString("CONSULT_ID"));
									listEntity.setTv09(jsonObject.getString("OUTLAY_TYPE"));
									// These run inside the loop, so the remaining-count text and
									// view_xt are hidden only when the page has at least one row.
									heart_consult_time.setVisibility(View.GONE);
									view_xt.setVisibility(View.GONE);

									listEntity.setArrjson(jsonObject.toString());
									alist.add(listEntity);
								}
								count = Integer.parseInt(person.getString("totalcount"));
								// Next page from the offset just loaded: with pcount 10, startRow
								// 0 gives dpage 2 and startRow 10 gives 3.
								dpage = startRow / pcount + 2;
								adapter.notifyDataSetChanged();
								listView.invalidate();
								listView.requestLayout();
								listView.hideFooterView();
							} catch (JSONException e) {
								// Rows appended before the element that failed to parse stay in
								// alist and are still shown.
								hideProgress();
								adapter.notifyDataSetChanged();
								listView.invalidate();
								listView.requestLayout();
								listView.hideFooterView();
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
							listView.hideFooterView();
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
		}
	}


	//本地数据获取
	private void getLocalData() {
		// Rebuilds alist from the DAO rows returned for "1" and the member id; each row keeps its
		// whole Tbl_info_tx as JSON in arrjson, so upload, delete and the detail screen can
		// rebuild it later.
		alist.clear();
		SQLiteDAOImpl dao = new SQLiteDAOImpl(HeartRecordActivity.this);
		List<Tbl_info_tx> list = dao.findAll("1", SPUtils.getInstance(this).get("MEMBER_ID", null));
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				Tbl_info_tx tbl_info_tx = list.get(i);
				listEntity = new ListEntity();
				listEntity.setTv01(tbl_info_tx.getStarttime());
				listEntity.setTv03(String.valueOf(tbl_info_tx.getLongtime()));
				// Same date pattern as updateLocalStatus, which parses this JSON back into
				// Tbl_info_tx.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
				// Here tv05 holds the raw start time, not week text; getView and the row click
				// turn it into weeks using my_GESTATION_DATE.
				listEntity.setTv05(tbl_info_tx.getStarttime());//开始时间
				listEntity.setArrjson(gson.toJson(tbl_info_tx));
				alist.add(listEntity);
			}
		}
		adapter.notifyDataSetChanged();
		listView.invalidate();
		listView.requestLayout();
		listView.hideFooterView();
	}

	//上传本地保存的数据记录,并修改本地上传状态
	private void uploadRecord(String arrjson) {
		// Posts one local record built from the id, name, longtime and starttime keys of its
		// stored JSON; on success it marks the local row uploaded and reloads the local tab.
		JSONObject jsonObject;
		HttpParams params = new HttpParams();
		try {
			jsonObject = new JSONObject(arrjson);
			params.put("memberID", SPUtils.getInstance(this).get("MEMBER_ID", null));
			params.put("pregnancy", "");
			params.put("moniPhoneID", jsonObject.get("id").toString());
			params.put("moniInfo", jsonObject.get("name").toString());
			params.put("lognTime", jsonObject.get("longtime").toString());
			params.put("statTime", jsonObject.get("starttime").toString());
			params.put("outlayType", "docprice");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_user_upload_monitoring).tag("api_user_upload_monitoring").params(params).
					execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject person = response.body();
							showText("上传成功");
							//改变本地保存的状态
							updateLocalStatus(arrjson);
							getLocalData();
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
			showText("未连接到互联网，请检查网络配置。");
		}
	}


	//修改本地上传状态
	private void updateLocalStatus(String arrjson) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
		Tbl_info_tx tbl_info_tx = gson.fromJson(arrjson, Tbl_info_tx.class);
		// The record is rebuilt from the arrjson made by getLocalData and saved through the DAO
		// with upload status "2".
		tbl_info_tx.setUploadStatus("2");
		SQLiteDAOImpl impl = new SQLiteDAOImpl(HeartRecordActivity.this);
		impl.update(tbl_info_tx);
	}

	/**
	 * 加载更多数据,只在态胎心记录时候做数据加载
	 *
	 */
	@Override
	public void onLoadingMore() {
		if ("0".equals(record_type)) {
			//处理分页的方法
			page = count / pcount + (count % pcount > 0 ? 1 : 0);
			startline = (dpage - 1) * pcount;

			// E.g. with 3 pages, dpage 3 requests startRow 20, its response makes dpage 4, and the
			// next call stops here.
			if (dpage > page) {
				showText("已加载完毕");
				listView.hideFooterView();
			} else {
				HttpParams params = new HttpParams();
				params.put("memberID", SPUtils.getInstance(this).get("MEMBER_ID", null));
				params.put("pageSize", pcount);
				params.put("startRow", startline);

				// dpage advances in getHttpData's onSuccess, once this page has arrived.
				getHttpData(params);
			}
		}
	}
	
	
	

	/**
	 * Caches one row's child views, so getView looks them up only when a row view is first
	 * inflated.
	 */
	class Hodlerrr {
		TextView record_date_tv, record_time_tv;
		TextView upload_tv, connect_doctor_tv, delete_record_tv, show_detail_tv, mother_pregtime_text;
		ImageView edit_img, del_img;
		LinearLayout edit_linear;
		ImageView record_time_img;
	}

	/**
	 * Draws each alist row. record_type "1" gets the local look, with edit and delete icons and
	 * computed weeks; every other value gets the server look, whose icon follows tv07 and tv06.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alist.size();
		}

		@Override
		public Object getItem(int pos) {
			return alist.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(HeartRecordActivity.this);
			Hodlerrr holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_heartrecord, null);
				holder = new Hodlerrr();
				holder.record_date_tv = (TextView) convertView.findViewById(R.id.record_date_tv);
				holder.edit_img = (ImageView) convertView.findViewById(R.id.edit_img);
				holder.del_img = (ImageView) convertView.findViewById(R.id.del_img);
				holder.record_time_tv = (TextView) convertView.findViewById(R.id.record_time_tv);
				holder.connect_doctor_tv = (TextView) convertView.findViewById(R.id.connect_doctor_tv);
				holder.delete_record_tv = (TextView) convertView.findViewById(R.id.delete_record_tv);
				holder.edit_linear = (LinearLayout) convertView.findViewById(R.id.edit_linear);
				holder.upload_tv = (TextView) convertView.findViewById(R.id.upload_tv);
				holder.show_detail_tv = (TextView) convertView.findViewById(R.id.show_detail_tv);
				holder.record_time_img = (ImageView) convertView.findViewById(R.id.record_time_img);
				holder.mother_pregtime_text = (TextView) convertView.findViewById(R.id.mother_pregtime_text);
				convertView.setTag(holder);
			}
			// Read back for both new and recycled views, so every call rebinds all text,
			// visibility and listeners for the current position.
			holder = (Hodlerrr) convertView.getTag();
			holder.record_date_tv.setText(alist.get(position).getTv01());// 日期
			holder.record_time_tv.setText(alist.get(position).getTv03());// 时长

			if (record_type.equals("1")) {
				if (StringUtils.isEmpty(my_GESTATION_DATE)) {
					holder.mother_pregtime_text.setText("未填怀孕日");
				} else {
					// Weeks and days between the gestation date and the record's start time in
					// tv05, computed by StringUtils.
					holder.mother_pregtime_text.setText(StringUtils.getWeekBetweennumbernew(my_GESTATION_DATE, alist.get(position).getTv05()) + "周+" + StringUtils.getDatenumbernew(my_GESTATION_DATE, alist.get(position).getTv05()) + "天");
				}
			}else{
				holder.mother_pregtime_text.setText(alist.get(position).getTv05());// 孕期
			}

			if (record_type.equals("1")) {
				holder.upload_tv.setVisibility(View.GONE);
				holder.connect_doctor_tv.setVisibility(View.GONE);
				holder.delete_record_tv.setVisibility(View.GONE);
				holder.show_detail_tv.setVisibility(View.GONE);
				holder.edit_img.setVisibility(View.VISIBLE);
				holder.record_time_img.setVisibility(View.VISIBLE);
				holder.del_img.setVisibility(View.VISIBLE);

				//待上传
				holder.edit_img.setImageResource(R.drawable.now_heartrecord_consult_icon);
			} else {
				holder.record_time_img.setVisibility(View.VISIBLE);
				holder.upload_tv.setVisibility(View.GONE);
				holder.connect_doctor_tv.setVisibility(View.GONE);
				holder.delete_record_tv.setVisibility(View.GONE);
				holder.edit_img.setVisibility(View.VISIBLE);
				holder.show_detail_tv.setVisibility(View.GONE);
				holder.del_img.setVisibility(View.GONE);
				// tv07 comes from IS_REPLY and tv06 from isLook; updateisLookStatus sets tv06 to
				// "1", so a tapped replied row turns to the gray icon.
				if (alist.get(position).getTv07().equals("1")) {//对方已经回复
					if (alist.get(position).getTv06().equals("1")) {//已读
						holder.edit_img.setImageResource(R.drawable.gray_allreadly_heartrecord_icon);
					} else {
						holder.edit_img.setImageResource(R.drawable.readlyreply_heartrecord_icon);
					}
				} else {//等待回复
					holder.edit_img.setImageResource(R.drawable.waitreply_heartrecord_icon);
				}
			}

			holder.upload_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 上传
					uploadRecord(alist.get(position).getArrjson());
				}
			});

			holder.edit_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//正常状态下的点击事件
					if (record_type.equals("0")) {
						HttpParams params = new HttpParams();
						params.put("consultId", alist.get(position).getTv08());
						updateisLookStatus(params, position);

						//待上传的点击操作
					} else if (record_type.equals("1")) {

						HttpParams params = new HttpParams();
						params.put("pageSize", pcount);
						params.put("startRow", 0);
						params.put("memberId", SPUtils.getInstance(HeartRecordActivity.this).get("MEMBER_ID", null));

						// The doctor-contact screen opens only after the order check in
						// getproductDate.
						getproductDate(params, position);
					}

				}
			});

			holder.del_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new AlertDialog(HeartRecordActivity.this)
							.builder()
							.setTitle("提示")
							.setMsg("确认要删除胎心纪录么？")
							.setPositiveButton("确认",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											String arrjson = alist.get(position).getArrjson();
											// del_img is visible only in the local tab, so
											// deleteServerRecord then reloads the local list.
											deleteServerRecord(arrjson);
										}
									})
							.setNegativeButton("取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
				}
			});

			holder.show_detail_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new android.app.AlertDialog.Builder(HeartRecordActivity.this).create();
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setContentView(LayoutInflater.from(
							HeartRecordActivity.this).inflate(
							R.layout.dialog_heardrecord_show, null));

					//参数分页
					HttpParams params = new HttpParams();
					params.put("memberId", SPUtils.getInstance(HeartRecordActivity.this).get("MEMBER_ID", null));
					params.put("MoniSlaveId", alist.get(position).getTv02().toString());

					Intent intent = new Intent(HeartRecordActivity.this, ConsultChatActivity.class);
					intent.putExtra("MoniSlaveId", alist.get(position).getTv02().toString());
					intent.putExtra("IS_REPLY", alist.get(position).getTv07().toString());
					doStartActivity(intent);

				}
			});

			// 设置点击跳转事件
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(HeartRecordActivity.this,
							WardshipGraphDetailActivity.class);
					// Server rows map straight from their JSON; for local rows the Tbl_info_tx
					// JSON is parsed a second time and its name, duration and start time are
					// copied into MONI_INFO, LOGNTIME and CREATE_TIME.
					FHRRecordEntity entity = new Gson().fromJson(alist.get(position).getArrjson(), FHRRecordEntity.class);
					if (record_type.equals("1")) {//本地记录：胎心数据、时长、开始时间
						Tbl_info_tx local = new Gson().fromJson(alist.get(position).getArrjson(), Tbl_info_tx.class);
						entity.setMONI_INFO(local.getName());
						entity.setLOGNTIME(local.getLongtime());
						entity.setCREATE_TIME(local.getStarttime());
					}
					intent.putExtra("moni_entity", entity);
					intent.putExtra("tabtype", record_type);
					if (record_type.equals("1")) {
						if (StringUtils.isEmpty(my_GESTATION_DATE)) {
							// Placeholder while my_GESTATION_DATE has not yet arrived from
							// getCountDate.
							intent.putExtra("yunzhouqi", "加载中…");
						} else {
							intent.putExtra("yunzhouqi", (StringUtils.getWeekBetweennumbernew(my_GESTATION_DATE, alist.get(position).getTv05())) + "周+" + StringUtils.getDatenumbernew(my_GESTATION_DATE, alist.get(position).getTv05()) + "天");
						}
					} else {
						intent.putExtra("yunzhouqi", alist.get(position).getTv05());
					}
					doStartActivity(intent);
				}
			});

			return convertView;
		}
	}

	//查询是否购买过胎监产品，购买过则跳转到联系医生页面
	private void getproductDate(HttpParams params, final int position) {
		// orderstatus 2 blocks with a toast; any other value opens ToConnectDoctorActivity with
		// the row's JSON and tv02. A response without "list" or "orderstatus" throws and is only
		// logged, so nothing opens.
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_getorderlist_url)
					.tag("api_getorderlist_url")
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject person = response.body();
							try {
								person.getJSONArray("list");

								if (2 == person.getInt("orderstatus")) {
									showText("你没有购买过胎监产品，请购买后再使用！");
								} else {
									Intent intent = new Intent(HeartRecordActivity.this, ToConnectDoctorActivity.class);
									intent.putExtra("arrjson", alist.get(position).getArrjson());
									intent.putExtra("MoniSlaveId", alist.get(position).getTv02());
									doStartActivity(intent);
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
			showText("未连接到互联网，请检查网络配置。");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result with request code 0 refetches the pregnancy info; other results
		// are ignored.
		if (resultCode == RESULT_CANCELED) {
			// 获取我的资料
			if(requestCode == 0){
				//获取用于前端选择时判断水车怀孕周期期用
				HttpParams params = new HttpParams();
				params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
				getPregnantInfo(params);
			}
		}
	}

	//获取用于前端选择时判断水车怀孕周期期用
	private void getPregnantInfo(HttpParams params){
		// Fills ispregnant and conceivedate from each element of "list", so with several elements
		// the last one wins. It shows no progress indicator and leaves both fields unchanged on
		// error.
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_login_user_get)
					.tag("api_login_user_get")// 将当前的 请求 添加 tag
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject person = response.body();
							try {
								JSONArray jsonArray = person.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									ispregnant = jsonObject.getString("is_GRVAIDA").toString();
									conceivedate = jsonObject.getString("GESTATION_DATE").toString();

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
}
