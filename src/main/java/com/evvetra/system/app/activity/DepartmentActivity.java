/*
 * Lists a hospital's departments, whose id comes from the "hospId" intent extra, ten rows per page
 * in a pull-to-refresh XListView. Each page is posted to the department endpoint with pageSize,
 * startRow and hospId, and its rows are appended to alist, which Myitemadapter renders by name.
 * dpage holds the next page to fetch and count the server's total, and onLoadMore uses both to
 * compute startRow and to stop once every page is loaded. Refresh clears alist and starts again
 * from the first page. Tapping a row opens DoctorMianActivity with that department's id.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentActivity extends SuperActivity implements XListView.IXListViewListener  {

	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();

	@InjectView(id=R.id.list_department)
	XListView list_department;
	private ListEntity listEntity ;

	/**
	 * Next page to fetch, counted from 1; it starts at 2 because onAfterOnCreate loads the first
	 * page.
	 */
	private int dpage = 2;
	private int start=0;
	/**
	 * Per instance, so each activity keeps its own hospital id.
	 */
	private String hospId;
	/**
	 * Static, so the count of refreshes is shared by every instance of this activity.
	 */
	private static int refreshCnt = 0;
	/**
	 * Total row count reported by the server in "totalcount".
	 */
	private int count;
	private int page;
	private int startline;
	private int pcount=10;
	private Handler mHandler;
	private Myitemadapter myitemadapter;

	@InjectView(id = R.id.btnBack)
	Button btnBack;

	NoDoubleClickListener onClickListener;

	/**
	 * Holds the row's TextView so recycled rows skip findViewById.
	 */
	static class Hodlerrr{
		TextView tv01;
	}

	@Override
	protected void beforeInitActivity() {
		// Built here and attached to btnBack in onAfterOnCreate; the back click plays the click
		// animation and then finishes.
		onClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
					case R.id.btnBack:
						animateClickView(v, new BaseActivity.ClickAnimation() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}
		}};
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		btnBack.setOnClickListener(onClickListener);
		setTranslucentStatus(true);



		mHandler = new Handler();
		hospId = getIntent().getStringExtra("hospId");
		HttpParams  httpParams = new HttpParams();

		httpParams.put("pageSize",pcount);
		httpParams.put("startRow",0);
		httpParams.put("hospId",hospId);


		initDate(httpParams);

		list_department.setPullLoadEnable(true);
		list_department.setAdapter(myitemadapter = new Myitemadapter());
		list_department.setXListViewListener(this);
		list_department.setEnabled(true);

		list_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clearSharedPreferences();

				Intent intent = new Intent(DepartmentActivity.this,DoctorMianActivity.class);
				// Click positions are one ahead of alist's indexes, so position 1 maps to
				// alist.get(0).
				intent.putExtra("departId",alist.get(position-1).getTv02());



				doStartActivity(intent);
			}
		});

	}

	private void onLoad() {
		list_department.stopRefresh();
		list_department.stopLoadMore();
		list_department.setRefreshTime("刚刚");
	}

	private void initDate(HttpParams httpParams){
		//判断网络是否连接
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_depart_url)
					.tag("api_depart_url")
					.params(httpParams)
					.execute(new JsonCallback() {

						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject object = response.body();
							// Stops the refresh and load-more indicators as soon as any page
							// arrives.
							onLoad();
							try {
								JSONArray jsonarray = object.getJSONArray("list");

								for (int i = 0; i < jsonarray.length(); i++) {

									JSONObject jsonArray = jsonarray.getJSONObject(i);

									listEntity = new ListEntity();
									listEntity.setTv01(jsonArray.getString("DEPART_NAME"));
									listEntity.setTv02(jsonArray.getString("DEPART_ID"));
									alist.add(listEntity);
								}
								myitemadapter.notifyDataSetChanged();
								// Derives the next page from rows loaded so far: with 25 rows,
								// (25+10-1)/10+1 = 3+1 = 4.
								dpage = (alist.size() + pcount - 1) / pcount + 1;
									count = Integer.parseInt(object.getString("totalcount"));
									list_department.requestLayout();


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
	public void onRefresh() {
		// After a two-second delay clears alist, resets dpage to 2, requests the first page again
		// and installs a fresh adapter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {



				start = ++refreshCnt;
				alist.clear();
				dpage=2;
				HttpParams  httpParams = new HttpParams();
				httpParams.put("pageSize",pcount);
				httpParams.put("startRow",0);
				httpParams.put("hospId",hospId);
				initDate(httpParams);
				list_department.setAdapter(myitemadapter = new Myitemadapter());
				onLoad();
			}
		}, 2000);
	}


	@Override
	public void onLoadMore() {
		list_department.postDelayed(new Runnable() {
			@Override
			public void run() {


				// Page count is the ceiling of count/pcount: a total of 25 gives 2+1 = 3 pages.
				page		= count / pcount	+(count%pcount>0?1:0);



				// startRow for page dpage: dpage 3 gives (3-1)*10 = 20.
				startline=	 (dpage - 1) * pcount ;

				// Pages past the last one are not requested; the user gets an "all loaded" message
				// instead.
				if (dpage <= page) {


					HttpParams  loadMore = new HttpParams();


					loadMore.put("pageSize",pcount);
					loadMore.put("startRow",startline);

					loadMore.put("hospId",hospId);
					initDate(loadMore);


					// dpage moves on when the response's rows are added.

				} else {
					showText("已加载完毕");


				}
				myitemadapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}




	class Myitemadapter extends BaseAdapter {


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
		public View getView(int position, View convertView, ViewGroup parent) {

			Hodlerrr hodler;

			if(convertView==null){
				convertView = View.inflate(DepartmentActivity.this,R.layout.listview_item_department,null);

				TextView tv_departmentname= (TextView) convertView.findViewById(R.id.tv_departmentname);
				hodler = new Hodlerrr();
				hodler.tv01 = tv_departmentname;
				convertView.setTag(hodler);
			}else{
				hodler =  (Hodlerrr) convertView.getTag();

			}
			ListEntity listEntity = alist.get(position);
			hodler.tv01.setText(listEntity.getTv01());

			return convertView;
		}
	}
}
