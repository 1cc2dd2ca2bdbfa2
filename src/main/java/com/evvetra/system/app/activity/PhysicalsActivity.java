/*
 * Shows a paged list of hospitals fetched by POST from the physical-hospital endpoint, ten rows
 * per request. onAfterOnCreate asks for the first page at startRow 0, and onLoadingMore works out
 * the page count from the server's totalcount and asks for the next offset. Every successful
 * response appends rows to alist, may advance dpage, and refreshes Myadapter. Myadapter binds rows
 * through the Hodlerrr holder and loads photos with the options built by setimageload. Tapping a
 * row opens PhysicalPackageActivity with the hospital id, and tapping its photo opens
 * HospitalDetailActivity with that row's raw JSON.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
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

public class PhysicalsActivity extends SuperActivity implements OnRefreshListener {
	@InjectView(id = R.id.btnBack)
	Button btnBack;
	private Handler mHandler;
	private LayoutInflater inflater;
	NoDoubleClickListener onClickListener;
	/**
	 * Rows from every loaded page, in arrival order; both the adapter and the click handlers index
	 * into it.
	 */
	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
	private ListEntity listEntity;
	/**
	 * count is the server's totalcount and pcount the page size; dpage is the 1-based number of
	 * the next page, starting at 2 because page 1 is requested in onAfterOnCreate.
	 */
	private int count;
	private int pcount = 10;
	private int dpage = 2;
	private int start = 0;
	private int page;
	/**
	 * Offset of the most recent load-more request, compared in onSuccess to decide whether dpage
	 * moves on.
	 */
	private int startline;
	@InjectView(id = R.id.list_fragment)
	RefreshListView listView;
	private static int refreshCnt = 0;
	private Myadapter adapter;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		btnBack.setOnClickListener(onClickListener);
		setTranslucentStatus(true);// 设置透明状态栏

		setimageload();
		imageLoader = ImageLoader.getInstance();
		mHandler = new Handler();

		HttpParams params = new HttpParams();
		params.put("pageSize", pcount);
		params.put("startRow", start);
		// The request completes asynchronously, and onSuccess relies on the adapter that is
		// assigned just below.
		initDate(params);
		adapter = new Myadapter();
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false); // 不显示头部分隔线
		/**
		 * 设置下拉刷新的监听
		 */

		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/** 创建intent并跳转 */
				clearSharedPreferences();
				Intent intent = new Intent(PhysicalsActivity.this, PhysicalPackageActivity.class);
				// List positions run one ahead of alist indices, so position 1 maps to alist index
				// 0.
				intent.putExtra("hospId", alist.get(position - 1).getTv05());
				doStartActivity(intent);
			}

		});

	}

	@Override
	protected void beforeInitActivity() {
		// onAfterOnCreate attaches this listener to btnBack, so it has to exist before that runs.
		onClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				int viewId = v.getId();
				switch (viewId) {

				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							// The activity closes only after the click animation finishes.
							finish();
						}
					});
					break;
				}

			}
		};
	}

	/** 更新 */
	private void initDate(HttpParams params) {

		if (NetWorkUtil.isNetworkConnected(this)) {// 检查网络

			OkGo.<JSONObject>post(HttpUrlCode.api_physical_hospital_url).tag("api_physical_hospital_url")
					.params(params).execute(new JsonCallback() {

						@Override
						public void onStart(Request<JSONObject, ? extends Request> request) {
							showProgress();
						}

						@Override
						public void onSuccess(Response<JSONObject> response) {
							JSONObject json = response.body();
							try {

								// Each element of "list" becomes one ListEntity; a missing key
								// throws JSONException, which drops the rest of that page while
								// the rows already added stay and count and dpage are left
								// unchanged.
								JSONArray array = json.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									listEntity = new ListEntity();
									listEntity.setTv01(object.getString("HOSP_NAME"));
									listEntity.setTv02(object.getString("GRADE_NAME"));
									listEntity.setTv03(object.getString("HOSP_INTRO"));
									listEntity.setTv04(object.getString("HOSPITAL_PHOTO_URL"));
									listEntity.setTv05(object.getString("HOSP_ID"));

									listEntity.setArrjson(object.toString());

									alist.add(listEntity);
								}
								count = Integer.parseInt(json.getString("totalcount"));
								// Only a loaded page moves the counter on to the next one.
								if (startline == (dpage - 1) * pcount) {
									// Example with pcount 10: on the first response startline is 0
									// and (2-1)*10 is 10, so dpage stays 2; after onLoadingMore
									// sets startline to 10, the next response matches and dpage
									// becomes 3.
									dpage++;
								}

								adapter.notifyDataSetChanged();
								listView.requestLayout();
								// Hides the load-more footer once the new rows are in place.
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
						}

					});

		} else {
			// No request is sent, so dpage is unchanged and the next load-more retries the same
			// offset.
			showText("未连接到互联网，请检查网络配置。");
		}
	}

	@Override
	public void onLoadingMore() {

		// page is the ceiling of count/pcount: 25 rows give 3 pages, 20 rows give 2, and 0 rows
		// give 0, so dpage 2 exceeds it and the all-loaded message shows.
		if (count % pcount > 0) {
			page = count / pcount + 1;
		} else {
			page = count / pcount + 0;
		}

		// Set before the request so onSuccess can compare it with dpage.
		startline = (dpage - 1) * pcount;

		if (dpage <= page) {
			HttpParams params = new HttpParams();
			params.put("pageSize", pcount);
			params.put("startRow", startline);

			// dpage advances in onSuccess, once this page's rows have arrived.
			initDate(params);
		} else {
			showText("已加载完毕");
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			inflater = LayoutInflater.from(PhysicalsActivity.this);
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in; the holder stored as
				// its tag lets recycled rows skip the findViewById lookups.
				convertView = inflater.inflate(R.layout.list_item_hospital, null);
				TextView tv1 = (TextView) convertView.findViewById(R.id.list_item_nearby_v2_title); // 医院名字
				TextView tv2 = (TextView) convertView.findViewById(R.id.list_item_nearby_v2_verify); // 医院等级
				TextView tv3 = (TextView) convertView.findViewById(R.id.list_item_nearby_v2_money); // 医院简介
				ImageView tv4 = (ImageView) convertView.findViewById(R.id.list_item_nearby_v2_photo); // 医院图片地址

				Hodlerrr holder = new Hodlerrr();
				holder.tv1 = tv1;
				holder.tv2 = tv2;
				holder.tv3 = tv3;
				holder.tv4 = tv4;
				convertView.setTag(holder);
			}
			// Binding runs for both new and recycled rows, so every field is overwritten each
			// time.
			Hodlerrr holder = (Hodlerrr) convertView.getTag();
			holder.tv1.setText(alist.get(position).getTv01());
			holder.tv2.setText(alist.get(position).getTv02());
			holder.tv3.setText(alist.get(position).getTv03());
			// The shared options supply the placeholder and rounded corners, and
			// animateFirstListener fades the image in.
			imageLoader.displayImage(alist.get(position).getTv04(), holder.tv4, options, animateFirstListener);

			// The listener is replaced on every bind so that the captured position matches the row
			// currently shown.
			holder.tv4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					clearSharedPreferences();
					Intent intent1 = new Intent(PhysicalsActivity.this, HospitalDetailActivity.class);
					intent1.putExtra("arrjson", alist.get(position).getArrjson());
					doStartActivity(intent1);
				}
			});

			return convertView;
		}

	}

	static class Hodlerrr {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		ImageView tv4;

	}

	/**** imageLoader加载图片方法 ***/
	public void setimageload() {

		// Shows a placeholder while loading and an error image for an empty URI or a failed load,
		// caches in memory and on disk, and rounds corners with radius 20.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_img_goto) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_img_goto_error)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_img_goto_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build();

	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A static, synchronized list shared by every instance, so each URI fades in only on its
		 * first display while the class stays loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no animation and is not recorded, so a later successful load of
			// that URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade, run once per URI and then recorded so later displays appear
					// without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
