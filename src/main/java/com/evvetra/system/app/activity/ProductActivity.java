/*
 * Shows a paged product list: each page is fetched by a POST carrying pageSize and startRow,
 * parsed into ListEntity rows appended to alist, and drawn by Myadapter under a fixed header view.
 * Pull-to-refresh clears alist and asks again from row 0. Load-more works out the next startRow
 * from dpage and the server's totalcount, and both of those are updated only when a response is
 * parsed. Tapping a row opens the login screen when no MEMBER_ID is stored, and otherwise opens
 * the detail screen with that row's raw JSON. Requests are asynchronous, so rows appear when the
 * call returns, not when it is made.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能模块：商品列表
 */
public class ProductActivity extends SuperActivity implements XListView.IXListViewListener{
	/**
	 * Rows of every loaded page, in server order. The adapter, the click handler and the paging
	 * code all index into this one list, and only onRefresh clears it.
	 */
	ArrayList<ListEntity> alist=new ArrayList<>();
	private ListEntity listEntity;
	/**
	 * count holds the totalcount from the latest response, and page is the page total that
	 * onLoadMore derives from it. Both stay 0 until a response arrives.
	 */
	private int count,page;
	/**
	 * Rows per request; it is also the divisor that turns a startRow back into a page number.
	 */
	private  int pcount=10;
	private int  startline ;
	/**
	 * The 1-based number of the next page to request. It starts at 2 because onAfterOnCreate
	 * already asks for page 1, and each response recomputes it from its startRow.
	 */
	private int dpage=2;
	private int start=0;
	@InjectView(id = R.id.list_new)
	XListView listView;
	private LayoutInflater inflater;
	private  LayoutInflater headerinflater;
	private View headerView;
	private Handler mHandler;
	@InjectView(id = R.id.btnBack)
	Button btnBack;
	NoDoubleClickListener onClickListener;
	protected ImageLoader imageLoader ;
	private DisplayImageOptions options;
	/**
	 * View holder kept in each recycled row's tag, so getView looks up the child views only when a
	 * row is first inflated.
	 */
	static class Hodlerrr{
		TextView tv1;
		TextView tv2;
		ImageView tv3;
		Button tv4;
	}
	@Override
	protected void beforeInitActivity() {
		onClickListener=new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {
						
						@Override
						public void onClick(View v) {
							setResult(1);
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
		setTranslucentGravidaStatus(true);
		//图片加载类。
		setimageload();//图片
		imageLoader = ImageLoader.getInstance();
		mHandler = new Handler();
		// The first page is requested before the adapter exists. The request is asynchronous and
		// onSuccess notifies whatever adapter the list holds, so the adapter set below must be
		// attached before a response is handled.
		HttpParams params=new HttpParams();
		params.put("pageSize", pcount, new boolean[0]);
		params.put("startRow", 0, new boolean[0]);
		initDate(params);

		headerinflater = LayoutInflater.from(ProductActivity.this);
		headerView = headerinflater.inflate(
				R.layout.header_listview_img, null);
		// The header is added before setAdapter and is not selectable. Because a header exists,
		// getAdapter later returns a HeaderViewListAdapter wrapping Myadapter, which initDate
		// unwraps.
		listView.addHeaderView(headerView, null, false);
		listView.setPullLoadEnable(true); //有加载更多功能。
		listView.setAdapter(new Myadapter());
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent=null;
				// Stored preferences are cleared before MEMBER_ID is read, so whether the user is
				// sent to login depends on what clearSharedPreferences removes.
				clearSharedPreferences();
				String memberid= SPUtils.getInstance(ProductActivity.this).get("MEMBER_ID", null);
				if(StringUtils.isEmpty(memberid)){//判断是否已登录
					intent=new Intent(ProductActivity.this,LoginActivity.class);
				}else{
					intent=new Intent(ProductActivity.this,ProductdetailActivity.class);
					// Two is subtracted from the clicked position to index alist, so the first
					// data row must sit at list position 2. The detail screen receives the row's
					// whole JSON object as a string.
					intent.putExtra("arrjson",alist.get(arg2-2).getArrjson());
				}
				intent.putExtra("from", "product");
				// Both the login and the detail screen are started with request code 1.
				doStartActivityForResult(intent, 1);
			}
		});
	}
	/**
	 * Stops both the pull-down and the load-more indicators. It runs after each delayed refresh or
	 * load-more, and again when a page response is parsed.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	/**
	 * Static, so the counter lives on across instances of this activity; each refresh increments
	 * it and copies it into start.
	 */
	private static int refreshCnt = 0;
	@Override
	 
	public void onRefresh() {
		
		// The work is posted with a 2000 ms delay on the main-thread handler, so the refresh
		// indicator stays up at least that long.
		mHandler.postDelayed(new Runnable() {
 

			@Override
			public void run() {
				start = ++ refreshCnt;
				// Clearing alist and resetting dpage restarts paging at page 1. Without the reset,
				// a load-more fired before the new response arrives would continue from the old
				// page number.
				alist.clear();//重置数据
				dpage=2;//重置
				HttpParams params=new HttpParams();
				params.put("pageSize", pcount, new boolean[0]);
				params.put("startRow", 0, new boolean[0]);
				initDate(params);
				// A new adapter over the same alist is attached; the response that refills alist
				// arrives later and notifies it through the header wrapper.
				listView.setAdapter(new Myadapter());
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This is ceiling division. With count 23 and pcount 10 it gives 2 + 1 = 3 pages.
				// With count 0, before any response, it gives 0, so the first load-more reports
				// that everything is loaded.
				page = count/pcount + (count%pcount>0?1:0);//总页数
				// For dpage 2 and pcount 10 the request starts at row 10. That response sets dpage
				// to 10/10 + 2 = 3, so the next request starts at row 20. Once dpage passes page,
				// no request is sent.
				startline =(dpage-1)* pcount;//起始行
				if (dpage>page) {
					showText("已加载完毕");
				}else {
					HttpParams params=new HttpParams();
					params.put("pageSize", pcount, new boolean[0]);
					params.put("startRow", startline, new boolean[0]);
					initDate(params);
					// dpage advances when the response for this page arrives, not when the
					// request is sent.
				}
				Myadapter adapter = null;
				adapter = new Myadapter();
				adapter.notifyDataSetChanged();
				onLoad();
			}

		}, 2000);
	}
	
	

	
	
	/**
	 * Without network it only shows a message, and alist keeps its rows.
	 */
	private void initDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// startRow is read back from the params as a string and captured, so the response
			// handler knows which page it answers.
			final int startRow = Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
			((PostRequest)((PostRequest)OkGo.post(HttpUrlCode.api_product_url).tag("api_product_url")).params(params)).execute(new JsonCallback() {
				@Override
				public void onStart(Request<JSONObject, ? extends Request> request) {
					showProgress();
                }
				
				@Override
				public void onSuccess(Response<JSONObject> response) {
					JSONObject obj = response.body();
					// The indicators stop as soon as a body arrives, even if the parsing below
					// fails.
					onLoad();//停止更。。
					try {
						// Rows are appended, not replaced, so pages pile up in response order. A
						// JSONException from a missing field ends the loop: rows already added
						// stay, and count and dpage are left unchanged.
						JSONArray jlist=obj.getJSONArray("list");//json集合位置
						for (int i=0;i<jlist.length();i++){
							JSONObject json=jlist.getJSONObject(i);
							listEntity=new ListEntity();
							listEntity.setTv01(json.getString("PACKAGE_NAME"));//套餐名称。
							listEntity.setTv02(json.getString("price"));//套餐价格。
							listEntity.setTv03(json.getString("EQU_PHOTO_URL"));//商品图片。
							listEntity.setArrjson(json.toString());
							alist.add(listEntity);
						}
						count=Integer.parseInt(obj.getString("totalcount"));//记录总数。
						// The next page comes from the page just received, e.g. startRow 20 with
						// pcount 10 gives dpage 4. Myadapter is then taken out of the header
						// wrapper and notified.
						dpage = startRow / pcount + 2;
						((BaseAdapter) ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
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
					// On a failed request only a message is shown; alist, count and dpage keep
					// their values.
					showText(R.string.noNetWorkOrDateError);
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
		}

	
	}
	class Myadapter extends BaseAdapter{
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
			inflater=LayoutInflater.from(ProductActivity.this);
			if (convertView==null){
				convertView=inflater.inflate(R.layout.list_item_product, null);
				TextView tv1=(TextView) convertView.findViewById(R.id.list_item_nearby_v2_title);
				TextView  tv2=(TextView) convertView.findViewById(R.id.list_item_nearby_v2_money);
				ImageView tv3=(ImageView) convertView.findViewById(R.id.list_item_nearby_v2_photo);
				Hodlerrr hodlerrr=new Hodlerrr();
				hodlerrr.tv1=tv1;
				hodlerrr.tv2=tv2;
				hodlerrr.tv3=tv3;
				convertView.setTag(hodlerrr);
			}
			Hodlerrr hodlerrr=(Hodlerrr) convertView.getTag();
			hodlerrr.tv1.setText(alist.get(position).getTv01());
			// The price is split on '/' and only the part before the first slash is kept, followed
			// by '/套'. For example, '199/abc' shows as '199/套', and a price with no slash is shown
			// whole.
			String[] retstr=alist.get(position).getTv02().split("/");
			hodlerrr.tv2.setText(retstr[0]+"/套");
			// The image is loaded from the URL in tv03. Per the options, a placeholder shows while
			// it loads, and the error image shows for an empty URL or a failure.
			imageLoader.displayImage(alist.get(position).getTv03(),hodlerrr.tv3,options);
			return convertView;
		}
    }
	
	/**
	 * The corner radius passed to RoundedBitmapDisplayer is 20 pixels, and images are cached both
	 * in memory and on disk.
	 */
	public void setimageload(){//圆角
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_img_goto) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.loading_img_goto_error) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.loading_img_goto_error) // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角。弧度为多少
		.build(); // 构建完成
	}
	
}
