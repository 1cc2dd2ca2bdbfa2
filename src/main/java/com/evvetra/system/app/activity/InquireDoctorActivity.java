/*
 * Lets the user pick an area, hospital or department from a paged server list, and returns the
 * chosen row's raw JSON to the calling activity as its result. The "inqure" extra sets the mode,
 * which decides both the request filters and which name field each row shows. onAfterOnCreate
 * fetches the first page of 10 rows, and each onLoadingMore call from the refresh list asks
 * getArea for the next page. getArea appends the rows to alist, which the adapter reads live. A
 * tap clears shared preferences, returns that row and finishes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.evvetra.system.BaseActivity;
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

/**
 * Implements OnRefreshListener so the list's load-more gesture calls onLoadingMore.
 */
public class InquireDoctorActivity extends SuperActivity implements OnRefreshListener{

	// 返回按钮
	@InjectView(id = R.id.btnBack)
	Button btnBack;

	@InjectView(id = R.id.title_tv)
	TextView title_tv;

	@InjectView(id = R.id.list_fragment)
	RefreshListView listView;

	@InjectView(id = R.id.layout_view_nolist)
	LinearLayout layout_view_nolist;
	protected ImageLoader imageLoader;

	NoDoubleClickListener onClickListener;

	private LayoutInflater inflater;
	/**
	 * Also sent as pageSize and used to turn count into a page total.
	 */
	private int pcount = 10;// 每页加载数
	/**
	 * Total number of pages, recomputed in onLoadingMore as count divided by pcount, rounded up.
	 */
	private int page;
	/**
	 * Total row count from the latest response's totalcount; stays 0 until the first response
	 * arrives.
	 */
	private int count;
	/**
	 * Row offset sent as startRow: 0 for the first request, then (dpage - 1) * pcount.
	 */
	private int startline;
	/**
	 * Starts at 2 because onAfterOnCreate already fetches page 1 with startRow 0.
	 */
	private int dpage = 2;
	private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ListEntity listEntity;
	/**
	 * Query mode from the "inqure" extra; "area", "hospital" or "department" selects both the
	 * request filters and the displayed name field.
	 */
	String from = "";
	/**
	 * Every row fetched so far, in arrival order; each page is appended, never replaced.
	 */
	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();
	private Myadapter adapter;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		setTranslucentGravidaStatus(true);
		setimageload();
		imageLoader = ImageLoader.getInstance();
		listView.setEmptyView(layout_view_nolist);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clearSharedPreferences();
				Intent btintent = new Intent(InquireDoctorActivity.this, ToConnectDoctorActivity.class);
				// List positions run one ahead of alist, so the first data row, at position 1,
				// reads alist index 0.
				btintent.putExtra("arrjson", alist.get(position - 1).getArrjson());
				// Hands the row's full JSON back to the activity that started this one for a
				// result.
				setResult(RESULT_OK, btintent);
				finish();
			}
		});
		if (getIntent() != null) {
			from = getIntent().getStringExtra("inqure");
			HttpParams params = new HttpParams();
			params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));

			 // Department queries send blank areaId and hospID, hospital queries a blank areaId,
			 // and area queries neither; onLoadingMore repeats the same choice.
			 if (from.equals("department")){
				title_tv.setText("科室查询");
				 params.put("areaId","");
				 params.put("hospID","");
			}else if (from.equals("hospital")){
				 params.put("areaId","");
				 title_tv.setText("医院查询");
			}else if (from.equals("area")){
				 title_tv.setText("区域查询");
			}
			// startline is still 0 here, so this first request asks for rows 0 to 9.
			params.put("pageSize", pcount);
			params.put("startRow", startline);
			getArea(params);
		}
	}

	@Override
	protected void beforeInitActivity() {
		// onAfterOnCreate attaches this listener to btnBack, so it has to exist by then or the
		// button gets null.
		onClickListener = new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				int vid = v.getId();
				switch (vid) {
				case R.id.btnBack:// 返回按钮关闭改activity
				{
					// Finishes only in the animation callback, and sets no result, so the caller
					// receives no row.
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
					break;
				default:
					break;
				}

			}
		};

	}

	/**
	 * Posts the query and, on success, appends one ListEntity per element of the response's "list"
	 * array; with no network it only shows a message and closes the footer.
	 */
	private void getArea(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// The tag lets OkGo identify or cancel this request by name.
			PostRequest<JSONObject> post = OkGo.<JSONObject>post(HttpUrlCode.api_user_hospital_queryhospital).tag("api_user_hospital_queryhospital").params(params);
			post.execute(new JsonCallback() {

				public void onStart(Request<JSONObject, ? extends Request> request) {
					showProgress();
				}

				public void onSuccess(Response<JSONObject> response) {
					JSONObject obj = response.body();
					try {
						JSONArray alist1 = obj.getJSONArray("list");

						for (int i = 0; i < alist1.length(); i++) {

							JSONObject subObj = alist1.getJSONObject(i);
							listEntity = new ListEntity();
							// Only the mode's name column is kept for display; a mode outside the
							// three leaves tv01 unset.
							if (from.equals("area")){
								listEntity.setTv01(subObj.getString("AREA_NAME"));
							}else if(from.equals("hospital")){
								listEntity.setTv01(subObj.getString("HOSP_NAME"));
							}else if(from.equals("department")){
								listEntity.setTv01(subObj.getString("DEPART_NAME"));
							}

							// The whole element is stored as a string so the caller can read any
							// of its fields.
							listEntity.setArrjson(subObj.toString());

							alist.add(listEntity);

						}
						// totalcount arrives as a string; the parsed count is what onLoadingMore
						// uses to decide when to stop.
						count = Integer.parseInt(obj.getString("totalcount"));
						// The adapter is set once. It reads alist directly, so it
						// always shows everything fetched so far.
						if (adapter == null) {
							adapter = new Myadapter();
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						listView.requestLayout();
						listView.hideFooterView();
						// Only load-more responses advance dpage; the first page (startRow 0)
						// leaves it at 2, so the next request starts at row 10.
						if (startline > 0) {
							dpage++;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// OkGo calls this after both success and error, so the spinner and footer close
				// either way.
				public void onFinish() {
					hideProgress();
					listView.hideFooterView();
				}
				public void onError(Response<JSONObject> response) {
					super.onError(response);
					showText(R.string.noNetWorkOrDateError);
				}

			});

		} else {
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
		}

	}

	@Override
	public void onLoadingMore() {

		// Example: count 23 gives page = 2 + 1 = 3. With dpage 2, startline is 10 and rows 10 to
		// 19 are requested. After that loads, dpage is 3, startline becomes 20, and then dpage 4 >
		// 3 stops. A count of 0 gives page 0 and stops at once.
		page = count / pcount + ((count % pcount) > 0 ? 1 : 0);
		startline = (dpage - 1) * pcount;
		if (dpage > page) {
			showText("已加载完毕");
			listView.hideFooterView();
		} else {
			HttpParams params = new HttpParams();
			params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
			if (from.equals("department")) {
				params.put("areaId", "");
				params.put("hospID", "");
			} else if (from.equals("hospital")) {
				params.put("areaId", "");
			}
			params.put("pageSize", pcount);
			params.put("startRow", startline);
			getArea(params);
			// dpage holds the next page to request. It advances once that page has loaded.
		}
	}

    /**
     * Fades an image in only the first time its URI is shown; the static synchronized list is
     * shared by every instance.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
     * Caches the row's title view so recycled rows skip findViewById.
     */
    static class Hodlerrr {
         TextView list_item_nearby_v2_title;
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
			inflater = LayoutInflater.from(InquireDoctorActivity.this);
			Hodlerrr hodlerrr = null;
			if (convertView == null) {
				// Inflated without a parent, so the item root's layout params from XML are not
				// applied.
				convertView = inflater.inflate(R.layout.list_item_inqure, null);
				hodlerrr = new Hodlerrr();
				hodlerrr.list_item_nearby_v2_title = (TextView) convertView.findViewById(R.id.list_item_nearby_v2_title);
				convertView.setTag(hodlerrr);
			} else {
				hodlerrr = (Hodlerrr) convertView.getTag();
			}
			hodlerrr.list_item_nearby_v2_title.setText(alist.get(position).getTv01());

            return convertView;
		}
	}

    /**
     * Placeholder while loading, error image for an empty URI or a failure, memory and disk
     * caching, and corners rounded with radius 20.
     */
    public void setimageload() {

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img_goto)
                .showImageForEmptyUri(R.drawable.loading_img_goto_error)
                // 设置图片 加载／解码 过程中错误时候显示的图片
                .showImageOnFail(R.drawable.loading_img_goto_error)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

    }

}
