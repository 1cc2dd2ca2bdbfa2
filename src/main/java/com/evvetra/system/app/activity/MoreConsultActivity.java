/*
 * Shows a grid of entries fetched in one POST request and opens MoreConditionActivity for the
 * tapped one. onAfterOnCreate wires the back button and builds the image display options, then
 * posts pageSize 150 and startRow 0. On success, each JSON row's name, picicons and ID go into a
 * ListEntity appended to alist, and a new adapter is set on the grid. The adapter reads alist by
 * position to fill each cell's text and image. Images load through the shared ImageLoader with a
 * listener that fades in each URI only on its first display.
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

public class MoreConsultActivity extends SuperActivity {

	@InjectView(id = R.id.gridview)
	GridView gridview;
	private LayoutInflater inflater;

	/**
	 * Rows parsed from the server, in response order; grid positions index it directly, and it is
	 * only appended to, so a second successful response would add its rows after the first.
	 */
	ArrayList<ListEntity>alist= new ArrayList<ListEntity>();
	private ListEntity listEntity;
	protected ImageLoader imageLoader ; 
	private DisplayImageOptions options; 
	/**
	 * One listener instance is shared by every cell; its record of shown URIs is static, so it
	 * spans all instances of this listener class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@InjectView(id=R.id.btnBack)
	Button btnBack;

	NoDoubleClickListener onClickListener;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		// Relies on beforeInitActivity having already assigned onClickListener; if it were still
		// null the back button would get no listener.
		btnBack.setOnClickListener(onClickListener);
		setTranslucentStatus(true);

		gridsetimageload();

		// Assigned before the request starts, so it is set by the time getView uses it after a
		// response.
		imageLoader=ImageLoader.getInstance();
		HttpParams params=new HttpParams();
		// A single page of up to 150 rows from the start; nothing here requests later rows.
		params.put("pageSize",150);
		params.put("startRow",0);
		gridinitDate(params);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				clearSharedPreferences();
				Intent intent=new Intent(MoreConsultActivity.this,MoreConditionActivity.class);
				// Grid positions match alist indices one to one, so the tapped row's tv03 (the ID
				// field from the response) is sent as departId.
				intent.putExtra("departId", alist.get(position).getTv03());
				doStartActivity(intent);			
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
							MoreConsultActivity.this.finish();
						}
					});
				}
			}
		};
	}

	//-----------服务--------------//

	/**
	 * 初始化数据并赋值
	 * OKgo post请求
	 */
	private void gridinitDate(HttpParams params) {

		// Without a connection no request is made and only a message is shown, so the grid stays
		// empty.
		if(NetWorkUtil.isNetworkConnected(MoreConsultActivity.this))
		{
			OkGo.<JSONObject>post(HttpUrlCode.api_gridconvert_url).tag("api_gridconvert_url")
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
						// getJSONArray and getString throw JSONException if list or any of name,
						// picicons or ID is missing, which ends the loop after the rows already
						// added and skips setting the adapter.
						JSONArray json = body.getJSONArray("list");

						for(int i=0;i<json.length();i++){
							JSONObject jsonobject =json.getJSONObject(i);
							listEntity=new ListEntity();
							listEntity.setTv01(jsonobject.getString("name"));
							listEntity.setTv02(jsonobject.getString("picicons"));
							listEntity.setTv03(jsonobject.getString("ID"));
							listEntity.setArrjson(jsonobject.toString());
							alist.add(listEntity);
						}
						// A fresh adapter is attached on each success; it reads alist live, so
						// getCount reflects every row added so far.
						MyGridadapter adapter = new MyGridadapter();  
						gridview.setAdapter(adapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Response<JSONObject> response) {
					super.onError(response);
					//显示错误信息
					showText(R.string.noNetWorkOrDateError);
				}

				@Override
				public void onFinish() {
					// onFinish follows both success and error, so the progress shown in onStart is
					// hidden either way.
					hideProgress();
				}
			});
		}
		else
		{
			showText("未连接到互联网，请检查网络配置。");
		}
	}
	/**
	 * 显示图片加载显示参数
	 */
	public void gridsetimageload()
	{
		// The loading placeholder and the empty-URI and failure images are drawable resources;
		// images are cached in memory and on disk so scrolling back does not refetch them.
		options=new  DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_img_goto) // resource or drawable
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
			// Failed loads report a null bitmap and are skipped, so the URI is not recorded and a
			// later successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Example: the first completed load of a URI animates over 500 ms and records
					// it; when a recycled cell shows the same URI again, contains is true and the
					// image appears without fading.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * grideView适配器
	 * @see BaseAdapter
	 */
	class MyGridadapter extends BaseAdapter{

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

			inflater = LayoutInflater.from(MoreConsultActivity.this);
			GridHodlerrr hodler = null;

			// View-holder pattern: a new cell is inflated and its views looked up once, then
			// cached in the tag; recycled cells reuse the tag, so every field shown must be set
			// below on each call.
			if(convertView == null){

				convertView = inflater.inflate(R.layout.grid_item_view,null);
				TextView tv1 = (TextView)convertView.findViewById(R.id.tv_item);
				ImageView tv2 = (ImageView)convertView.findViewById(R.id.iv_item);
				hodler = new GridHodlerrr();
				hodler.tv1 = tv1;
				hodler.tv2=tv2;
				convertView.setTag(hodler);
			}
			else{
				hodler = (GridHodlerrr) convertView.getTag();
			}

			hodler.tv1.setText(alist.get(position).getTv01());

			// The image URL comes from tv02 (the picicons field); an empty or failed URL shows the
			// error drawable set in options.
			imageLoader.displayImage(alist.get(position).getTv02(), hodler.tv2, options, animateFirstListener);

			return convertView;
		}
	}
	/**
	 * GridhoodleView 类
	 *
	 */
	static class GridHodlerrr{

		TextView tv1;
		ImageView tv2;
	}
}
