/*
 * Shows the member's order deposits as a pull-to-refresh list and lets the user ask for a stored
 * deposit to be returned. onCreate wires the list, the state view and the refresh layout, builds
 * the adapter over the empty list and starts a refresh. onRefresh and onLoadmore set the paging
 * fields and the isReFresh flag, then pre_getOrderDepositList sends pageSize 10 and startRow to
 * the list API. The success callback reads isReFresh to decide whether to clear or append to
 * mOrderDatas and which indicator to close, then updates the state view and adapter. A row's
 * return button opens a confirm dialog whose positive action posts the return request; on success
 * a result screen opens and the list reloads from its first page.
 */
package com.evvetra.system.my.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.app.activity.FragContentActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.adapter.BaseRecyclerAdapter;
import com.evvetra.system.consult_new.adapter.SmartViewHolder;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.OrderDepositListEntity;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.dmenu.DpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 订单押金管理
 *
 */
public class OrderDepositManagerAct extends HDBaseWhiteActivity implements OnRefreshListener,OnLoadmoreListener{
	SmartRefreshLayout refreshLayout;
	RecyclerView rv_consultOrderList;

	private static final String TAG = OrderDepositManagerAct.class.getSimpleName();
	private  BaseRecyclerAdapter<OrderDepositListEntity> adapter;

	/**
	 * dpage counts pages received since the last reset and sets the next startRow; page is the
	 * page total derived from count in onLoadmore.
	 */
	private int page,count,dpage = 0;
	private int startRow = 0;

	//下拉刷新/上拉加载更多 标记 =true 刷新  =false 加载更多
	private boolean isReFresh = true;
	/**
	 * Backing rows for the adapter; they are replaced only when a refresh succeeds, so a failed
	 * refresh leaves earlier rows on screen.
	 */
	private List<OrderDepositListEntity> mOrderDatas = new ArrayList<>();

	private Context mContext;
	private ClassicsHeader mClassicsHeader;

	protected StateView mStateView;
	private LinearLayout ll_rvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		rv_consultOrderList = (RecyclerView)findViewById(R.id.list);
		refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

		ll_rvContent = (LinearLayout)findViewById(R.id.ll_rvContent);

		// Places loading, retry and empty pages over ll_rvContent; the load callbacks switch
		// between them and the list content.
		mStateView = StateView.inject(ll_rvContent);
		if (null != mStateView) {
			mStateView.setLoadingResource(R.layout.page_loading);
			mStateView.setRetryResource(R.layout.page_net_error);
			mStateView.setEmptyResource(R.layout.layout_state_view_empty);
		}

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadmoreListener(this);

		rv_consultOrderList.setItemAnimator(new DefaultItemAnimator());
		rv_consultOrderList.setLayoutManager(new LinearLayoutManager(this));

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL);
		dividerItemDecoration.setDivider(com.evvetra.system.app.activity.R.drawable.recycleview_divider_line);
		rv_consultOrderList.addItemDecoration(dividerItemDecoration);
		// Pull-up loading is turned off here, so the refresh gesture and autoRefresh are the usual
		// ways into a load.
		refreshLayout.setEnableLoadmore(false);//关闭上拉加载
		mClassicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
		// The header shows when the list was last updated, as month-day hour:minute.
		mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		// Creates the adapter while mOrderDatas is still empty, so the list is attached before the
		// first response arrives.
		adapterNotifyDataSetChanged();
		// autoRefresh plays the header animation and calls onRefresh, which issues the first
		// request.
		refreshLayout.autoRefresh();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 0, item id 2, order 2; onOptionsItemSelected matches on the same id 2.
		menu.add(0, 2, 2, "押金记录").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 2) {
			startActivity(new Intent(this, OrderDepositApplyRecordAct.class));
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Returns paging to the first page: a refresh must request startRow 0 and clear any
	 * no-more-data state an earlier load set.
	 */
	private void resetpage() {
		isReFresh = true;
		dpage = 0;
		startRow = 0;
		refreshLayout.resetNoMoreData();
	}
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		resetpage();
		pre_getOrderDepositList();
	}
	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		isReFresh = false;
		// Rounds count up to whole pages of 10, e.g. count 23 gives 2 + 1 = 3, while count 20
		// gives 2 + 0 = 2.
		page = count / 10 + (count % 10 > 0 ? 1 : 0);
		// Offset of the next page: after two successful loads dpage is 2, so startRow is 20.
		startRow = dpage*10;
		// Stops only once dpage exceeds page; with page 3, requests still go out while dpage is 3
		// or lower.
		if(dpage>page){
			showToast("已加载完毕");
			refreshLayout.finishLoadmoreWithNoMoreData();
		}else{
			pre_getOrderDepositList();
		}
	}


	/**
	 * Builds one page request; startRow is read when this runs, so resetpage or onLoadmore must
	 * set it first.
	 */
	private void pre_getOrderDepositList() {
		HttpParams params = new HttpParams();
		params.put("pageSize", 10);
		params.put("startRow", startRow);
		params.put("memberId", getMemberId());
		getOrderDepositList(params);
	}
	/**
	 * @function 获取订单押金列表
	 */
	private void getOrderDepositList(HttpParams params) {
		// The result arrives in the callback below; each branch that ends a load must close the
		// indicator that isReFresh names.
		OkGo.<JSONObject>post(HttpUrlCode.API_GET_ORDER_DEPOSIT_LIST)
				.tag("API_GET_ORDER_DEPOSIT_LIST")
				.params(params)
				.execute(new JsonCallback() {
					@Override
					public void onStart(Request<JSONObject, ? extends Request> request) {

					}
					@Override
					public void onSuccess(Response<JSONObject> response) {
						JSONObject jsonObject = response.body();
						try {
							int return_code = jsonObject.getInt("return_code");
							if (200 == return_code) {
								//下拉刷新
								if (isReFresh) {
									// A refresh drops the old rows only after a 200 reply, just
									// before the new page is appended.
									mOrderDatas.clear();
									refreshLayout.finishRefresh();
								} else {
									refreshLayout.finishLoadmore();
								}
								Gson gson = new Gson();
								// Each element of list is turned into an OrderDepositListEntity
								// through its JSON text and appended in server order.
								JSONArray RESULT = jsonObject.getJSONArray("list");
								for (int i = 0; i < RESULT.length(); i++) {
									mOrderDatas.add(gson.fromJson(RESULT.getJSONObject(i).toString(), OrderDepositListEntity.class));
								}
								// An empty list after a 200 reply replaces the rows with the empty
								// page instead of a blank list.
								if(mOrderDatas.isEmpty()){
									mStateView.showEmpty();
								}else{
									mStateView.showContent();
								}
								// Counted only on success, so after a failed page the next load
								// asks for the same startRow again.
								dpage++;
								adapterNotifyDataSetChanged();
							} else{
								// Any code other than 200 ends the load like a network failure,
								// then the server's return_msg is shown.
								finishFailedLoad();
								showToast(jsonObject.getString("return_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFinish() {
					}

					@Override
					public void onError(Response<JSONObject> response) {
						super.onError(response);
						finishFailedLoad();
					}
				});
	}
	/**
	 * Ends a failed or refused load. With no rows loaded the retry page is shown; otherwise the
	 * rows already on screen stay visible.
	 */
	private void finishFailedLoad() {
		if (isReFresh) {
			refreshLayout.finishRefresh();
		} else {
			refreshLayout.finishLoadmore();
		}
		if(mOrderDatas.isEmpty()){
			mStateView.showRetry();
		}else{
			mStateView.showContent();
		}
	}
	private void adapterNotifyDataSetChanged() {
		// Built once; later calls only notify the existing adapter after mOrderDatas has changed.
		if (null == adapter) {
			adapter = new BaseRecyclerAdapter<OrderDepositListEntity>(mOrderDatas,R.layout.list_item_order_deposit) {
				@Override
				protected void onBindViewHolder(SmartViewHolder holder, OrderDepositListEntity model, int position) {
					holder.text(R.id.tv_orderDeposit_name, model.getPACKAGE_NAME());
					holder.text(R.id.tv_orderDeposit_OrderNo,model.getORDER_NUMBER());
					holder.text(R.id.tv_orderDeposit_ReturnMoney,
									String.format("￥%s",StringUtils.insertComma(model.getReturnMoney(),2)));
					Button btn_returnDeposit = (Button) holder.findView(R.id.btn_returnDeposit);
					ImageView iv_order_state= (ImageView) holder.findView(R.id.iv_order_state);

					// storeFlag 1 marks a stored deposit and gets the storage icon and a visible
					// return button; any other value hides the button. Both branches set icon and
					// visibility because holders are reused across rows.
					if(1 == model.getStoreFlag()){
						iv_order_state.setImageResource(R.drawable.deposit_list_state_storage);
						btn_returnDeposit.setVisibility(View.VISIBLE);
						btn_returnDeposit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A zero or negative returnable amount is refused with a toast
								// instead of opening the dialog.
								if(model.getReturnMoney() > 0){
									showReturnDepositDialog(model);
								}else{
									showToast("可退押金必须大于0才能申请退押金！");
								}
							}
						});
					}else{
						btn_returnDeposit.setVisibility(View.GONE);
						iv_order_state.setImageResource(R.drawable.deposit_list_state_not_storage);
					}
					List<OrderDepositListEntity.DepositUseItem> depositUseItems = model.getDepositlist();
					LinearLayout ll_orderDeposit_useContent = (LinearLayout)holder.findView(R.id.ll_orderDeposit_useContent);
					// The use rows are rebuilt on each bind; without clearing, a reused holder
					// would keep the rows of the item it showed before.
					ll_orderDeposit_useContent.removeAllViews();
					for(OrderDepositListEntity.DepositUseItem depositUseItem : depositUseItems){
						LinearLayout orderDeposit_useItem = new LinearLayout(OrderDepositManagerAct.this);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						orderDeposit_useItem.setLayoutParams(layoutParams);
						orderDeposit_useItem.setPadding(0, DpUtils.dp2px(mContext,4),0, DpUtils.dp2px(mContext,4));
						orderDeposit_useItem.setOrientation(LinearLayout.HORIZONTAL);

						TextView tv_deposit_accountTitle = new TextView(mContext);
						LinearLayout.LayoutParams deposit_useNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						// Weight 1 lets the name take the leftover width, which pushes the amount
						// to the right edge.
						deposit_useNameParams.weight =1;
						tv_deposit_accountTitle.setLayoutParams(deposit_useNameParams);
						tv_deposit_accountTitle.setText(depositUseItem.getName());
						orderDeposit_useItem.addView(tv_deposit_accountTitle);

						TextView tv_deposit_accountTitle_money = new TextView(mContext);
						LinearLayout.LayoutParams deposit_useMoneyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						tv_deposit_accountTitle_money.setLayoutParams(deposit_useMoneyParams);
						tv_deposit_accountTitle_money.setMaxLines(1);
						tv_deposit_accountTitle_money.setTextColor(Color.RED);
						tv_deposit_accountTitle_money.setGravity(Gravity.RIGHT);
						tv_deposit_accountTitle_money.setText(depositUseItem.getMoney());
						orderDeposit_useItem.addView(tv_deposit_accountTitle_money);
						ll_orderDeposit_useContent.addView(orderDeposit_useItem);
					}
				}
			};

			rv_consultOrderList.setAdapter(adapter);
			adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		} else {
			// Redraws all rows, since a refresh may have replaced every item and a load may have
			// appended several.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks for confirmation, showing the amount formatted by StringUtils.insertComma with 2 as its
	 * second argument; nothing is sent if the user cancels.
	 */
	private void showReturnDepositDialog(OrderDepositListEntity model){
		new MaterialDialog.Builder(this)
				.title("您确认退回押金吗")
				.content("申请退还"+StringUtils.insertComma(model.getReturnMoney(),2)+"元押金。")
				.positiveText(R.string.confirm)
				.negativeText(R.string.Cancel)
				.onPositive(((dialog, which) -> {
					// Sends the whole returnable amount of this order along with its order number
					// and the member id.
					HttpParams params = new HttpParams();
					params.put("memberId",getMemberId());
					params.put("orderNo",model.getORDER_NUMBER());
					params.put("money",model.getReturnMoney());
					insertApplyReturnDeposit(params);
				})).show();
	}
	/**
	 * @function 申请退押金
	 */
	private void insertApplyReturnDeposit(HttpParams params) {
		OkGo.<JSONObject>post(HttpUrlCode.API_APPLY_RETURN_ORDER_DEPOSIT_)
				.tag("API_APPLY_RETURN_ORDER_DEPOSIT_")
				.params(params)
				.execute(new JsonCallback() {
					@Override
					public void onStart(Request<JSONObject, ? extends Request> request) {
						// The progress indicator stays up from the start of the request until
						// onFinish hides it.
						showProgess(true);
					}

					@Override
					public void onSuccess(Response<JSONObject> response) {

						JSONObject jsonObject = response.body();
						try {
							int return_code = jsonObject.getInt("return_code");
							if (200 == return_code) {
								// Opens the result screen, then autoRefresh runs onRefresh so rows
								// are fetched again from startRow 0.
								FragContentActivity.start(OrderDepositManagerAct.this, BackDepositApplyResultFragment.class);
								refreshLayout.autoRefresh();
							} else {
								showToast(jsonObject.getString("return_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						showProgess(false);
					}

					@Override
					public void onError(Response<JSONObject> response) {
						super.onError(response);
						// A network or parse failure shows a generic message and leaves the list
						// as it was.
						showToast(R.string.noNetWorkOrDateError);
					}
				});
	}
	/**
	 * Layout resource id given to the base activity through this override; it holds the list,
	 * refreshLayout and ll_rvContent views looked up in onCreate.
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.activity_order_deposit_manager;
	}
}
