/*
 * Activity that shows a list of service points fetched from the server for the stored member and
 * returns the tapped one to its caller. Creation reads optional name, phone and type extras, posts
 * the member id, and binds an adapter to the list view. The request callback appends each parsed
 * record to alist and refreshes the adapter. Both the adapter's row views and the click handler
 * read from that same list, and a tap calls setResult(10, intent) and finishes.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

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
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAddrListViewActivity extends SuperActivity
		implements OnRefreshListener {
	private static int refreshCnt;
	/**
	 * Backing data shared by the adapter, the request callback and the click handler; rows are
	 * only appended, never cleared.
	 */
	ArrayList<ListEntity> alist = new ArrayList<>();
	@InjectView(id = R.id.list_addr)
	RefreshListView listView;
	@InjectView(id=R.id.btnBack)
	Button btnBack;
	private int start = 0;
	private Intent intent;
	private LayoutInflater inflater;
	private ListEntity listEntity;
	private Myadapter adapter;
	/**
	 * Stay empty unless the launching intent carries extras; when NAME and TELEPHONE are both
	 * non-empty, the click handler switches to its first branch.
	 */
	String viewname = "";
	String viewmoblie = "";
	String addrtype = "";
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// onClickListener is only assigned in beforeInitActivity, so that method must already have
		// run here or the back button gets a null listener.
		btnBack.setOnClickListener(onClickListener);
		setTranslucentGravidaStatus(true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			viewname = bundle.getString("NAME");
			viewmoblie = bundle.getString("TELEPHONE");
			addrtype = bundle.getString("TYPE");
		}
		mHandler = new Handler();
		HttpParams params = new HttpParams();
		// Falls back to null when no MEMBER_ID has been stored.
		params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
		initDate(params);

		adapter = new Myadapter();
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				intent = new Intent();
				if (!StringUtils.isEmpty(viewname) && !StringUtils.isEmpty(viewmoblie)) {
					intent.putExtra("NAME", viewname);
					intent.putExtra("TELEPHONE", viewmoblie);
					// The click position is one ahead of alist, so index-1 maps it back to the
					// record.
					intent.putExtra("TYPE", alist.get(index-1).getTv04());
					// Keeps the caller's own name and phone and folds the chosen point into the
					// address, e.g. address "12 Road", name "Depot", phone "555" gives "12
					// Road(Depot,555)".
					intent.putExtra("ADDRESS", alist.get(index-1).getTv03()+"("+alist.get(index-1).getTv01()+","+alist.get(index-1).getTv02()+")");
				} else {
					intent.putExtra("NAME", alist.get(index-1).getTv01());
					intent.putExtra("TELEPHONE", alist.get(index-1).getTv02());
					intent.putExtra("ADDRESS", alist.get(index-1).getTv03());
					intent.putExtra("TYPE", alist.get(index-1).getTv04());
				}

				// Result code 10 with the built intent goes back to the activity that started this
				// one.
				setResult(10, intent);
				finish();
			}
		});
	}

	private Handler mHandler;

	@Override
	public void onLoadingMore() {

	}

	NoDoubleClickListener onClickListener;
	@Override
	protected void beforeInitActivity() {
		onClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				if(view.getId() == R.id.btnBack){
					animateClickView(view, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View view) {
							finish();
						}
					});
				}

			}
		};
	}


	/**
	 * Without a network connection only a message is shown and no request is sent.
	 */
	private void initDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_user_addr_dsh_record) // 请求方式和请求url
					.tag("api_user_addr_dsh_record") // 请求的 tag
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject jsonObject = response.body();
							try {
								// Each element of "list" becomes one ListEntity: tv01 name, tv02
								// telephone, tv03 address, tv04 type, plus the element's raw JSON.
								JSONArray array = jsonObject.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject1 = array.getJSONObject(i);
									listEntity = new ListEntity();
									listEntity.setTv01(jsonObject1.getString("SERVICEPOINT_NAME"));
									listEntity.setTv02(jsonObject1.getString("SERVICEPOINT_TELEPHONE"));
									listEntity.setTv03(jsonObject1.getString("SERVICEPOINT_ADDRESS"));
									listEntity.setTv04(jsonObject1.getString("TYPE"));
									listEntity.setArrjson(jsonObject1.toString());
									alist.add(listEntity);
								}
								adapter.notifyDataSetChanged();
								listView.setSelection(listView.getLastVisiblePosition());
								listView.requestLayout();
								listView.hideFooterView();
							} catch (JSONException e) {
								adapter.notifyDataSetChanged();
								e.printStackTrace();
							}

						}

						@Override
						public void onFinish() {
							// Runs whether the request succeeds or fails, so the progress
							// indicator opened in onStart is always closed.
							hideProgress();
						}

						@Override
						public void onError(Response<JSONObject> response) {
							super.onError(response);
							// super.onError runs first so the base callback's handling still
							// happens before the message.
							showText(R.string.noNetWorkOrDateError);
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	class Myadapter extends BaseAdapter {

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
			// Creates a new inflater for the activity on every row bind and stores it in the
			// shared field.
			inflater = LayoutInflater.from(CollectionAddrListViewActivity.this);
			Hodlerrr holder;
			// Only a fresh row inflates the layout and looks up its views; a recycled convertView
			// reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_addr_record_view, null);
				TextView nameText = (TextView) convertView.findViewById(R.id.tv_view_record_name);
				TextView mobileText = (TextView) convertView.findViewById(R.id.tv_view_record_moblie);
				TextView addrText = (TextView) convertView.findViewById(R.id.tv_view_record_addr);
				holder = new Hodlerrr();
				holder.nameText = nameText;
				holder.mobileText = mobileText;
				holder.addrText = addrText;
				// 存储到控件
				convertView.setTag(holder);
			}
			holder = (Hodlerrr) convertView.getTag();
			// Shows name, telephone and address; the type in tv04 is kept for the result but not
			// displayed.
			holder.nameText.setText(alist.get(position).getTv01());
			holder.mobileText.setText(alist.get(position).getTv02());
			holder.addrText.setText(alist.get(position).getTv03());

			return convertView;
		}
	}

	/**
	 * Caches a row's three TextViews so rebinding a recycled row skips the findViewById lookups.
	 */
	static class Hodlerrr {
		TextView nameText;
		TextView mobileText;
		TextView addrText;
	}
}
