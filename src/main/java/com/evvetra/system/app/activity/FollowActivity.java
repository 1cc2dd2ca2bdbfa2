/*
 * Shows a paged list of the member's followed doctors, fetched by POST and appended to one shared
 * list. onAfterOnCreate sends the first request with startRow 0. Each successful response parses
 * the "list" array into ListEntity rows in alist, stores totalcount and computes dpage.
 * onLoadingMore turns count and dpage into the next startRow, or stops. A single Myadapter renders
 * alist and loads each photo through the shared ImageLoader with the options from setimageload,
 * and tapping a row hands that row's raw JSON to DoctorDetailActivity.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowActivity extends SuperActivity
		implements OnRefreshListener {
	@InjectView(id = R.id.btnBack)
	ImageView btnBack;
	@InjectView(id = R.id.list_fragment)
	RefreshListView listView;
	@InjectView(id = R.id.layout_view_nolist)
	LinearLayout layout_view_nolist;
	@InjectView(id = R.id.title)
	RelativeLayout title;
	/**
	 * All rows loaded so far, in arrival order. The success callback appends to it, and the
	 * adapter and the item click handler read it. Nothing in this class clears it.
	 */
	ArrayList<ListEntity> alist = new ArrayList();
	private ListEntity listEntity;
	private LayoutInflater inflater;
	/**
	 * Sent as pageSize, and also the divisor in the paging math.
	 */
	private int pcount = 10;
	/**
	 * Next page number to request, counted from 1. It starts at 2 because onAfterOnCreate itself
	 * loads page 1.
	 */
	private int dpage = 2;
	private Myadapter myadapter;
	NoDoubleClickListener onClickListener;

	/**
	 * startRow of the latest load-more request. It stays 0 while only the first page has been
	 * loaded.
	 */
	private int startline;
	/**
	 * count is the server's totalcount and stays 0 until the first page arrives. page is the total
	 * number of pages derived from count in onLoadingMore.
	 */
	private int count, page;

	@Override
	protected void beforeInitActivity() {
		// The back button is the only view this listener handles, and finish runs only after the
		// click animation.
		onClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(final View v) {
				switch (v.getId()) {
					case R.id.btnBack:
						animateClickView(v, new ClickAnimation() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});
						break;
				}
			}
		};
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		// Must run before any row is drawn, because getView passes these options to every
		// displayImage call.
		setimageload();
		imageLoader = ImageLoader.getInstance();
		//请求数据
		HttpParams params = new HttpParams();
		// The member id is read from SPUtils under MEMBER_ID, with null passed through when it is
		// absent.
		params.put("memberId", SPUtils.getInstance(FollowActivity.this).get("MEMBER_ID", null));
		params.put("pageSize", pcount);
		params.put("startRow", 0);
		initDate(params);

		// The empty view shows whenever alist is empty, including before the first response
		// arrives.
		listView.setEmptyView(layout_view_nolist);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clearSharedPreferences();
				Intent intent = new Intent(FollowActivity.this, DoctorDetailActivity.class);
				// Positions here run one ahead of alist indexes, so position 1 maps to
				// alist.get(0).
				intent.putExtra("arrjson", alist.get(position - 1).getArrjson());
				doStartActivity(intent);
			}
		});
	}

	private void initDate(HttpParams params) {
		// When offline, no request is made but the footer is still hidden, so a pending load-more
		// ends.
		if (NetWorkUtil.isNetworkConnected(this)) {
			OkGo.<JSONObject>post(HttpUrlCode.api_follow_list_url)
					.tag("api_follow_list_url")
					.params(params)
					.execute(new JsonCallback() {
						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject jsobObj = response.body();
							try {
								JSONArray objlist = jsobObj.getJSONArray("list");
								for (int i = 0; i < objlist.length(); i++) {
									JSONObject obj = objlist.getJSONObject(i);

									// A new entity is created per JSON object, so each row in
									// alist is a separate instance even though the field is
									// reused.
									listEntity = new ListEntity();
									listEntity.setTv01(obj.getString("DOC_NAME"));
									listEntity.setTv02(obj.getString("docDuty"));
									listEntity.setTv03(obj.getString("DOC_PRICE"));
									listEntity.setTv08(obj.getString("EXPENSES_PRICE"));
									listEntity.setTv04(obj.getString("hosName"));
									listEntity.setTv05(obj.getString("DOC_DESCRIGE"));
									listEntity.setTv06(obj.getString("DOC_PHOTO_URL"));
									listEntity.setTv07(obj.getString("DOC_MIBIL"));
									listEntity.setTv09(obj.getString("departName"));
									// The whole object is kept as text so the detail screen gets
									// every field, not only the ones copied above.
									listEntity.setArrjson(obj.toString());
									listEntity.setInt01(obj.getInt("isFamousDoctor"));
									alist.add(listEntity);
								}
								// totalcount arrives as a string field and is parsed to an int
								// here.
								count = Integer.parseInt(jsobObj.getString("totalcount"));
								// The page after the one just loaded is the next to request.
								dpage = startline / pcount + 2;
								// One adapter over the shared alist is kept and notified after each
								// page, so the list shows every row loaded so far.
								if (myadapter == null) {
									myadapter = new Myadapter();
									listView.setAdapter(myadapter);
								} else {
									myadapter.notifyDataSetChanged();
								}
								listView.requestLayout();
								// Ends the load-more footer once the new page is appended.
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
							showText(R.string.noNetWorkOrDateError);
							// Ends the load-more state, so the same page can be asked for again.
							listView.hideFooterView();
						}
					});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadingMore() {
		// Total pages, rounded up: count 23 with pcount 10 gives 2 + 1 = 3. Before any response,
		// count is 0, so page is 0.
		page = count / pcount + (count % pcount > 0 ? 1 : 0);
		// The row offset of page dpage. With dpage 2 this is 10, and with dpage 3 it is 20.
		startline = pcount * (dpage - 1);
		// Trace with count 23: requests go out for startRow 10 and then 20, and dpage becomes 3
		// and then 4. On the next call, 4 > 3 stops loading. With count still 0, any call stops
		// here.
		if (dpage > page) {
			showText("已加载完毕");
			listView.hideFooterView();
		} else {
			HttpParams params = new HttpParams();
			params.put("memberId", SPUtils.getInstance(FollowActivity.this).get("MEMBER_ID", null));
			params.put("pageSize", pcount);
			params.put("startRow", startline);
			initDate(params);
		}
	}

	protected ImageLoader imageLoader;
	/**
	 * One listener shared by every row's image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	/**
	 * Builds the options used for every row photo: placeholder images for loading, empty URI and
	 * failure; caching in memory and on disk; and corners rounded with radius 20.
	 */
	public void setimageload() {
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img_goto) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_img_goto_error) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_img_goto_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 构建完成
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all instances for the life of the
		 * process. The synchronized wrapper locks each contains and add call.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so no fade and no record.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Reads alist directly, so notifyDataSetChanged after an append is enough to show new rows.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return alist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			// Reassigns the activity-level inflater on every call.
			inflater = LayoutInflater.from(FollowActivity.this);
			Hodlerrr holder = null;
			// A recycled view already carries its Hodlerrr tag, so inflation and the lookups run
			// only for new views.
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_doctor, null);
				TextView tv1 = (TextView) view
						.findViewById(R.id.list_item_doctor_name);
				TextView tv2 = (TextView) view
						.findViewById(R.id.list_item_doctor_duties);
				TextView tv3 = (TextView) view
						.findViewById(R.id.list_item_doctor_type);
				TextView tv4 = (TextView) view
						.findViewById(R.id.list_item_doctor_hospital);
				TextView tv8 = (TextView) view
						.findViewById(R.id.list_item_doctor_department);
				TextView tv5 = (TextView) view
						.findViewById(R.id.list_item_doctor_abstract);
				ImageView tv6 = (ImageView) view
						.findViewById(R.id.list_item_doctor_photo);
				ImageView tv7 = (ImageView) view.findViewById(R.id.icon_qi_jiage);
				holder = new Hodlerrr();
				holder.tv1 = tv1;
				holder.tv2 = tv2;
				holder.tv3 = tv3;
				holder.tv4 = tv4;
				holder.tv5 = tv5;
				holder.tv6 = tv6;
				holder.tv7 = tv7;
				holder.tv8 = tv8;
				view.setTag(holder);
			}
			Hodlerrr holder2 = (Hodlerrr) view.getTag();
			holder2.tv1.setText(alist.get(arg0).getTv01());
			holder2.tv2.setText(alist.get(arg0).getTv02());
			// An EXPENSES_PRICE of "0" shows the free label and hides the tv7 icon. Any other
			// value shows DOC_PRICE with a yen sign and shows the icon.
			if (alist.get(arg0).getTv08().equals("0") || alist.get(arg0).getTv08() == null) {
				holder2.tv3.setText("免费");
				holder2.tv7.setVisibility(View.GONE);
			} else {
				holder2.tv3.setText("￥" + alist.get(arg0).getTv03());
				holder2.tv7.setVisibility(View.VISIBLE);
			}

			holder2.tv4.setText(alist.get(arg0).getTv04());
			holder2.tv8.setText(alist.get(arg0).getTv09());
			// Html.fromHtml followed by toString keeps only the text of the description, dropping
			// its markup.
			holder2.tv5.setText("医生简介：" + Html.fromHtml(alist.get(arg0).getTv05()).toString());
			// Because views are recycled, each call sets the photo for the current row. The loader
			// replaces any image previously bound to this ImageView.
			imageLoader.displayImage(alist.get(arg0).getTv06(), holder2.tv6, options, animateFirstListener);
			return view;
		}

	}

	/**
	 * Caches a row's child views in the row's tag. The names do not match TextView order: tv8
	 * holds the department and tv6/tv7 are images.
	 */
	static class Hodlerrr {
		ImageView tv6;
		ImageView tv7;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv8;
	}
}
