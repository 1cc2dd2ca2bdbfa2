/*
 * Runs a paged doctor search: the search key on the soft keyboard starts a fresh query, and
 * pulling up on the RefreshListView (onLoadingMore) fetches the next page with the same query.
 * Both paths build HttpParams and call initDate, which posts to the doctor-list API and appends
 * each returned row to alist as a ListEntity, raw JSON included. Myadapter renders alist; tapping
 * a row opens DoctorDetailActivity with that row's JSON. The paging state (startline, dpage,
 * count, pcount) is shared: reSetDatas clears it for a new search, and a successful response
 * advances dpage.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SoftInputUtil;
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

public class SearchDoctorActivity extends SuperActivity implements
		OnRefreshListener {

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;// 图片加载配置
	private ListEntity listEntity;
	@InjectView(id = R.id.iv_del_or_back)
	ImageView iv_del_or_back;// 删除或返回icon
	@InjectView(id = R.id.layout_view_nolist)
	LinearLayout layout_view_nolist;// 无数据view 布局
	@InjectView(id = R.id.searchname)
	EditText searchname;// 搜索输入框
	@InjectView(id = R.id.list_fragment)
	RefreshListView listView;
	private Myadapter myadapter;
	ArrayList<ListEntity> alist = new ArrayList<ListEntity>();// 存放解析出来的数据
	private LayoutInflater inflater;

	private int startline;// 查询开始行
	private int page;// 总页
	private int count;// 总记录数
	private int pcount = 10;// 每页加载条数
	/**
	 * Holds the 1-based page number the next load-more will request; it stays 2 after a new search
	 * because the first page is fetched at startRow 0.
	 */
	private int dpage = 2;// 下一页page
	private String lastSearchName;// 当前搜索条件

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		iv_del_or_back.setOnClickListener(onClickListener);
		setimageload();

		imageLoader = ImageLoader.getInstance();

		listView.setEmptyView(layout_view_nolist);
		listView.setHeaderDividersEnabled(false);
		listView.setOnRefreshListener(this);

		myadapter = new Myadapter();
		listView.setAdapter(myadapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 清空医生详情页存入的数据
				clearSharedPreferences();

				// 启动下一页医生详情（列表首项为头部，位置减一）
				Intent intent = new Intent(SearchDoctorActivity.this,
						DoctorDetailActivity.class);
				// alist has no header entry, so the header offset has to be subtracted here;
				// getItem in Myadapter takes the raw position without that shift.
				intent.putExtra("arrjson", alist.get(position - 1).getArrjson());
				doStartActivity(intent);
			}
		});

		// 监听 edittext键盘按下事件
		searchname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The empty check and the % check both use the trimmed text, but
					// lastSearchName below keeps the untrimmed text.
					if (StringUtils.isEmpty(searchname.getText().toString()
							.trim())) {
						showText("请输入你要搜索的条件");
					} else if (searchname.getText().toString().trim()
							.indexOf("%") != -1) {
						showText("含有非法字符%,请更正！");
					} else {

						// The list and paging state are reset before the request, so results from
						// an earlier query are never mixed with the new ones.
						reSetDatas();
						// Load-more reuses this value rather than re-reading the field, so editing
						// the text without pressing search keeps paging through the old query.
						lastSearchName = searchname.getText().toString();
						HttpParams httpParams=new HttpParams();
						httpParams.put("docName", lastSearchName,new boolean[0]);
						httpParams.put("pageSize", pcount,new boolean[0]);
						httpParams.put("startRow", 0,new boolean[0]);
						initDate(httpParams);
					}

					// Returning true consumes the search action even when it was rejected; other
					// IME actions return false and keep their default handling.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Restores the state of a first page: startline 0 and dpage 2. Call it before a new search's
	 * request, because initDate appends to alist instead of replacing it.
	 */
	private void reSetDatas() {
		alist.clear();
		dpage = 2;
		startline = 0;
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
						public void onClick(View view) {
							SoftInputUtil.hideKeyboard(searchname);
							finish();
						}
					});

					break;
				case R.id.iv_del_or_back:// back

					// The same icon acts as back when the box is empty and as clear when it has
					// text; a second tap after clearing closes the screen.
					if (TextUtils.isEmpty(searchname.getText().toString()
							.trim())) {
						finish();
					} else {
						searchname.setText("");
					}

					break;

				default:
					break;
				}

			}
		};
	}

	/**
	 * Shared by new searches and load-more; the caller chooses the page through startRow in
	 * httpParams. With no network it shows a message and hides the footer, so the load-more
	 * indicator stops instead of spinning with no request behind it.
	 */
	private void initDate(HttpParams httpParams) {

		if (!NetWorkUtil.isNetworkConnected(this)) {
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
			return;
		}

		OkGo.<JSONObject> post(HttpUrlCode.api_new_doctor_list_url)
				.tag("api_new_doctor_list_url").params(httpParams)
				.execute(new JsonCallback() {

					@Override
					public void onStart(Request<JSONObject, ? extends Request> request) {
						showProgress();
					}

					@Override
					public void onSuccess(Response<JSONObject> response) {

						JSONObject jsonObject = response.body();

						try {

							// ************************解析json*******************************
							JSONArray listarr = jsonObject.getJSONArray("list");
							// Each key is read with getString, which throws JSONException when a
							// key is missing. Rows parsed before the failure stay in alist, but
							// the adapter is not notified for that response.
							for (int i = 0; i < listarr.length(); i++) {
								JSONObject job = listarr.getJSONObject(i);
								listEntity = new ListEntity();
								listEntity.setTv01(job.getString("DOC_NAME"));// 医生姓名
								listEntity.setTv02(job.getString("docDuty"));// 医生职称
								// 图文问诊金额
								listEntity.setTv03(job.getString("DOC_PRICE"));
								// 优惠金额
								listEntity.setTv08(job
										.getString("EXPENSES_PRICE"));
								listEntity.setTv04(job.getString("hosName"));// 所属医院
								listEntity.setTv010(job.getString("hosgrade"));// 医院级别
								listEntity.setTv05(job
										.getString("DOC_DESCRIGE"));// 医生简介
								listEntity.setTv06(job
										.getString("DOC_PHOTO_URL"));// 医生圖片地址
								listEntity.setTv07(job.getString("DOC_MIBIL"));// 医生手机号码
								listEntity.setTv09(job.getString("departName"));// 医生科室
								listEntity.setArrjson(job.toString());
								alist.add(listEntity);
							}
							// *********************获取totalcount 总记录数
							count = Integer.parseInt(jsonObject
									.getString("totalcount"));
							// Derives the next page from the startRow just loaded. With pcount 10,
							// a first search (startline 0) gives 2, and a load-more from startline
							// 10 gives 3.
							dpage = startline / pcount + 2;

							myadapter.notifyDataSetChanged();
							listView.invalidate();
							listView.hideFooterView();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFinish() {
						hideProgress();
						listView.hideFooterView();
					};

					public void onError(Response<JSONObject> response) {
						super.onError(response);
						showText(R.string.noNetWorkOrDateError);
					};

				});
	}

	/**
	 * Reads alist directly, so any change to alist must be followed by notifyDataSetChanged, as
	 * initDate does after appending.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			inflater = LayoutInflater.from(SearchDoctorActivity.this);
			View view = convertView;
			Hodlerrr hodlerrr = null;

			if (view == null) {
				view = inflater.inflate(R.layout.list_item_doctor, null);

				TextView tv1 = (TextView) view
						.findViewById(R.id.list_item_doctor_name);
				TextView tv2 = (TextView) view
						.findViewById(R.id.list_item_doctor_duties);
				TextView tv3 = (TextView) view
						.findViewById(R.id.list_item_doctor_type);
				TextView tv8 = (TextView) view
						.findViewById(R.id.list_item_doctor_department);
				TextView tv4 = (TextView) view
						.findViewById(R.id.list_item_doctor_hospital);
				TextView tv5 = (TextView) view
						.findViewById(R.id.list_item_doctor_abstract);
				ImageView tv6 = (ImageView) view
						.findViewById(R.id.list_item_doctor_photo);
				ImageView tv7 = (ImageView) view
						.findViewById(R.id.icon_qi_jiage);// 气泡背景
				ImageView tv9 = (ImageView) view.findViewById(R.id.host_jj_tag);// 三甲医院标签icon

				hodlerrr = new Hodlerrr();
				hodlerrr.tv1 = tv1;
				hodlerrr.tv2 = tv2;
				hodlerrr.tv3 = tv3;
				hodlerrr.tv4 = tv4;
				hodlerrr.tv5 = tv5;
				hodlerrr.tv6 = tv6;
				hodlerrr.tv7 = tv7;
				hodlerrr.tv8 = tv8;
				hodlerrr.tv9 = tv9;

				view.setTag(hodlerrr);
			}

			// Recycled rows come back with their Hodlerrr tag set, so the findViewById lookups
			// above run only when a row view is first inflated.
			hodlerrr = (Hodlerrr) view.getTag();

			// Every visible field is set on every call, including visibility in both branches, so
			// a recycled row keeps nothing from the entry it showed before.
			hodlerrr.tv1.setText(alist.get(position).getTv01());
			hodlerrr.tv2.setText(alist.get(position).getTv02());
			// 判断优惠金额是否为0
			if (alist.get(position).getTv08().equals("0")
					|| alist.get(position).getTv08() == null) {
				hodlerrr.tv3.setText("免费");
				// 隐藏气泡背景
				hodlerrr.tv7.setVisibility(View.GONE);
			} else {
				hodlerrr.tv3.setText("￥" + alist.get(position).getTv03());
				// 显示气泡背景
				hodlerrr.tv7.setVisibility(View.VISIBLE);
			}

			// 医院级别
			if (alist.get(position).getTv010().equals("10")) {
				// 显示三甲标签icon
				hodlerrr.tv9.setVisibility(View.VISIBLE);
			} else {
				// 隐藏三甲标签icon
				hodlerrr.tv9.setVisibility(View.GONE);
			}

			// tv4 shows the hospital name (getTv04) and tv8 shows the department, which the parser
			// stored in Tv09.
			hodlerrr.tv4.setText(alist.get(position).getTv04());
			hodlerrr.tv8.setText(alist.get(position).getTv09());

			// Html.fromHtml turns the description's markup into plain text before the label is
			// prefixed.
			hodlerrr.tv5.setText("医生简介："
					+ Html.fromHtml(alist.get(position).getTv05()).toString());

			// The photo URL stored in Tv06 is loaded with Glide into the photo ImageView.
			Glide.with(SearchDoctorActivity.this)
					.load(alist.get(position).getTv06())
					.into(hodlerrr.tv6);
			return view;
		}
	}

	/**
	 * Caches the row's child views; each field matches one findViewById result in getView.
	 */
	static class Hodlerrr {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv8;
		TextView tv4;
		TextView tv5;
		ImageView tv6;
		ImageView tv7;
		ImageView tv9;
	}

	@Override
	public void onLoadingMore() {

		// Total pages as a ceiling division: for example, count 23 with pcount 10 gives 2 + 1 = 3.
		page = ((count / pcount) + (count % pcount > 0 ? 1 : 0));// 取得总页数
		// Start row of page dpage: dpage 2 gives row 10 and dpage 3 gives row 20. Continuing the
		// example, after page 3 succeeds dpage becomes 4, which is greater than 3, so the next
		// pull stops here.
		startline = (0 + (dpage - 1) * pcount);// 得到 加载更多 到第几行了

		// 下一页超过总页数时 直接调用列表加载更多完成方法 listView.hideFooterView();
		if (dpage > page) {
			// Hiding the footer ends the load-more state even though no request is sent.
			showText("已加载完毕");
			listView.hideFooterView();
		} else {
			// *****************************上滑加载更多***********************************
			HttpParams httpParams=new HttpParams();
			httpParams.put("docName", lastSearchName,new boolean[0]);
			httpParams.put("pageSize", pcount,new boolean[0]);
			httpParams.put("startRow", startline,new boolean[0]);

			initDate(httpParams);
		}
	}

	// *************************加载图片前显示的图片******************************
	public void setimageload() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img_goto) // 设置加载过程中的图片
				.showImageForEmptyUri(R.drawable.loading_img_goto_error) // 设置image
																			// Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_img_goto_error) // 设置image加载失败的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在磁盘中
				.displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象
	}

	// 图片加载第一次显示监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	NoDoubleClickListener onClickListener;
}
