/*
 * Lists the examination packages of one hospital in a grid and opens a detail screen for the
 * tapped one. onAfterOnCreate reads hospId, sets the image options and requests the first page of
 * at most pcount packages. initDate's success callback turns each JSON item into a ListEntity in
 * alist, then installs Myadapter. Myadapter reads alist by position and reuses row views through a
 * Hodlerrr tag, while AnimateFirstDisplayListener fades an image URL in only the first time it
 * appears. Tapping a cell passes that item's full JSON to PhysicalPackageDetailActivity under
 * arrjson.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐
 */
public class PhysicalPackageActivity extends SuperActivity {

	@InjectView(id = R.id.btnBack)
	Button btnBack;
	@InjectView(id = R.id.gridview)
	GridView gridview;

	NoDoubleClickListener onClickListener;
	/**
	 * Shared by the network callback, the adapter and the item click; items are only appended, so
	 * a grid position is also an index into this list.
	 */
	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
	private ListEntity listEntity;
	private int count;
	private String hospId;
	/**
	 * Sent as pageSize; with startRow 0 the request asks for rows 0 through 9.
	 */
	private int pcount = 10;// 每页个数
	private int page;
	private int startline;
	private int dpage = 2;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One listener instance serves every cell, and its record of shown URLs is static.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		setTranslucentStatus(true);
		// options must be built here, before any cell calls displayImage, or it would still be
		// null.
		setimageload();
		imageLoader = ImageLoader.getInstance();

		hospId = getIntent().getStringExtra("hospId");
		HttpParams params = new HttpParams();
		params.put("pageSize", pcount, new boolean[0]);
		params.put("startRow", 0, new boolean[0]);
		params.put("hospId", hospId, new boolean[0]);
		initDate(params);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				clearSharedPreferences();
				Intent intent = new Intent(PhysicalPackageActivity.this, PhysicalPackageDetailActivity.class);
				// arg2 is the grid position, which Myadapter maps one-to-one onto alist.
				intent.putExtra("arrjson", alist.get(arg2).getArrjson());
				doStartActivity(intent);
			}
		});
	}

	@Override
	protected void beforeInitActivity() {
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
					break;
				}
			}
		};
	}

	private void initDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			((PostRequest) ((PostRequest) OkGo.post(HttpUrlCode.api_physical_package_url).tag("api_physical_package_url")).params(params)).execute(new JsonCallback() {
				@Override
				public void onStart(Request<JSONObject, ? extends Request> request) {
					// The progress indicator shown here is hidden in onFinish, which runs after
					// both success and error.
					showProgress();
				}

				@Override
				public void onSuccess(Response<JSONObject> response) {
					JSONObject object = response.body();
					try {
						// A missing "list" throws into the catch, so no adapter is set; optString
						// returns "" for absent fields, so a missing name or price does not stop
						// parsing.
						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj = list.getJSONObject(i);
							listEntity = new ListEntity();
							listEntity.setTv01(obj.optString("EX_PACKAGE_NAME"));
							listEntity.setTv02(obj.optString("EX_PACKAGE_MONEY"));
							listEntity.setTv03(obj.optString("PHOTO_URL"));
							listEntity.setTv04(obj.optString("suitableGroup"));
							// The whole item is kept as text so the detail screen can read any
							// field, not just the four shown in the grid.
							listEntity.setArrjson(obj.toString());
							alist.add(listEntity);
						}
						// The adapter is created only after the loop, so the grid shows nothing
						// until the whole page has been parsed.
						gridview.setAdapter(new Myadapter());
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			inflater = LayoutInflater.from(PhysicalPackageActivity.this);
			// A recycled cell already carries its holder in its tag, so inflating and looking up
			// views happen only for new cells.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_physicalpackage, null);
				TextView nameText = (TextView) convertView.findViewById(R.id.phy_package_name);
				TextView moneyText = (TextView) convertView.findViewById(R.id.phy_package_money);
				TextView groupText = (TextView) convertView.findViewById(R.id.phy_package_type);
				ImageView image = (ImageView) convertView.findViewById(R.id.phy_package_img);
				Hodlerrr holderrr = new Hodlerrr();
				holderrr.nameText = nameText;
				holderrr.moneyText = moneyText;
				holderrr.image = image;
				holderrr.groupText = groupText;
				convertView.setTag(holderrr);
			}
			Hodlerrr holderrr = (Hodlerrr) convertView.getTag();
			holderrr.nameText.setText(alist.get(arg0).getTv01());
			holderrr.moneyText.setText("\uffe5" + alist.get(arg0).getTv02() + "");
			// With the options from setimageload, the loading drawable shows first, and the error
			// drawable appears for an empty URL or a failed load.
			imageLoader.displayImage(alist.get(arg0).getTv03(), holderrr.image, options, animateFirstListener);
			holderrr.groupText.setText("群体:"+alist.get(arg0).getTv04());
			return convertView;
		}

	}

	static class Hodlerrr {
		TextView nameText;
		TextView moneyText;
		TextView groupText;
		ImageView image;
	}

	public void setimageload() {
		// Images are cached in memory and on disk, so scrolling back to a cell usually avoids a
		// second download.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_img_goto).showImageForEmptyUri(R.drawable.loading_img_goto_error).showImageOnFail(R.drawable.loading_img_goto_error)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener and outlives the activity; the synchronized
		 * wrapper guards against loader callbacks adding from different threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped, and a URL's first display fades in over 500 ms, while
			// later displays of the same URL, e.g. after scrolling back, appear at once.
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

}
