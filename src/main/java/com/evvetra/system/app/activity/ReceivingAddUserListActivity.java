/*
 * Lists the stored member's saved addresses page by page and returns the tapped one to the caller.
 * A POST with memberId, pageSize and startRow fills alist, and RefreshListView's load-more
 * callback asks for further pages until totalcount is reached. Tapping a row returns its name,
 * phone, address, type and ID with result 10 and closes the screen. The address screen opened from
 * tv_view_addr reports deletions with result 1001. These are passed to the caller with result 19,
 * and the list is rebuilt by running onAfterOnCreate again.
 */
package com.evvetra.system.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * 功能模块：添加联系人列表。
 */
public class ReceivingAddUserListActivity extends SuperActivity implements OnRefreshListener {
	/**
	 * Loaded address rows in server order. The adapter and the item click both index into this
	 * list, and refresh clears it before page 1 is fetched again.
	 */
	ArrayList<ListEntity> alist=new ArrayList<>();
	@InjectView(id = R.id.list_addr)
	RefreshListView listView;
	private Myadapter myadapter;
	private ListEntity listEntity;
	private int count,page;
	private int  pcount=10;
	private int startline ;
	/**
	 * The 1-based page that load-more asks for next. It starts at 2 because setup fetches page 1;
	 * refresh resets it and each response recomputes it.
	 */
	private int dpage=2;
	private int start=0;
	private LayoutInflater inflater;
    private  LayoutInflater headerinflater;
	@InjectView(id = R.id.btnBack)
	Button btnBack;
	@InjectView(id = R.id.tv_view_addr)
	LinearLayout tv_view_addr;
	@InjectView(id = R.id.hide_view)
	View hide_view;
	NoDoubleClickListener onClickListener;
	/**
	 * These three are overwritten from the launching intent's extras whenever it has any.
	 */
	String viewname="";
	String viewmoblie="";
	String addrtype="";
	private Intent intent;//二级传值。
	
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
							finish();
						}
					});
					break;
				case R.id.tv_view_addr:
					// Opened with request code 1001; onActivityResult acts on it only when that
					// screen also returns result code 1001.
					Intent mIntent = new Intent(ReceivingAddUserListActivity.this,ReceivingAddrListActivity.class);
					startActivityForResult(mIntent, 1001);
					break;
				}
				
			}
		};
	
	}
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		
		btnBack.setOnClickListener(onClickListener);
		tv_view_addr.setOnClickListener(onClickListener);
		setTranslucentGravidaStatus(true);
		//===如果是从联系人姓名界面传过来。。。。。=====
		Bundle poiBundle = this.getIntent().getExtras();
		  if(poiBundle!=null){
			  viewname=poiBundle.getString("NAME");
			  viewmoblie=poiBundle.getString("TELEPHONE");
			  addrtype=poiBundle.getString("TYPE");
			
		}
		//查询具体地址。
		mHandler = new Handler();
		HttpParams params=new HttpParams();
		// memberId is read from preferences on each request, so every page is fetched for the
		// member stored at that moment.
		params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
		params.put("pageSize", pcount, new boolean[0]);
		params.put("startRow", 0, new boolean[0]);
		initDate(params);

		// A new adapter is created on every call, including the calls made by refresh, and the
		// list switches to it.
		myadapter=new Myadapter();
		listView.setAdapter(myadapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				 intent=new Intent();
				 // One is subtracted from the clicked position to index alist, so the first data
				 // row must sit at list position 1. The result carries the row's text fields and
				 // its numeric ID.
				 intent.putExtra("NAME", alist.get(arg2-1).getTv01());
				 intent.putExtra("TELEPHONE", alist.get(arg2-1).getTv02());
				 intent.putExtra("ADDRESS", alist.get(arg2-1).getTv03());
				 intent.putExtra("TYPE", alist.get(arg2-1).getTv05());
				 intent.putExtra("ID", alist.get(arg2-1).getInt01());
				 // Result code 10 carries the chosen address, and the screen closes at once.
				 setResult(10, intent);// 跳转到上个页面
				 finish();
			}
		});
	}
	
	@Override
    public void onLoadingMore() {
		// This is ceiling division of totalcount by the page size: 35 rows with pcount 10 give 3 +
		// 1 = 4 pages. Before any response, count is 0, so load-more stops at once.
		page = count/pcount + (count%pcount>0?1:0);//总页数
		startline =(dpage-1)* pcount;//起始行

		// Once dpage passes the page total, the footer is hidden and no request is sent.
		if (dpage>page) {
			showText("已加载完毕");
			listView.requestLayout();
			listView.hideFooterView();
			return;
		}else {
		//===========查询==============
		HttpParams params=new HttpParams();
		params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null), new boolean[0]);
		params.put("pageSize", pcount, new boolean[0]);
		params.put("startRow", startline, new boolean[0]);
		// dpage advances in onSuccess, once this page has arrived.
		initDate(params);
		}
    }
	private void initDate(HttpParams params) {
		if (NetWorkUtil.isNetworkConnected(this)) {
			// startRow is parsed back from the params and captured, so the response can set dpage
			// for the page it answers.
			final int startRow=Integer.parseInt(params.urlParamsMap.get("startRow").get(0));
			((PostRequest)((PostRequest)OkGo.post(HttpUrlCode.api_user_address_showlist).tag("api_user_address_showlist")).params(params)).execute(new JsonCallback() {
				@Override
				public void onStart(Request<JSONObject, ? extends Request> request) {
					showProgress();
                }
				
				@Override
				public void onSuccess(Response<JSONObject> response) {
					JSONObject obj = response.body();
							try {
							// Rows are appended, so pages build up in alist. ISDEFAULT is kept in
							// tv04 for getView to mark the default address.
							JSONArray jlist=obj.getJSONArray("list");//json集合位置
							for (int i=0;i<jlist.length();i++){
								JSONObject json=jlist.getJSONObject(i);
								listEntity=new ListEntity();
								listEntity.setTv01(json.getString("NAME"));//顾客名字
								listEntity.setTv02(json.getString("TELEPHONE"));//顾客电话。
								listEntity.setTv03(json.getString("ADDRESS"));//顾客地址
								listEntity.setTv04(json.getString("ISDEFAULT"));//是否默认地址 0=为默认地址
								listEntity.setTv05(json.getString("TYPE"));//类型。
								listEntity.setInt01(json.getInt("ID"));
								listEntity.setArrjson(json.toString());
								alist.add(listEntity);
							}
							count=Integer.parseInt(obj.getString("totalcount"));//记录总数。
							// For example, startRow 10 with pcount 10 gives dpage 3, so the next
							// load-more asks for row 20.
							dpage=startRow/pcount+2;
							myadapter.notifyDataSetChanged();
							// Selecting the last visible position keeps the scroll in place after
							// the new rows are added, and the footer is hidden once the page is
							// shown.
							listView.setSelection(listView.getLastVisiblePosition());
							listView.requestLayout();// 通知listView重新布局
							listView.hideFooterView();
						} catch (JSONException e) {
							// On a parse failure, rows added before the bad element stay. The list
							// is still redrawn, the footer hidden and an error shown, while count
							// and dpage keep their old values.
							e.printStackTrace();
							myadapter.notifyDataSetChanged();
							listView.hideFooterView();
							showText(R.string.noNetWorkOrDateError);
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
					// The footer is hidden on a failed request and when there is no network, so it
					// does not stay shown when no page is coming.
					listView.hideFooterView();
				}
			});
		} else {
			showText("未连接到互联网，请检查网络配置。");
			listView.hideFooterView();
		}
	
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
 
        // A result 10 for request code 1 goes straight to this screen's caller as result 1 with
        // the same four text fields, and this screen closes; the ID is not passed on.
        if (requestCode == 1 && resultCode == 10) { 
        	  String name=data.getStringExtra("NAME");
        	  String tel=data.getStringExtra("TELEPHONE");
        	  String address=data.getStringExtra("ADDRESS");
        	  String type=data.getStringExtra("TYPE");
        	  Intent reintent=new Intent();
        	  reintent.putExtra("NAME", name);
        	  reintent.putExtra("TELEPHONE", tel);
        	  reintent.putExtra("ADDRESS", address);
        	  reintent.putExtra("TYPE", type);
        	  setResult(1,reintent);// 跳转到上个页面
        	  finish();
                
        } 
        // 新增地址 返回。
		if (requestCode == 1001 && resultCode == 1001) {
			// 处理Extra
			Bundle bundleExtra=null;
			
			if (data != null) {
				 bundleExtra = data.getExtras();
			}
			// Deleted IDs arrive under delListId. A missing intent, bundle or list, or an empty
			// list, becomes an empty list, so the caller always receives a non-null list.
			ArrayList<Integer> idArr = bundleExtra != null ? bundleExtra.getIntegerArrayList("delListId"): null;
			// 控制规则。
			ArrayList<Integer> delList=null;
			if(idArr==null||idArr.size()==0){
				delList=new ArrayList<Integer>(); // 空
			}else{
				delList=idArr;
			}
			Intent intent=new Intent();
			intent.putIntegerArrayListExtra("delListId", delList);
			
			// Result 19 is set, but the screen stays open; refresh then reloads the list from the
			// server.
			setResult(19, intent);// 跳转到上个页面
			// 刷新界面。
			refresh();

		}
        
       
    }
	/**
	 * 功能作用：刷新页面
	 */
	public void refresh() {
		// Rows are cleared and dpage reset before onAfterOnCreate runs setup again. That rereads
		// the intent extras, registers the listeners again, requests page 1 and attaches a new
		// adapter.
		alist.clear();
		dpage=2;
		onAfterOnCreate(null);
		setTranslucentGravidaStatus(true);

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
			inflater=LayoutInflater.from(ReceivingAddUserListActivity.this);
			if (convertView==null){
				convertView=inflater.inflate(R.layout.list_item_addr_record_view, null);
				TextView tv1=(TextView) convertView.findViewById(R.id.tv_view_record_name);
				TextView tv2=(TextView) convertView.findViewById(R.id.tv_view_record_moblie);
				TextView tv3=(TextView) convertView.findViewById(R.id.tv_view_record_addr);
				Hodlerrr hodlerrr=new Hodlerrr();
				hodlerrr.tv1=tv1;
				hodlerrr.tv2=tv2;
				hodlerrr.tv3=tv3;
				convertView.setTag(hodlerrr);
			}
			Hodlerrr hodlerrr=(Hodlerrr) convertView.getTag();
			hodlerrr.tv1.setText(alist.get(position).getTv01());
			hodlerrr.tv2.setText(alist.get(position).getTv02());
			// An ISDEFAULT of '0' gets a red '[默认地址]' prefix through Html.fromHtml; other rows
			// show the address as plain text.
			if(alist.get(position).getTv04().equals("0")){
				hodlerrr.tv3.setText(Html.fromHtml("<font color='#FF0000'>"+"[默认地址]"+"</font>"+alist.get(position).getTv03()));
			}else{
			hodlerrr.tv3.setText(alist.get(position).getTv03());
			}
			return convertView;
		}
   }
	/**
	 * Holder kept in each recycled row's tag, so the three text views are looked up only when a
	 * row is first inflated.
	 */
	static class Hodlerrr{
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}
	private static int refreshCnt;
	private Handler mHandler;
	
}
