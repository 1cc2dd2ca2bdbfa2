/*
 * Lists the items of one directory in pages of ten, fetched by POST with the muluNo passed in the
 * intent, and opens each in BannerClickActivity or VideoPlayerActivity. onAfterOnCreate reads
 * muluNo and muluName, requests rows from 0, and binds Myadapter to alist. initDate appends each
 * response's rows, stores the total count and recomputes dpage; Myadapter renders alist with
 * muluName as every row's directory label. onLoadingMore, the list view's load-more callback,
 * turns dpage into the next startRow, or stops once dpage passes the page count. page, count,
 * startline and dpage are shared between these methods and must stay in step.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.makeramen.roundedimageview.RoundedImageView;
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
import com.evvetra.system.player.VideoPlayerActivity;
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
 * 作品分类
 */
public class MoreZuopinClassActivity extends SuperActivity implements OnRefreshListener  {

	@InjectView(id = R.id.btnBack)
	ImageView btnBack;
	@InjectView(id = R.id.courseware_pf_list)
	RefreshListView listView;

	@InjectView(id = R.id.tv_view_title)
	TextView tv_view_title;

	/**
	 * Taken from the launching intent: muluNo filters every request, and muluName is the title and
	 * the label on each row.
	 */
	private String muluNo;
	private String muluName;

	private LayoutInflater inflater;
	//-------------------------------
	ArrayList<ListEntity> alist=new ArrayList<ListEntity>();
	private ListEntity listEntity;
	private Myadapter adapter;
	protected ImageLoader imageLoader ; 
	private DisplayImageOptions options; 
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	//------------------------------------
	private Handler mHandler;

	/** 总页数. */
	private int page;
	/** 总记录数. */
	private int count;
	/** 开始索引. */
	private int startline;
	/** 每页条数. */
	private int pcount = 10;

	

	/**
	 * Looked up after the first request is started; onSuccess reads it only when a response
	 * arrives.
	 */
	private ImageView iv_list_empty;
	/** 当前页. */
	private int dpage = 2;

	NoDoubleClickListener onClickListener;
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		// Needs onClickListener already built by beforeInitActivity; if it were still null the
		// back button would get no listener.
		btnBack.setOnClickListener(onClickListener);
		setimageload();

		imageLoader=ImageLoader.getInstance();
		Intent intent=getIntent();

		muluNo = intent.getStringExtra("muluNo");
		muluName = intent.getStringExtra("muluName");
		tv_view_title.setText(muluName);

		mHandler = new Handler();

		HttpParams params=new HttpParams();
		// First page: pageSize pcount (10) from row 0. startline is still 0 here, so initDate
		// records requestStart 0 and sets dpage to 2 on success.
		params.put("pageSize",pcount);
		params.put("startRow",0);
		params.put("muluNo",muluNo);
		initDate(params);

		// Bound right after the request starts; the adapter stays empty until onSuccess fills
		// alist and notifies it.
		adapter=new Myadapter();
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);

		iv_list_empty = (ImageView)findViewById(R.id.iv_list_emptyview); 

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				clearSharedPreferences();
				
				// Click positions run one ahead of alist indices, so position-1 picks the tapped
				// row. tv06 equal to "1" opens BannerClickActivity; any other value, including
				// types labelled other, opens VideoPlayerActivity. Both get tv03 (the path field)
				// as url and tv01 as titlename.
				if(alist.get(position-1).getTv06().equals("1")){
					Intent intent=new Intent(MoreZuopinClassActivity.this,BannerClickActivity.class);
					intent.putExtra("url", alist.get(position-1).getTv03());
					intent.putExtra("titlename", alist.get(position-1).getTv01());
					doStartActivity(intent);
				}else{
					Intent intent=new Intent(MoreZuopinClassActivity.this,VideoPlayerActivity.class);
					intent.putExtra("url", alist.get(position-1).getTv03());
					intent.putExtra("titlename", alist.get(position-1).getTv01());
					doStartActivity(intent);
				}


			}
		});
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (v.getId() == R.id.btnBack) {
					animateClickView(v, new BaseActivity.ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		};
	}
	/**
	 * 初始化数据并赋值
	 * OKgo post请求
	 */
	private void initDate(HttpParams params) {
		// Captures at call time the offset this request is for, so the callback derives dpage from
		// the page that actually arrived even if startline changes meanwhile.
		final int requestStart = startline;

		if(NetWorkUtil.isNetworkConnected(MoreZuopinClassActivity.this))
		{
			OkGo.<JSONObject>post(HttpUrlCode.api_querykbZuopinList_url).tag("api_querykbZuopinList_url")
			.params(params)
			.execute(new JsonCallback() {  
				@Override
				public void onStart(Request<JSONObject, ? extends Request> request) {
					showProgress();
				}

				@Override  
				public void onSuccess(Response<JSONObject> response) {
					JSONObject body = response.body();
					try {
						JSONArray json = body.getJSONArray("list");

						// Shown for any response whose list is empty, hidden otherwise.
						if(json.length()==0){
							iv_list_empty.setVisibility(View.VISIBLE);							
						}else{
							iv_list_empty.setVisibility(View.GONE);
						}
						for(int i=0;i<json.length();i++){
							JSONObject jsonobject =json.getJSONObject(i);
							listEntity=new ListEntity();

							// getString throws JSONException if any of these keys is missing,
							// which stops parsing after the rows already appended.
							listEntity.setTv01(jsonobject.getString("zuopinName"));
							listEntity.setTv02(jsonobject.getString("remark"));
							listEntity.setTv03(jsonobject.getString("path"));
							listEntity.setTv04(jsonobject.getString("zuopinPic"));
							listEntity.setTv06(jsonobject.getString("zuopinClickType"));
							listEntity.setTv07(jsonobject.getString("hotFlag"));

							listEntity.setArrjson(jsonobject.toString());
							alist.add(listEntity);
						}
						// The total row count arrives as a string; onLoadingMore turns it into the
						// page count.
						count=Integer.parseInt(body.getString("count"));
						// The next page is derived from the page just received rather than
						// incremented: requestStart 0 gives 2 and requestStart 10 gives 3. A
						// failed request leaves dpage unchanged, so the next scroll retries the
						// same page.
						dpage = requestStart / pcount + 2;

						// The adapter reads alist directly, so notifying it is enough to show the
						// appended rows.
						adapter.notifyDataSetChanged();

						// Selects the row that was last visible before the appended rows are laid
						// out, so the list keeps its place.
						listView.setSelection(listView.getLastVisiblePosition());

						listView.requestLayout();
						// Closes the load-more footer on success; the error, offline and
						// end-of-data paths do the same.
						listView.hideFooterView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Response<JSONObject> response) {
					super.onError(response);
					//显示错误信息
					showText(R.string.noNetWorkOrDateError);
					listView.hideFooterView();
				}

				@Override
				public void onFinish() {
					// 关闭加载进度
					hideProgress();
				}
			});
		}
		else
		{
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
		}
	}
	/**
	 * 加载更多，滚动加载
	 */
	@Override
	public void onLoadingMore() {
		// Total pages by ceiling division: count 23 with pcount 10 gives 2 + 1 = 3, and count 0
		// gives 0.
		page = count / pcount + (count % pcount > 0 ? 1 : 0);
		// Offset of page dpage: dpage 2 gives startline 10, and dpage 3 gives 20.
		startline = (dpage - 1) * pcount;
		// Trace for count 23: dpage 2 and 3 are fetched, and after the page at row 20 arrives
		// dpage becomes 4. That exceeds 3, so the next call only reports that everything is
		// loaded. With count 0 the very first call stops here.
		if (dpage > page) {
			showText("已加载完毕");
			listView.requestLayout();
			listView.hideFooterView();
			return;
		}	
		HttpParams params=new HttpParams();
		params.put("pageSize",pcount);
		params.put("startRow",startline);
		params.put("muluNo",muluNo);
		initDate(params);
		// dpage is advanced in onSuccess, once the requested page has arrived.
	}

	/**
	 * 显示图片加载显示参数
	 */
	public void setimageload()
	{
		// Uses a different loading drawable and the same error drawable for empty or failed URLs;
		// images are cached in memory and on disk.
		options=new  DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.yiersanerlinglogo) // resource or drawable
		.showImageForEmptyUri(R.drawable.loading_img_goto_error) // resource or drawable
		.showImageOnFail(R.drawable.loading_img_goto_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	/**
	 * 图像加载
	 * @see SimpleImageLoadingListener
	 * @see ImageLoadingListener
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, it is shared by every instance of this listener class and only
		 * grows, holding each URI that has completed once.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means the load failed; the URI is not recorded, so a later successful
			// load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Example: the first completed load of a URI fades in over 500 ms and records
					// it; a recycled row showing that URI again displays it without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 自定义listview适配器
	 * @see BaseAdapter
	 */
	class Myadapter extends BaseAdapter{

		/**
		 * 项的数量
		 */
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

			inflater = LayoutInflater.from(MoreZuopinClassActivity.this);

			Hodlerrr hodler = null;

			// View-holder pattern: views are looked up once per inflated row and cached in the
			// tag. Recycled rows keep the previous row's text and visibility, so each branch below
			// sets tv6, tv7 and tv8 explicitly.
			if(convertView == null){

				convertView = inflater.inflate(R.layout.list_item_courseware_class,null);

				RoundedImageView tv4 = (RoundedImageView) convertView.findViewById(R.id.list_item_home_courseware_photo);//图片

				ImageView tv8 = (ImageView)convertView.findViewById(R.id.play_flag);//选择播放视频
				
				TextView tv1 = (TextView)convertView.findViewById(R.id.list_item_home_courseware_title);//标题
				TextView tv2 = (TextView)convertView.findViewById(R.id.list_item_home_courseware_desc);//内容

				TextView tv5 = (TextView) convertView.findViewById(R.id.list_item_home_courseware_mulu);//目录名称
				TextView tv6 = (TextView) convertView.findViewById(R.id.list_item_home_courseware_zuopintype);//分类名称
				TextView tv7 = (TextView) convertView.findViewById(R.id.list_item_home_courseware_hot);//热门推荐

				hodler = new Hodlerrr();
				hodler.tv1 = tv1;
				hodler.tv2 = tv2;
				
				hodler.tv4 = tv4;			
				hodler.tv5 = tv5;
				hodler.tv6 = tv6;
				hodler.tv7 = tv7;
				hodler.tv8 = tv8;
				
				convertView.setTag(hodler);
			}
			else{
				hodler = (Hodlerrr) convertView.getTag();
			}

			hodler.tv1.setText(alist.get(position).getTv01());
			
			hodler.tv2.setText(alist.get(position).getTv02());

			// Every row shows the directory name from the intent rather than a per-row value.
			hodler.tv5.setText(muluName);
			
			// tv06 (zuopinClickType) is compared as text: "1" labels the row as an article and
			// hides the play flag, "2" labels it as a video and shows the flag, and anything else
			// is labelled other with no flag.
			if(alist.get(position).getTv06().equals("1")){
				hodler.tv6.setText("文章");
				hodler.tv8.setVisibility(View.GONE);
			}else if(alist.get(position).getTv06().equals("2")){
				hodler.tv6.setText("视频");
				hodler.tv8.setVisibility(View.VISIBLE);
			}else {
				hodler.tv6.setText("其他");
				hodler.tv8.setVisibility(View.GONE);
			}
		
			// tv07 (hotFlag): "1" is hot, "2" is recommended, and anything else is general.
			if(alist.get(position).getTv07().equals("1")){
				hodler.tv7.setText("热门");
			}else if(alist.get(position).getTv07().equals("2")){
				hodler.tv7.setText("推荐");
			}else {
				hodler.tv7.setText("一般");
			}
		

			// The cover image comes from tv04 (the zuopinPic field) and is drawn into the rounded
			// image view with the shared listener.
			imageLoader.displayImage(alist.get(position).getTv04(), hodler.tv4, options, animateFirstListener);

			return convertView;
		}
	}
	/**
	 * hoodleView 类
	 *
	 */
	static class Hodlerrr{
		/**
		 * tv1, tv2 and tv4 show getTv01, getTv02 and getTv04; tv5 holds the directory name, tv6
		 * and tv7 the type and hot labels, and tv8 the play flag.
		 */
		RoundedImageView tv4;

		TextView tv1;
		TextView tv2;
		TextView tv3;

		TextView tv5;
		TextView tv6;
		TextView tv7;
		ImageView tv8;
	}
}
