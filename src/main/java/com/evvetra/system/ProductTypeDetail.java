/*
 * Shows a product series' detail page in a WebView and lets a logged-in member pick and buy one of
 * its packages. onCreate reads the series from the intent, requests its package list and loads the
 * page; the reply is flattened into mGoodDatas, which backs the selection dialog the buy button
 * opens. Confirming an entry in the dialog starts ProductdetailActivity with that entry's JSON.
 * The scan menu item opens a scanner: a "GoodsID:" code fetches one package and opens its detail
 * directly, while a "params:" code refetches the list for a hospital and opens the dialog when it
 * arrives. The call button asks the server to place a customer service call.
 */
package com.evvetra.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evvetra.system.app.activity.ProductdetailActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.GoodsEntity;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.device_activation.BarCodeScanActivity;
import com.evvetra.system.player.ttswebplayer.APIWebviewTBS;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.ShopTagRecyclerDiglog;
import com.evvetra.system.view.iosdialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTypeDetail extends HDBaseWhiteActivity implements View.OnClickListener{
	/**
	 * Read from the "productData" extra; if it is null, no package list is requested and no page
	 * is loaded.
	 */
	private MonitorListBean productDatas;
	private WebView webView;
	private ProgressBar progressBar;

	private static final int REQUEST_CODE_SCAN_GOODS = 1012;
	private static final int REQUEST_CODE_SCAN_HOSP_PACKAGE = 1013;
	/**
	 * Registered in onCreate; the Activity Result API requires registration before the activity is
	 * started, so launching from the menu later is allowed.
	 */
	private ActivityResultLauncher<Intent> goodscodeScanResult;

	private String introduceStr;//套餐介绍
	private String packageHospName;//套餐所属医院名称
	private ShopTagRecyclerDiglog.Builder builder;
	//选择套餐弹框
	private ShopTagRecyclerDiglog shopTagRecyclerDiglog;

	/**
	 * Flat list shared by the dialog: viewType 1 entries are group titles, viewType 0 entries are
	 * packages; dialog positions index straight into it.
	 */
	private List<GoodsEntity> mGoodDatas = new ArrayList<>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_product_type_detail;
	}
	private Button btn_buy_now;
	private TextView ib_Presale_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			// Missing extras end the activity with an exception rather than showing an empty page.
			throw new RuntimeException("没有传入数据");
		}
		APIWebviewTBS.getAPIWebview().initTBSActivity(this);
		productDatas = (MonitorListBean)bundle.getSerializable("productData");
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview_wechat);
		ib_Presale_call = (TextView) findViewById(R.id.ib_Presale_call);
		/**购买*/
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		btn_buy_now.setOnClickListener(this);
		ib_Presale_call.setOnClickListener(this);
		if(productDatas!=null){
			// A null hospital id is sent with the request, and since it is empty the dialog is not
			// opened when the reply arrives.
			pre_getProductPackageList(null);
			loadWebvieUrl(productDatas.getImageLinkUrl());
		}
		registerBaseBroadcast();
		registerForActResult();
	}

	/**
	 * 获取套餐信息
	 */
	private void pre_getProductPackageList(String hospId) {
		HttpParams params = new HttpParams();
		params.put("factoryNO", productDatas.getFactoryType());//厂商
		params.put("memberId",getMemberId());//用户ID
		params.put("hospId",hospId);//医院ID
		// Cleared before each request so a hospital scan replaces the earlier packages instead of
		// adding to them.
		mGoodDatas.clear();
		getProductPackageList(params,hospId);
	}

	/**
	 * 注册扫描回调
	 */
	private void registerForActResult() {
		goodscodeScanResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
				, result -> {
					// Only a successful result carrying extras is handled; a missing "QRCode"
					// becomes "", which maps to "NON" and matches no case, so it is ignored.
					if(result.getResultCode() == Activity.RESULT_OK){
						Intent intent = result.getData();
						if(intent != null){
							Bundle bundle = intent.getExtras();
							if(bundle != null){
								String QRCode = bundle.getString("QRCode","");
								String prefix=getScanResultHead(QRCode);
								// Example: "GoodsID:88" gives head "GoodsID" and content "88",
								// sent as packageId; "params:7" gives content "7", used as the
								// hospital id.
								switch (prefix){
									case "GoodsID":
										String goodsCodeContent=getScanResultContent(QRCode);
										// A bare prefix such as "GoodsID:" leaves empty content
										// and only shows the error toast.
										if(TextUtils.isEmpty(goodsCodeContent)){
											showToast("二维码错误，请重新扫码");
										}else {
											HttpParams params = new HttpParams();
											params.put("packageId", goodsCodeContent);//套餐ID
											getProductPackageinfoById(params);
										}
										break;
									case "params":
										String hospCodeContent=getScanResultContent(QRCode);
										if(TextUtils.isEmpty(hospCodeContent)){
											showToast("二维码错误，请重新扫码");
										}else {
											pre_getProductPackageList(hospCodeContent);
										}
										break;
								}
							}
						}
					}
				}
		);
	}
	//判断是那个跳转
	private String getScanResultHead(String QRCode) {
		// "NON" is returned for any other code and matches no case in the scan callback.
		String head = "NON";
		if (QRCode.startsWith("params:")) {
			head = "params";
		} else if (QRCode.startsWith("GoodsID:")) {
			head = "GoodsID";
		}
		return head;
	}
	private String getScanResultContent(String QRCode) {
		// Stays null when neither prefix matches; TextUtils.isEmpty treats that null as empty.
		String content = null;
		if (QRCode.startsWith("params:") || QRCode.startsWith("GoodsID:")) {
			// The first colon is the prefix's own, so later colons stay in the content, e.g.
			// "params:a:b" gives "a:b".
			int index = QRCode.indexOf(":");
			content = QRCode.substring(index + 1);
		}
		return content;
	}

	private void loadWebvieUrl(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			/**
			 * 防止加载网页时调起系统浏览器
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the link into the same view and returning true keeps navigation inside
				// this page.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ProductTypeDetail.this, "产品详情加载失败", Toast.LENGTH_LONG).show();
			}


		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden; any lower value shows it and updates its progress.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is what onOptionsItemSelected matches to start the scanner.
		MenuItem scanPay = menu.add(0, 1, 0, "扫码购买");
		scanPay.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		scanPay.setIcon(R.drawable.icon_scan);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// Scanning is allowed only when logged in; otherwise the login screen is opened.
				if (isLogin()) {
					startScanAct();
				} else {
					showToast("请先登录！");
					startLogin();
				}
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void startScanAct() {
		Intent intent = new Intent(this, BarCodeScanActivity.class);
		intent.putExtra("ScanType", 1);
		// The scanner's result comes back to the callback set up in registerForActResult.
		goodscodeScanResult.launch(intent);
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_buy_now:
				// 判断！会员
				if ((TextUtils.isEmpty(getMemberId()))) {
					new AlertDialog(ProductTypeDetail.this).builder().setTitle("温馨提示")
							.setMsgClass("<font color='#FF0000'>" + "您还未登录,请您登陆后体验" + "</font>")
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startLogin();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
				}else {
					//跳转选择套餐界面
					showProductSelectDialog();
				}
				break;
			case R.id.ib_Presale_call:
				if (TextUtils.isEmpty(this.getMemberId())) {
					new AlertDialog(this).builder().setTitle("温馨提示")
							.setMsgClass("<font color='#FF0000'>" + "您还未登录,请您登陆后体验" + "</font>")
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startLogin();
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
					// Returning here keeps the call request from being sent without a member.
					return;
				}
				apiCallCustomService();
				break;
		}
	}

	// 选择套餐弹出框
	private void showProductSelectDialog() {
		// The list is empty while the request is pending, after a failure or parse error, or when
		// the server sent no groups.
		if (mGoodDatas.isEmpty()){
			showToast("未获取到数据");
			return;
		}
		// dialog没有创建先进行创建
		if (shopTagRecyclerDiglog == null) {
			builder = new ShopTagRecyclerDiglog.Builder(this);
			shopTagRecyclerDiglog = builder.setTagBean(mGoodDatas)
					.setproductImgUrl(productDatas.getImageUrl())
					.sethospName(packageHospName)
					.create();
			//响应各种点击的监听器！
			shopTagRecyclerDiglog.setOnDialogViewClickListener(new ShopTagRecyclerDiglog.OnDialogViewClickListener() {
				@Override
				public void onConfirmButtonClick(View view, int position) {
					// -1 stands for no selection; any other position picks the entry in mGoodDatas
					// whose stored JSON is passed on.
					if (-1!=position){
						Intent intent= new Intent(ProductTypeDetail.this,ProductdetailActivity.class);
						intent.putExtra("arrjson",mGoodDatas.get(position).getProductJsonData());
						intent.putExtra("introduceStr",introduceStr);
						intent.putExtra("hospName",packageHospName);
						startActivity(intent);
					}
				}

				@Override
				public void onRecyclerViewItemClick(View view, int position){

				}
			});
		}

		// Each call toggles the dialog, so pressing buy while it is showing closes it.
		if (shopTagRecyclerDiglog.isShowing()) {
			shopTagRecyclerDiglog.dismiss();
		} else {
			shopTagRecyclerDiglog.show();
		}
		//设置 商品图片地址和医院名称
		shopTagRecyclerDiglog.setproductImgUrl(productDatas.getImageUrl());
		shopTagRecyclerDiglog.sethospName(packageHospName);
	}

	/**
	 * 根据 系列产品 获取产品套餐列表
	 *
	 * @param params
	 */
	private void getProductPackageList(HttpParams params, String hospId) {
		OkGo.<JSONObject>post(HttpUrlCode.API_GET_PRODEUCT_PACKAGE_LIST).tag("API_GET_PRODEUCT_PACKAGE_LIST").params(params).execute(new JsonCallback() {
			@Override
			public void onStart(Request<JSONObject, ? extends Request> request) {
				showProgess(true);
			}

			@Override
			public void onSuccess(Response<JSONObject> response) {
				JSONObject jsonObject = response.body();
				try {
					// 200 means success; any other code shows the server's return_msg.
					if (200 == jsonObject.getInt("return_code")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						// Example: [{title:"A", list:[x, y]}] adds a title entry "A" followed by
						// package entries x and y.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject groupObject = jsonArray.getJSONObject(i);
							String title = groupObject.getString("title");
							GoodsEntity goodsEntity01=new GoodsEntity();
							goodsEntity01.setViewType(1);
							goodsEntity01.setViewTitle(title);
							mGoodDatas.add(goodsEntity01);
							JSONArray itemlists = groupObject.getJSONArray("list");
							for (int k = 0; k < itemlists.length(); k++) {
								JSONObject itemObject = itemlists.getJSONObject(k);
								Log.i("itemObject",itemObject.toString());
								GoodsEntity goodsEntity02=new GoodsEntity();
								goodsEntity02.setViewType(0);
								goodsEntity02.setPackage_alias(itemObject.getString("package_alias"));
								goodsEntity02.setPACKAGE_NAME(itemObject.getString("PACKAGE_NAME"));
								goodsEntity02.setPrice(itemObject.getString("EXPENSES_PRICE"));
								// The whole package JSON is kept so the detail screen can be given
								// it unchanged.
								goodsEntity02.setProductJsonData(itemObject.toString());
								// Stock comes from the series, so every package shows the same
								// value.
								goodsEntity02.setStock(productDatas.getRepertory());
								mGoodDatas.add(goodsEntity02);
							}
						}
						if(jsonObject.has("introduceStr")){
							introduceStr=jsonObject.getString("introduceStr");
						}
						// optString yields "" when the reply has no hospName.
						packageHospName = jsonObject.optString("hospName");
						// Only the scan path passes a hospital id, so only it opens the dialog
						// automatically.
						if (!TextUtils.isEmpty(hospId)){
							showProductSelectDialog();
						}
					} else {
						showToast(jsonObject.getString("return_msg"));
					}
				} catch (JSONException e) {
					// A parse error stops the loop partway; entries added before it are removed
					// from mGoodDatas.
					mGoodDatas.clear();
					e.printStackTrace();
					Toast.makeText(ProductTypeDetail.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				// Hides the progress shown in onStart whether the request succeeded or failed.
				showProgess(false);
			}

			@Override
			public void onError(Response<JSONObject> response) {
				super.onError(response);
				Toast.makeText(ProductTypeDetail.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 产品扫码获取套餐信息
	 *
	 * @param params
	 */
	private void getProductPackageinfoById(HttpParams params) {
		OkGo.<JSONObject>post(HttpUrlCode.API_GET_PACKGE_BY_ID).tag("API_GET_PACKGE_BY_ID").params(params).execute(new JsonCallback() {
			@Override
			public void onStart(Request<JSONObject, ? extends Request> request) {
				showProgess(true);
			}

			@Override
			public void onSuccess(Response<JSONObject> response) {
				JSONObject jsonObject = response.body();
				try {
					if (200 == jsonObject.getInt("return_code")) {
						// The "data" object is passed on as arrjson; unlike the dialog path, no
						// hospName extra is sent.
						JSONObject itemObject = jsonObject.getJSONObject("data");
						if(jsonObject.has("introduceStr")){
							introduceStr=jsonObject.getString("introduceStr");
						}
						Intent intent= new Intent(ProductTypeDetail.this,ProductdetailActivity.class);
						intent.putExtra("arrjson", itemObject.toString());
						intent.putExtra("introduceStr",introduceStr);
						startActivity(intent);
					} else {
						showToast(jsonObject.getString("return_msg"));
					}

				} catch (JSONException e) {

					e.printStackTrace();
					Toast.makeText(ProductTypeDetail.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				showProgess(false);
			}

			@Override
			public void onError(Response<JSONObject> response) {
				super.onError(response);
				Toast.makeText(ProductTypeDetail.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 客服电话
	 */
	private void apiCallCustomService() {
		HttpParams params = new HttpParams();
		// The caller is the stored login account, or "" if none is saved.
		params.put("caller", SPUtils.getInstance(this).getString("LOGIN_ACCOUNT", ""));

		OkGo.<JSONObject>post(HttpUrlCode.API_CALL_CUSTOMER_SERVICE).tag("API_CALL_CUSTOMER_SERVICE").params(params).execute(new JsonCallback() {
			@Override
			public void onStart(Request<JSONObject, ? extends Request> request) {
				showProgess(true);
			}

			@Override
			public void onSuccess(Response<JSONObject> response) {
				JSONObject jsonObject = response.body();
				try {
					if (200 == jsonObject.getInt("return_code")) {
						showToast("呼叫成功，请等待接听96320的客服电话");
					} else {
						showToast(jsonObject.getString("return_msg"));
					}
				} catch (JSONException e) {
					// A parse error here is only logged; no toast is shown.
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
				Toast.makeText(ProductTypeDetail.this, R.string.noNetWorkOrDateError, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
