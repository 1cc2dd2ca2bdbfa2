/*
 * Shows a paged list of doctors for the department id passed in the launching intent, with a
 * price-sort picker and an area picker, and opens a detail screen for a tapped row. Every load
 * goes through initDate, which posts pageSize, startRow, priceSort, areaName and departId, appends
 * the parsed rows to alist and refreshes whichever adapter the list view currently holds. Choosing
 * a filter cancels the pending list request, rewinds dpage, empties alist, installs a fresh
 * adapter and asks for row 0 again. onLoadingMore derives the next startRow from dpage and the
 * server's total count, and Myadapter renders alist with Hodlerrr caching each row's views.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.listview.OnRefreshListener;
import com.evvetra.system.utils.listview.RefreshListView;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the RefreshListView calls onLoadingMore when the user asks for
 * more rows; onAfterOnCreate registers the activity as that listener.
 */
public class MoreConditionActivity extends SuperActivity  implements OnRefreshListener {
	/**
	 * Reassigned on every getView call; only Myadapter reads it.
	 */
	private LayoutInflater inflater;

	@InjectView(id = R.id.list_fragment)
	RefreshListView listView;
	
	/**
	 * Fades an avatar in only the first time its URI finishes loading in this process; later
	 * displays of the same URI, such as a recycled row being bound again, show it without the
	 * animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {//图片首次显示时淡入

		/**
		 * Static, so it is shared by every listener instance, and synchronized because
		 * image-loading callbacks may come from more than one thread. Entries are only ever added,
		 * so it holds each distinct URI that has completed since the class was loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load delivers no bitmap, so nothing animates and the URI is not recorded; a
			// later successful load of the same URI will still fade in.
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
	@InjectView(id = R.id.btnBack)
	Button btnBack;
	@InjectView(id = R.id.tv_view_diqu_item)
	TextView tv_view_diqu_item;//选择地区
	@InjectView(id = R.id.tv_view_paixu_item)
	TextView tv_view_paixu_item;//选择排序类型

	/**
	 * Built in beforeInitActivity and attached in onAfterOnCreate to the back button and both
	 * filter labels; each click arrives at onNoDoubleClick with its view, which is dispatched on
	 * the view id.
	 */
	NoDoubleClickListener onClickListener;

	private String departId;//医生科室
	/**
	 * Sent as-is in every request: null until a sort is picked, then "" for default, "2" for
	 * ascending and "1" for descending price.
	 */
	private String priceSort;//排序
	/**
	 * Null until an area is picked, "" for the whole province, otherwise the city name shown in
	 * the label.
	 */
	private String areaName;//地区
	/**
	 * Page size sent as pageSize and the divisor in all paging arithmetic; with 10, page n starts
	 * at row (n - 1) * 10.
	 */
	private int pcount=10;
	/**
	 * Total page count, recomputed in onLoadingMore as the ceiling of count / pcount; 25 rows with
	 * pcount 10 gives 2 + 1 = 3.
	 */
	private int page;
	/**
	 * startRow of the next load-more request, (dpage - 1) * pcount; with dpage 2 and pcount 10 it
	 * is 10.
	 */
	private int startline;
	/**
	 * The server's totalcount from the latest successful response. It stays 0 until one arrives,
	 * so a load-more before then computes 0 pages and reports that everything is loaded.
	 */
	private int count;
	/**
	 * Starts at 2 because the first page (startRow 0) is already requested in onAfterOnCreate. The
	 * filter handlers reset it, and each successful response sets it from the rows held.
	 */
	private int dpage=2;
	/**
	 * Only the most recently parsed row; each entity is also added to alist, which is what the
	 * adapter reads.
	 */
	private ListEntity listEntity;
	private Handler mHandler;

	/**
	 * Rows in arrival order across all loaded pages. Adapter position equals the index here; list
	 * view position is one higher because of the header row. Each filter handler clears it before
	 * requesting row 0 again.
	 */
	ArrayList<ListEntity> alist=new ArrayList<ListEntity>();
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * A single instance passed to every displayImage call, so the first-display bookkeeping covers
	 * all rows.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// onClickListener is created in beforeInitActivity; if it were still null here, the three
		// views would get a null listener and their clicks would do nothing.
		btnBack.setOnClickListener(onClickListener);
		tv_view_diqu_item.setOnClickListener(onClickListener);
		tv_view_paixu_item.setOnClickListener(onClickListener);
		// 设置Android系统状态栏为透明
		setTranslucentStatus(true);
		//加载图片配置
		setimageload();
		//加载器准备
		imageLoader = ImageLoader.getInstance();
		//获取传过来的科室id
		departId = getIntent().getStringExtra("departId");
		//实例化handler
		mHandler = new Handler();

		//添加请求参数
		HttpParams params = new HttpParams();
		// The opening request always starts at row 0 with the filters still unset, so priceSort
		// and areaName go out as null.
		params.put("pageSize",pcount, new boolean[0]);
		params.put("startRow", 0, new boolean[0]);
		params.put("priceSort", priceSort, new boolean[0]);
		params.put("areaName", areaName, new boolean[0]);
		params.put("departId",departId, new boolean[0]);
		//调用解析数据方法
		initDate(params);
		//添加适配器并设置其他属性
		listView.setAdapter(new Myadapter());//设置填充器
		listView.setHeaderDividersEnabled(false);//不显示头部分隔线
		listView.setOnRefreshListener(this);//监听
		//监听ListView  的item 项,点击后跳转
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clearSharedPreferences();
				Intent intent=new Intent(MoreConditionActivity.this, DoctorDetailActivity.class);
				// position - 1 skips the header row at position 0 (the adapter is wrapped in a
				// HeaderViewListAdapter, as initDate's unwrapping shows). The tapped doctor's full
				// row JSON is handed to the detail screen as arrjson.
				intent.putExtra("arrjson", alist.get(position-1).getArrjson());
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
					// The back button plays the click animation first and finishes the activity
					// only from the animation callback.
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View view) {
							finish();
						}
					});
					break;
				case R.id.tv_view_paixu_item://选择排序
					// Every sort item keeps the current areaName and every area item keeps the
					// current priceSort, so the two filters combine in each request.
					new ActionSheetDialog(MoreConditionActivity.this).builder()
							.setTitle("请选择排序方式")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("默认排序", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											tv_view_paixu_item.setText("默认排序");
											// Default sort sends an empty priceSort, unlike the
											// initial request, which sends null.
											priceSort = "";
											// Resetting comes before clearing and requesting, so a
											// list request still pending under the old sort is
											// cancelled instead of appending its rows to the
											// emptied list.
											resetPaging();
											alist.clear();//清空集合
											//添加请求参数
											HttpParams params = new HttpParams();
											params.put("pageSize",pcount, new boolean[0]);
											params.put("startRow", 0, new boolean[0]);
											params.put("priceSort", priceSort, new boolean[0]);
											params.put("areaName", areaName, new boolean[0]);
											params.put("departId",departId, new boolean[0]);
											initDate(params);
											new Myadapter().notifyDataSetChanged();//数据发生改变
											// Installing a new adapter shows the emptied list at
											// once; when the response arrives, initDate notifies
											// whichever adapter getAdapter returns, which is this
											// one.
											listView.setAdapter(new Myadapter());//设置填充器
										}
									})
									.addSheetItem("价格升序", ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_paixu_item.setText("价格升序");
													priceSort = "2";
													resetPaging();
													alist.clear();
													//添加请求参数
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();
													listView.setAdapter(new Myadapter());
												}
											})
											.addSheetItem("价格降序", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_paixu_item.setText("价格降序");
													priceSort = "1";
													resetPaging();
													alist.clear();
													//添加请求参数
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.show();
					break;
				case R.id.tv_view_diqu_item:
					new ActionSheetDialog(MoreConditionActivity.this).builder()
					.setTitle("请选择地区")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("全省", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											tv_view_diqu_item.setText("全省");
											// Whole province sends an empty areaName; each city
											// item below repeats these steps with its own name as
											// both label and areaName.
											areaName = "";
											resetPaging();
											alist.clear();
											//添加请求参数
											HttpParams params = new HttpParams();
											params.put("pageSize",pcount, new boolean[0]);
											params.put("startRow", 0, new boolean[0]);
											params.put("priceSort", priceSort, new boolean[0]);
											params.put("departId",departId, new boolean[0]);
											params.put("areaName", areaName, new boolean[0]);
											initDate(params);
											new Myadapter().notifyDataSetChanged();//数据发生改变
											listView.setAdapter(new Myadapter());//设置填充器
										}
									})
									.addSheetItem("长沙市", ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("长沙市");       
													areaName = "长沙市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("株洲市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("株洲市");  
													areaName = "株洲市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("湘潭市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("湘潭市");     
													areaName = "湘潭市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("益阳市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("益阳市");    
													areaName = "益阳市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("岳阳市", ActionSheetDialog.SheetItemColor.Blue,
													new ActionSheetDialog.OnSheetItemClickListener() {
														@Override
														public void onClick(int which) {
															tv_view_diqu_item.setText("岳阳市");
															areaName = "岳阳市";
															resetPaging();
															alist.clear();
															HttpParams params = new HttpParams();
															params.put("pageSize",pcount, new boolean[0]);
															params.put("startRow", 0, new boolean[0]);
															params.put("priceSort", priceSort, new boolean[0]);
															params.put("departId",departId, new boolean[0]);
															params.put("areaName", areaName, new boolean[0]);
															initDate(params);
															new Myadapter().notifyDataSetChanged();//数据发生改变
															listView.setAdapter(new Myadapter());//设置填充器
														}
													})
											.addSheetItem("常德市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("常德市"); 
													areaName = "常德市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("湘西自治州", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("湘西自治州");   
													areaName = "湘西自治州";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("娄底市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("娄底市");   
													areaName = "娄底市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("怀化市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("怀化市");  
													areaName = "怀化市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("衡阳市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("衡阳市");   
													areaName = "衡阳市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("邵阳市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("邵阳市");
													areaName = "邵阳市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("郴州市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("郴州市");  
													areaName = "郴州市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("永州市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													tv_view_diqu_item.setText("永州市");  
													areaName = "永州市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.addSheetItem("张家界市", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
												@Override
												public void onClick(int which) {
													// Last area item; like the others it resets paging
													// and restarts from row 0 while keeping the chosen
													// sort.
													tv_view_diqu_item.setText("张家界市");
													areaName = "张家界市";
													resetPaging();
													alist.clear();
													HttpParams params = new HttpParams();
													params.put("pageSize",pcount, new boolean[0]);
													params.put("startRow", 0, new boolean[0]);
													params.put("priceSort", priceSort, new boolean[0]);
													params.put("departId",departId, new boolean[0]);
													params.put("areaName", areaName, new boolean[0]);
													initDate(params);
													new Myadapter().notifyDataSetChanged();//数据发生改变
													listView.setAdapter(new Myadapter());//设置填充器
												}
											})
											.show();     
					break;
				}
			}
 
        };
	}
	/**
	 * Cancels every request carrying the tag that initDate puts on each doctor-list request, and
	 * rewinds dpage to 2, the value that matches one page requested from row 0.
	 */
	private void resetPaging() {
		OkGo.getInstance().cancelTag("api_new_doctor_list_url");
		dpage = 2;
	}
	/**
	 * 加载网络数据方法
	 */
	private void initDate(HttpParams params) {
		// Without a connection no request is made and alist and dpage stay as they are, so the
		// same page is asked for again on the next load-more; hiding the footer clears the loading
		// indicator.
		if (NetWorkUtil.isNetworkConnected(this)) {
			PostRequest<JSONObject> request = OkGo
					.<JSONObject>post(HttpUrlCode.api_new_doctor_list_url)
					.tag("api_new_doctor_list_url");					
			request.params(params);
			request.execute(new JsonCallback() {
				@Override
				public void onStart(Request<JSONObject, ? extends Request> request) {
					// Paired with hideProgress in onFinish.
					showProgress();
				}
				@Override
				public void onSuccess(Response<JSONObject> response) {
					JSONObject object = response.body();
					try {
						// Each field is read with getString, which coerces numbers to their string
						// form but throws JSONException for a missing key. If that happens, rows
						// already added from this page stay in alist, while count, dpage and the
						// adapter refresh below are skipped.
						JSONArray list = object.getJSONArray("list");						
						for (int i = 0; i<list.length() ; i++) {
							JSONObject obj = list.getJSONObject(i);
							listEntity=new ListEntity();//创建实体对象对解析的数据进行封装
							
							//给医生添加姓名
							listEntity.setTv01(obj.getString("DOC_NAME"));
							//给医生添加职务
							listEntity.setTv02(obj.getString("docDuty"));
							//给医生添加价格
							listEntity.setTv03(obj.getString("DOC_PRICE"));
							// EXPENSES_PRICE is the value getView tests against "0" to show the
							// free label, while DOC_PRICE is the amount displayed otherwise.
							listEntity.setTv08(obj.getString("EXPENSES_PRICE"));
							//给医生添加医院
							listEntity.setTv04(obj.getString("hosName"));
							//医院等级，用于显示等级标签
							listEntity.setTv010(obj.getString("hosgrade"));
							//给医生添加详情/简介
							listEntity.setTv05(obj.getString("DOC_DESCRIGE"));
							//给医生添加头像地址
							listEntity.setTv06(obj.getString("DOC_PHOTO_URL"));
							//给医生添加科室
							listEntity.setTv09(obj.getString("departName"));
							//把解析数据拼接成json串传给下个界面
							listEntity.setArrjson(obj.toString());
							//把添加好数据的实体类存入集合
							alist.add(listEntity);
						}						
						// totalcount has to be an integer string; Integer.parseInt throws
						// NumberFormatException for anything else, and only JSONException is
						// caught below.
						count = Integer.parseInt(object.getString("totalcount"));
						// dpage becomes the 1-based number of the next page, ceil(rows held /
						// pcount) + 1: 10 rows give (10 + 9) / 10 + 1 = 2, 20 rows give 3, 15 rows
						// give 2 + 1 = 3. Deriving it from rows held rather than incrementing
						// keeps it right after a filter reset.
						dpage = (alist.size() + pcount - 1) / pcount + 1;
						// A list view with header or footer rows wraps the adapter it was given,
						// so the BaseAdapter inside is unwrapped before notifyDataSetChanged.
						ListAdapter adapter = listView.getAdapter();
						if (adapter instanceof HeaderViewListAdapter) {
							adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
						}
						((BaseAdapter) adapter).notifyDataSetChanged();//数据发生改变
						listView.requestLayout();//重新布局
						listView.hideFooterView();//隐藏底部视图
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
				@Override
				public void onFinish() {
					// OkGo calls onFinish after both success and error, so the progress display
					// and the footer are cleared either way.
					hideProgress();
					listView.hideFooterView();
				}
				@Override
				public void onError(Response<JSONObject> response) {
					super.onError(response);
					// alist and dpage are left unchanged, so the next load-more asks for the same
					// page again.
					showText(R.string.noNetWorkOrDateError);
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
		}
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadingMore() {
		// Integer ceiling of count / pcount: count 25 with pcount 10 gives 2 + 1 = 3, count 20
		// gives 2 + 0 = 2, count 0 gives 0.
		page=(count/pcount)+(count%pcount>0?1:0);//先求出有多少页，要加载多少次
		// e.g. dpage 3 with pcount 10 asks from row 20.
		startline=(dpage-1)*pcount;//要从哪一条开始查起
		// dpage past page means every page has been fetched: with count 20 and 20 rows held, dpage
		// is 3 and page is 2, so no request is sent.
		if (dpage>page) {//当加载的次数大于页数时，就不在加载
			showText("已加载完毕");
			listView.hideFooterView();
		}else {
			//添加请求参数
			HttpParams params = new HttpParams();
			params.put("pageSize",pcount, new boolean[0]);
			params.put("startRow", startline, new boolean[0]);
			params.put("priceSort", priceSort, new boolean[0]);
			params.put("areaName", areaName, new boolean[0]);
			params.put("departId", departId, new boolean[0]);
			//调用加载数据方法
			initDate(params);
			// dpage is advanced in initDate once this page has arrived, so a failed or unsent
			// request is asked for again on the next call.
		}
	}
    /**
     * options is passed to every displayImage call, so this must run before the first getView;
     * onAfterOnCreate calls it before setting the adapter. Memory and disk caching let recycled
     * rows show an avatar again without reloading it, and RoundedBitmapDisplayer(20) rounds the
     * corners with a radius of 20 pixels.
     */
    public void setimageload() {    	//加载图片的一些设置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_img_goto) // 加载数据等待的图片
		.showImageForEmptyUri(R.drawable.loading_img_goto_error) // 加载到为空的图片
		.showImageOnFail(R.drawable.loading_img_goto_error) // 加载到错误的图片
		.cacheInMemory(true).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(20)) // 圆角图片
		.build();

	}
	/**
	 * 填充器类
	 *
	 */
	class Myadapter extends BaseAdapter {

		//返回有多少条数据
		@Override
		public int getCount() {
			// Counts only doctor rows; the header row is added by the wrapping adapter, not here.
			return alist.size();
		}

		//返回集合中指定位置上的数据
		@Override
		public Object getItem(int position) {
			return alist.get(position);
		}

		//返回当前条目位置上的id
		@Override
		public long getItemId(int position) {
			// The id is the alist index, so it carries no meaning beyond position.
			return position;
		}

		//创建，且填充view对象
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater=LayoutInflater.from(MoreConditionActivity.this);//创建布局填充器
			// convertView is null only for a new row view; recycled views bring back the Hodlerrr
			// stored in their tag, so the findViewById lookups run once per row view rather than
			// once per bind.
			if(convertView ==null){//判断缓存里是否有view对象
				// Inflating with a null parent means the root element's layout_* attributes are
				// not applied.
				convertView=inflater.inflate(R.layout.list_more_item_doctor, null);//加载条目布局
				TextView tv1 = (TextView) convertView.findViewById(R.id.list_item_doctor_name);//找到布局中的控件
				TextView tv2 = (TextView) convertView.findViewById(R.id.list_item_doctor_duties);
				TextView tv3 = (TextView) convertView.findViewById(R.id.list_item_doctor_type);
				TextView tv4 = (TextView) convertView.findViewById(R.id.list_item_doctor_hospital);
				TextView tv8 = (TextView) convertView.findViewById(R.id.list_item_doctor_department);
				TextView tv5 = (TextView) convertView.findViewById(R.id.list_item_doctor_abstract);
				ImageView tv6 = (ImageView) convertView.findViewById(R.id.list_item_doctor_photo);
				ImageView tv7 = (ImageView) convertView.findViewById(R.id.icon_qi_jiage);
				ImageView tv9 = (ImageView) convertView.findViewById(R.id.host_jj_tag);
				Hodlerrr hodlerrr = new Hodlerrr();
				hodlerrr.tv1 = tv1;
				hodlerrr.tv2 = tv2;
				hodlerrr.tv3 = tv3;
				hodlerrr.tv4 = tv4;
				hodlerrr.tv5 = tv5;
				hodlerrr.tv6 = tv6;
				hodlerrr.tv7 = tv7;
				hodlerrr.tv8 = tv8;
				hodlerrr.tv9 = tv9;
				convertView.setTag(hodlerrr);//将控件放入缓存
			}
			Hodlerrr holder = (Hodlerrr) convertView.getTag();//取出缓存的控件
			holder.tv1.setText(alist.get(position).getTv01());
			holder.tv2.setText(alist.get(position).getTv02());
			//判断该医生的价格为0或者为空加载“免费”
			if (alist.get(position).getTv08().equals("0")||alist.get(position).getTv08() ==null) {
				holder.tv3.setText("免费");
				holder.tv7.setVisibility(View.GONE);
			}else {
				holder.tv3.setText("￥"+alist.get(position).getTv03()); 
				holder.tv7.setVisibility(View.VISIBLE); 
			}
			if(alist.get(position).getTv010().equals("10")){
				holder.tv9.setVisibility(View.VISIBLE);	
			}else{
				holder.tv9.setVisibility(View.GONE);
			}			
			holder.tv4.setText(alist.get(position).getTv04());
			holder.tv8.setText(alist.get(position).getTv09());
			// Html.fromHtml drops markup tags and decodes entities, so the description is shown as
			// plain text after the prefix.
			CharSequence texts = Html.fromHtml(alist.get(position).getTv05());//过滤掉字符串中的标签
			holder.tv5.setText("医生简介："+texts.toString());
			imageLoader.displayImage(alist.get(position).getTv06(), holder.tv6, //加载医生的头像信息
					options, animateFirstListener);
			return convertView;			
		}

	}
	/**
	 * View holder stored as each row view's tag. Despite the prefix, tv6, tv7 and tv9 are
	 * ImageViews; the rest are TextViews.
	 */
	static class Hodlerrr {
		TextView tv1;//医生名字
		TextView tv2;//医生职务
		TextView tv3;//医生价格
		TextView tv4;//所属医院
		TextView tv5;//医生简介
		ImageView tv7;//价格图标
		TextView tv8;//所属科室
		ImageView tv6;//医生头像
		ImageView tv9;//医院等级标签
	}
}
