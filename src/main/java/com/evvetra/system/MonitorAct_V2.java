/*
 * Runs the fetal heart monitoring home screen: it fills a two-column grid of products and videos
 * from the server, and gates the start button behind a chain of checks. The chain is the prompt
 * dialog, then the stored login, then the order list request. From the order reply it checks
 * expiry, the maternal profile and renewal, then in checkSNAndJump the overlay or location
 * permission and GPS. It ends in jumpToMonitorAct, which starts TaltaVelAct_V3. The order reply
 * fills the fields pregnantInfo, usDevicesId and isForceCheck that the later steps read, so those
 * steps must follow a successful order request. A separate activation path fetches bindable orders
 * into orderListForBind, opens the code scanner and binds the scanned device. ProcessServer is
 * started in onCreate and stopped in onDestroy.
 */
package com.evvetra.system;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.hyphenate.agora.FunctionIconItem;
import com.hyphenate.chat.AgoraMessage;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.ValueCallBack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvetra.system.adapter.MonitorListAdapter;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.PregnantInfoActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.kefu.KefuLoginActivity;
import com.evvetra.system.my.device_activation.BarCodeScanActivity;
import com.evvetra.system.my.order.OderRenewalAct;
import com.evvetra.system.oag_consult.OAG_ConsultDocListAct;
import com.evvetra.system.permission.writeseting.SettingsCompat;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.WXMiniPrgTools;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.WaterRipplesView;
import com.evvetra.system.view.iosdialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import taltavel.TaltaVelAct_V3;
import taltavel.ProcessServer;
import taltavel.entity.PregnantEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 功能：胎心监护主界面
 */
public class MonitorAct_V2 extends HDBaseWhiteActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
    private static final String TAG = "MonitorAct_V2";
    /**
     * Intent extra key under which a MonitorListBean is passed to ProductTypeDetail, used both for
     * grid product clicks and for emeTermBean.
     */
    public static final String PRODUCT_DATA = "productData";
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private MonitorListAdapter recycleAdapter;
    /**
     * Flat list that mixes section header rows (viewType 1) and item rows (viewType 0); the
     * adapter is built on this same list, so an adapter position indexes it directly.
     */
    private ArrayList<MonitorListBean> datas = new ArrayList<>();
    private ImageView iv_startMonitor;
    private LinearLayout ll_OAGDoc;
    //打开蓝牙
    private final static int REQUEST_CODE_BLUETOOTH_ON = 1313;// 请求码
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
    //显示隐藏绑定指南的键
    private static final String IS_SHOW_guide = "isShowguide";
    //是否显示小程序跳转提示
    private static final String SP_KEY_IS_SHOW_MINI_PRG_320XL_CEPING = "isShowxlDialogCeping";
    /**
     * Stores the "don't ask again" checkbox state of the jaundice mini program dialog; true skips
     * the dialog and jumps at once.
     */
    private static final String SP_KEY_IS_SHOW_MINI_PRG_HUANGDAN_DIALOG = "isShowMiniToHuangdan";
    /**
     * Stores the "don't ask again" state of the monitoring reminder; true sends the start button
     * straight to onFlatMoni.
     */
    private static final String SP_KEY_IS_SHOW_MONI_PROMPT_DIALOG = "isShowMoniPromptDialog";

    /**
     * Request code for the EasyPermissions location request; onPermissionsGranted does not look at
     * the code, so any grant restarts the monitoring chain.
     */
    private static final int RC_LOCATION = 0x25;
    /**
     * Location permissions checked in checkSNAndJump before the Bluetooth search and checked again
     * when the user returns from the app settings screen.
     */
    public static final String[] permsLD = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Built from the "equipmentInfo" part of the product list reply; it stays null until that
     * request succeeds.
     */
    private MonitorListBean emeTermBean;
    WaterRipplesView wave;
    //打开定位设置的请求码
    private static final int REQUEST_CODE_OPEN_GPS = 0x105;
    /**
     * Loaded from preferences in onCreate and set to true by the "不再提醒" button; while it is true,
     * the renewal dialog is skipped and the flow goes straight to checkSNAndJump.
     */
    private boolean isCancelOrderDayHints = false;
    private boolean isCancelWriteSet = false;
    /**
     * Raw JSON text of "gravidamap" from the order reply; it is parsed into a PregnantEntity only
     * in jumpToMonitorAct.
     */
    private String pregnantInfo;
    /**
     * Comma-joined Equip_id values built by saveAuthorDeviceMac; when it is empty and isForceCheck
     * is 1, the user counts as having no bound device.
     */
    private String usDevicesId;
    /**
     * Starts at 1 and is overwritten first by the order reply and then by each device entry that
     * carries its own value; 0 skips the expiry, profile and bound-device checks.
     */
    private int isForceCheck = 1;//是否强制检测
    /**
     * Filled by getOrderListForBindProbe before the scanner opens; the scan result is only acted
     * on when this list is non-empty.
     */
    private List<ProbeDevice> orderListForBind;//可绑定设备
    private static final int REQUEST_CODE_SCAN_QRCODE = 1011;// 二维码扫码请求码
    /**
     * Last scanned code, kept in a field so the order choice dialog's callback can pass it on
     * after onActivityResult returns.
     */
    private String sreiaNo = "";
    private LinearLayout ll_huangdan;
    private ImageView iv_xinli;
    private ImageView iv_manbin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.rv_monitorRv);
        iv_startMonitor = findViewById(R.id.iv_startMonitor);
        ll_OAGDoc = findViewById(R.id.ll_OAGDoc);
        wave = findViewById(R.id.wave);
        ll_huangdan = findViewById(R.id.ll_huangdan);
        iv_xinli = findViewById(R.id.iv_xinli);
        iv_manbin = findViewById(R.id.iv_manbing);
        ll_OAGDoc.setOnClickListener(this);
        // The default is true, so the binding guide shows on first run and keeps showing until
        // iv_offBindGuide stores false.
        if (SPUtils.getInstance(this).getBoolean(IS_SHOW_guide, true)) {
            findViewById(R.id.fl_bindGuide).setVisibility(View.VISIBLE);
            // The close button gets its listener only when the guide is shown, which is the only
            // time it can be tapped.
            findViewById(R.id.iv_offBindGuide).setOnClickListener(this);
        }
        iv_startMonitor.setOnClickListener(this);
        ll_huangdan.setOnClickListener(this);
        iv_xinli.setOnClickListener(this);
        iv_manbin.setOnClickListener(this);
        isCancelWriteSet = SPUtils.getInstance(this).getBoolean("IS_CANCEL_WRITE_SET", false);
        isCancelOrderDayHints =
                SPUtils.getInstance(this).getBoolean("IS_CANCEL_ORDER_DAY", false);//不在提醒
        // The adapter must exist before getProductDevicesList, because its success callback calls
        // notifyDataSetChanged on recycleAdapter.
        initRecycle();
        getProductDevicesList();
        // Paired with stopHideService in onDestroy, so the service lives as long as this screen.
        startHideService();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_monitor;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ripple animation runs only while the screen is in the foreground and is stopped
        // again in onPause.
        wave.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wave.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopHideService();
    }

    /**
     * 启动后台进程服务
     */
    private void startHideService() {
        Intent intent = new Intent(MonitorAct_V2.this, ProcessServer.class);
        startService(intent);
    }

    private void stopHideService() {
        Intent intent = new Intent(MonitorAct_V2.this, ProcessServer.class);
        stopService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected matches to start the device activation
        // flow.
        MenuItem item = menu.add(0, 1, 0, "激活设备");
        //设置该menuitem显示为图标
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        //设置图标
        item.setIcon(R.drawable.icon_scan);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activation flow fetches bindable orders, then opens the scanner; the scan result
        // comes back in onActivityResult under REQUEST_CODE_SCAN_QRCODE.
        if (item.getItemId() == 1) {
            //获取可绑定订单后跳转到二维码扫描界面
            if (isLogin()) {
                showProgess(true);
                HttpParams params = new HttpParams();
                params.put("memberId", getMemberId());
                getOrderListForBindProbe(params);
            } else showToast("请先登录");
        }
        return super.onOptionsItemSelected(item);
    }

    private void initRecycle() {
        recycleAdapter = new MonitorListAdapter(datas);
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Span rule: header rows (type 1) take both columns, and when there are fewer than two
        // product items every other row also takes both; with 1 product it is full width, with 3
        // products each takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recycleAdapter.getItemViewType(position) == 1) {
                    return 2;
                } else if (getItemProductCount() < 2) {
                    return 2;
                } else return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(recycleAdapter);
        recycleAdapter.setItemClickListener(new MonitorListAdapter.ItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // Position maps straight into datas because the adapter was created on the same
                // list.
                MonitorListBean mblb = datas.get(position);
                // itemImageType 0 marks a product and opens its detail page; any other value is a
                // video, played natively when showType is 1 and in the web view otherwise.
                if (mblb.getItemImageType() == 0) {
                    //跳转到商品页面
                    Intent intent = new Intent(MonitorAct_V2.this, ProductTypeDetail.class);
                    intent.putExtra(PRODUCT_DATA, mblb);
                    startActivity(intent);
                } else {
                    if (1 == mblb.getShowType()) {
                        //跳转原生视频播放页面
                        Intent intent = new Intent(MonitorAct_V2.this, VideoPlayerActivity.class);
                        intent.putExtra("url", mblb.getImageLinkUrl());
                        intent.putExtra("titlename", mblb.getImageTitle());
                        startActivity(intent);
                    } else {
                        //跳转到网页播放页面
                        Intent intent = new Intent(MonitorAct_V2.this, WebViewTBSAct.class);
                        intent.putExtra("url", mblb.getImageLinkUrl());
                        intent.putExtra("titlename", mblb.getImageTitle());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Counts only rows that are items (viewType 0) and products (itemImageType 0); for header, 2
     * products, header, 3 videos the result is 2. The span lookup calls it for every laid-out
     * position, and it walks the whole list each time.
     */
    private int getItemProductCount() {
        int pcount = 0;
        for (MonitorListBean mlb : datas) {
            if (mlb.getViewType() == 0 && mlb.getItemImageType() == 0)
                pcount++;
        }
        MLog.i(TAG, "pcount=" + pcount);
        return pcount;
    }

    /**
     * Entry point of the monitoring chain, also re-entered after a permission grant and after
     * returning from the app settings screen, so each attempt asks the server for the order state
     * again. The login check here reads the stored MEMBER_ID preference.
     */
    private void onFlatMoni() {
        String userinfo = (String) SPUtils.getInstance(this).get("MEMBER_ID", null);
        if (StringUtils.isEmpty(userinfo)) {
            new AlertDialog(this).builder()
                    .setTitle("温馨提示")
                    .setMsgClass("<font color='#FF0000'>您还未登录,请您登陆后体验</font>")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //登陆
                            Intent intent = new Intent();
                            intent.setClass(MonitorAct_V2.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        } else {
            //检查套餐是否有效期
            HttpParams params = new HttpParams();
            // pageSize 50 with startRow 0 asks for the first page of up to 50 orders.
            params.put("pageSize", 50);//所有的套餐
            params.put("startRow", 0);//起始
            params.put("memberId", getMemberId());
            getproductDate(params);
        }

    }

    /**
     * Decides from the order reply whether monitoring may go on; every branch either shows a
     * dialog, shows a toast or calls checkSNAndJump.
     */
    private void getproductDate(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.api_getorderlist_url).tag("api_getorderlist_url").params(params).execute(new JsonCallback() {

                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    showProgess(true);
                }

                @Override
                public void onFinish() {
                    showProgess(false);
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    showProgess(false);
                    // The reply can arrive after the activity is gone; returning here keeps
                    // dialogs from being opened on a destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    JSONObject jsonObject = response.body();
                    try {
                        // Decision tree: isForceCheck 0 goes straight to checkSNAndJump whatever
                        // orderstatus says. Otherwise orderstatus 0 means expired and 2 means no
                        // purchase. For any other status, isupdate "11" means the profile is
                        // missing, and orderday "-1" means go ahead. Any other orderday shows the
                        // renewal dialog unless it was suppressed.
                        if (200 == jsonObject.getInt("return_code")) {
                            int orderStatus = jsonObject.getInt("orderstatus");
                            // Stored in the field because checkSNAndJump, saveAuthorDeviceMac and
                            // jumpToMonitorAct all read it later.
                            isForceCheck = jsonObject.getInt("isForceCheck");//是否强制检测
                            if (isForceCheck == 0) {
                                //不强制检测
                                checkSNAndJump(jsonObject);
                            } else {
                                //强制检测
                                if (orderStatus == 0) {
                                    //用户的订单已经过期，需要续费或者购买
                                    showOverdueDialog("<font color='#FF0000'>您购买的产品已超过使用有效期,需续租或重新购买才能使用才能使用。可在当前页面选择产品进行购买，如有疑问请联系客服0731-12320</font>");
                                } else if (2 == orderStatus) {
                                    //没有购买产品
                                    showOverdueDialog(
                                            "<font color='#FF0000'>您还没有购买产品,请先购买产品才能进行胎心监护测试哦。\n可在当前页面选择产品进行购买。</font>");
                                } else {
                                    String strDate = jsonObject.getString("isupdate");//11
                                    //判断是否提交了产妇信息
                                    if ("11".equals(strDate)) {
                                        //提交个人信息还没有
                                        showCreateInfoDialog();
                                    } else {
                                        //已经提交信息
                                        //先检测订单是否过期
                                        String orderday = jsonObject.getString("orderday");  //剩余天数(有购买产品)
                                        // With orderday "15", for example, the renewal dialog
                                        // shows with "15" put into its message; only the exact
                                        // text "-1" skips it.
                                        if ("-1".equals(orderday)) {
                                            checkSNAndJump(jsonObject);
                                        } else if (!isCancelOrderDayHints) {
                                            showOrderRenewDialog(jsonObject, orderday);
                                        } else {
                                            //检测设备并跳转
                                            checkSNAndJump(jsonObject);
                                        }
                                    }
                                }
                            }
                        } else {
                            showToast(jsonObject.getString("return_msg"));
                        }
                    } catch (JSONException e) {

                        showProgess(false);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showToast(R.string.noNetWorkOrDateError);
                }
            });
        } else {
            showToast("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * 显示续租dialog
     */
    private void showOrderRenewDialog(JSONObject response, String orderday) {
        new MaterialDialog.Builder(this)
                .title("设备即将到期")
                .content(String.format("您的设备使用时间只剩余%s，请问需要续租吗？", orderday))
                .negativeText("算了")
                .positiveText("去续租")
                .neutralText("不再提醒")
                .onPositive((dialog, which) -> startActToRenewal(response))
                .onNeutral((dialog, which) -> {
                    isCancelOrderDayHints = true;
                    SPUtils.getInstance(MonitorAct_V2.this).put("IS_CANCEL_ORDER_DAY", isCancelOrderDayHints);
                    checkSNAndJump(response);
                })
                .onNegative((dialog, which) -> checkSNAndJump(response)).show();


    }

    /**
     * 显示个人资料填写dialog
     */
    private void showCreateInfoDialog() {
        new AlertDialog(this).builder()
                .setMsgClass("<font color='#FF0000'>为了给您带来更准确的医疗服务，请您务必先填写真实的孕妈资料在进行胎心监护测试哦~</font>")
                .setPositiveButton("资料填写", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入资料填写界面
                        Intent intent = new Intent();
                        intent.setClass(MonitorAct_V2.this, PregnantInfoActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * 显示到期
     *
     * @param str 提示内容
     */
    private void showOverdueDialog(String str) {
        new AlertDialog(this).builder()
                .setMsgClass(str)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 跳转到产品码扫描和检测，如果是外界产品码的，强制跳转到开启透明窗口页面，判断用户的权限
     *
     * @param jsonObject 订单数据
     */
    private void checkSNAndJump(JSONObject jsonObject) {
        try {
            pregnantInfo = jsonObject.getString("gravidamap");
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            saveAuthorDeviceMac(jsonArray);
            String factoryNoType = jsonObject.getString("factoryNoType");
            // Any factoryNoType other than "00", including an empty one, takes the location and
            // Bluetooth path below.
            if ("00".equals(factoryNoType)
                    ) {
                //产品码是外界的，是需要启动透明窗口
                //判断是使用透明窗口
                if (!SettingsCompat.canDrawOverlays(this)) {
                    //没有开启使用透明窗口权限，跳转到设置界面
                    openOverlaysSetting();
                } else {
                    Intent intent = new Intent(this, EdanMainActivity.class);
                    startActivity(intent);
                }
            } else {
                //需要判断有无定位权限，没有就申请权限，在回调方法onPermissionsGranted中再跳转
                if (EasyPermissions.hasPermissions(this, permsLD)) {
                    //发现设备数大于0，跳转到设备搜索界面，如果等于0计算
                    if (jsonArray.length() == 0 && isForceCheck == 1) {
                        new MaterialDialog.Builder(MonitorAct_V2.this)
                                .negativeText("确定")
                                .content("您没有绑定设备或未购买胎心产品，请与客服联系进行设备绑定或购买胎心监护产品(0731-12320)")
                                .show();
                        return;
                    }
                    // The settings screen is opened for a result; onActivityResult checks GPS
                    // again and calls startConnectBT directly, without asking for the order list
                    // again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                        new MaterialDialog.Builder(this)
                                .title("提示")
                                .content("当前手机扫描蓝牙需要打开定位功能，才能进行蓝牙搜索。")
                                .negativeText(R.string.Cancel).positiveText(R.string.confirm)
                                .canceledOnTouchOutside(false)
                                .onPositive((dialog, which) -> startActivityForResult(
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        REQUEST_CODE_OPEN_GPS)).show();
                        return;
                    }
                    startConnectBT();
                } else {
                    //没有就申请权限
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_LOCATION, permsLD)
                            .setRationale("连接监护设备需要开启定位权限用来连接蓝牙设备，请允许，否则无法连接监护设备")
                            .setPositiveButtonText("下一步")
                            .setNegativeButtonText("取消")
                            .setTheme(android.R.style.Theme_Material_Light_Dialog).build());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查GPS设备是否开启
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager == null)
            return false;

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 保存已经授权的设备Mac
     */
    private void saveAuthorDeviceMac(JSONArray jsonArray) throws JSONException {
        //保存已经授权的设备
        List<ProbeDevice> mProbeDevicess = BaseDoctorAplication.getInstance().getDeviceMAC();
        mProbeDevicess.clear();
        ProbeDevice mPD;
        JSONObject jo;
        StringBuilder builder = new StringBuilder();
        int jsonlength = jsonArray.length();
        for (int i = 0; i < jsonlength; i++) {
            jo = jsonArray.getJSONObject(i);
            mPD = new ProbeDevice("");
            mPD.setEquip_id(jo.getString("Equip_id"));
            if (jo.isNull("isForceCheck")) {
                //如果没有传值，取上一个值
                mPD.setIsForceCheck(isForceCheck);
            } else {
                //强制检测
                isForceCheck = jo.getInt("isForceCheck");//是否强制检测
                mPD.setIsForceCheck(isForceCheck);
            }
            mProbeDevicess.add(mPD);
            // Empty ids are added to the device list but kept out of usDevicesId; ids "A", "", "B"
            // give "A,B".
            if (!StringUtils.isEmptyNULL(mPD.getEquip_id())) {
                if (builder.length() > 0) {//然后将设备的键追加到关键字的后面
                    builder.append(",");//用逗号隔开
                }
                builder.append(mPD.getEquip_id());
            }
        }
        BaseDoctorAplication.getInstance().setDeviceMAC(mProbeDevicess);
        usDevicesId = builder.toString();
        MLog.i(TAG, "保存设备：" + builder.toString() + "isForceCheck=" + isForceCheck);
    }

    /**
     * 跳转到续费界面
     */
    private void startActToRenewal(JSONObject jsonObject) {
        try {

            JSONArray ja = jsonObject.getJSONArray("list");
            if (ja.length() > 0) {
                // The parameter is reused to point at the chosen order, so every read below comes
                // from that order and not from the whole reply.
                jsonObject = ja.getJSONObject(ja.length() - 1);//总是拿最新的一个订单数据
                ListEntity le = new ListEntity();
                le.setTv01(jsonObject.getString("PACKAGE_NAME"));
                //有效时间
                le.setTv02(jsonObject.getString("START_TIME") + " 至 " + jsonObject.getString("END_TIME"));
                le.setTv03(jsonObject.getString("PACKAGE_PRICE"));
                le.setTv04(jsonObject.getString("DEPOSIT"));//押金
                le.setTv05(jsonObject.getString("PRICE"));
                le.setTv06(jsonObject.getString("ORDER_NUMBER"));
                le.setTv07(jsonObject.getString("RECEIVER_ADDRESS"));
                le.setTv08(jsonObject.getString("RECEIVER_NAME"));
                le.setTv09(jsonObject.getString("RECEIVER_TETLPHONE"));
                le.setTv010(jsonObject.getString("userName"));
                le.setTv011(jsonObject.getString("EQU_PHOTO_URL"));
                le.setTv012(jsonObject.getString("factoryNoType"));
                le.setInt01(jsonObject.getInt("STATUS"));
                le.setTv013(jsonObject.getString("PACKAGE_ID"));
                le.setDoubble01(
                        jsonObject.getDouble("sumgoodsdeposit"));
                Intent intent = new Intent(this, OderRenewalAct.class);
                intent.putExtra("OrderInfo", le);

                startActivity(intent);

            } else {
                showToast("没有订单，请先购买产品！");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openOverlaysSetting() {
        new MaterialDialog.Builder(this)
                .title("需要开启悬浮窗权限")
                .content(R.string.openOverlaysSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> SettingsCompat.manageDrawOverlays(MonitorAct_V2.this)).show();
    }

    private void openWriteSetting() {
        new MaterialDialog.Builder(this)
                .title("开启修改系统设置权限")
                .content(R.string.openWritesSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .neutralText("不了，直接使用！")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> SettingsCompat.manageWriteSettings(MonitorAct_V2.this))
                .onNegative((dialog, which) -> {

                })
                .onNeutral((dialog, which) -> {
                    isCancelWriteSet = true;
                    SPUtils.getInstance(this).put("IS_CANCEL_WRITE_SET", isCancelWriteSet);
                    onFlatMoni();
                }).show();
    }

    /**
     * EasyPermissions 权限
     * 下面三个函数
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        onFlatMoni();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限被拒绝，则弹出指导用户如何到设置界面打开权限的dialog
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("需要权限")
                    .setRationale("使用胎心监护功能需要连接蓝牙，连接蓝牙需要定位权限才能连接，请到设置界面打开本APP的定位权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    /**
     * 获取套餐内产品和设备
     */
    private void getProductDevicesList() {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_PRODECT_DEVICES_LIST)
                .tag("API_GET_PRODECT_DEVICES_LIST").execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> jsonObjectResponse) {
                JSONObject jo = jsonObjectResponse.body();
                JSONObject json;
                JSONArray ja;
                MonitorListBean bean;
                try {
                    if (200 == jo.getInt("return_code")) {
                        ja = jo.getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            json = ja.getJSONObject(i);
                            int type = json.getInt("type");
                            String title = json.getString("titlename");
                            bean = new MonitorListBean();
                            bean.setViewType(1);
                            bean.setViewTitle(title);
                            datas.add(bean);

                            JSONArray items = json.getJSONArray("list");
                            JSONObject subjson;
                            for (int j = 0; j < items.length(); j++) {
                                subjson = items.getJSONObject(j);
                                //type == 0的话就是产品图片，否则是视频
                                bean = new MonitorListBean();
                                bean.setItemImageType(type);
                                bean.setViewType(0);
                                // Products and videos read different keys; only videos set
                                // showType, which the click handler uses to pick the native player
                                // or the web view.
                                if (type == 0) {
                                    bean.setFactoryType(subjson.getString("factoryNO"));
                                    bean.setImageUrl(subjson.getString("picturePath"));//产品的图片
                                    bean.setImageTitle(subjson.getString("name"));//产品的标题
                                    bean.setImageLinkUrl(subjson.getString("detailPath"));//产品的详细界面
                                    bean.setRepertory(subjson.getInt("repertory"));
                                } else {
                                    bean.setFactoryType(subjson.getString("factoryNO"));//设备的类型
                                    bean.setVideoTime(subjson.getString("videoTime"));//视频播放的时间
                                    bean.setImageUrl(subjson.getString("videoPicPath"));//视频的图片
                                    bean.setImageLinkUrl(subjson.getString("videoPath"));//视频的连接路径
                                    bean.setImageTitle(subjson.getString("videoName"));//视频的名称
                                    bean.setShowType(subjson.getInt("showType"));//用来识别是否是原生和微信的视频
                                }
                                datas.add(bean);
                            }

                        }
                        // The grid is refreshed before "equipmentInfo" is read, so a fault in that
                        // part does not keep the list from showing.
                        recycleAdapter.notifyDataSetChanged();
                        emeTermBean = new MonitorListBean();
                        JSONObject emoLevel = jo.getJSONObject("equipmentInfo");
                        emeTermBean.setFactoryType(emoLevel.getString("factoryNO"));
                        emeTermBean.setImageLinkUrl(emoLevel.getString("urlstring"));
                        emeTermBean.setImageTitle(emoLevel.getString("title"));
                        emeTermBean.setImageUrl(emoLevel.getString("picturePath"));
                        emeTermBean.setRepertory(emoLevel.getInt("repertory"));
                    } else {
                        showToast(jo.getString("return_msg"));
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
                showToast(R.string.noNetWorkOrDateError);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_offBindGuide:
                //隐藏绑定布局
                findViewById(R.id.fl_bindGuide).setVisibility(View.GONE);
                //保存不再显示
                SPUtils.getInstance(this).put(IS_SHOW_guide, false);
                break;
            case R.id.ll_OAGDoc:
                //跳转到会诊医生列表界面
                Intent intent = new Intent(this, OAG_ConsultDocListAct.class);
                startActivity(intent);
                break;
            case R.id.iv_startMonitor:
                //显示监护提示
                showMoniPromptDialog();
                break;
            case R.id.ll_huangdan:
                showJumpMiniPrgHuangDanDialog();
                break;
            case R.id.iv_xinli:
                //心理测评小程序
                if (isLogin()) {
                    showJumpMiniCepingPrgDialog();
                } else showToast("请先登录");
                break;
            case R.id.iv_manbing:
                if (isLogin()) {
                    startToKefuChat();
                } else showToast("请先登录");
                break;
            default:
                break;
        }
    }

    /**
     * 显示跳转提示
     */
    public void showJumpMiniPrgHuangDanDialog() {
        boolean isShowMiniTo320Dialog = SPUtils.getInstance(this).getBoolean(SP_KEY_IS_SHOW_MINI_PRG_HUANGDAN_DIALOG,
                false);
        if (isShowMiniTo320Dialog) {
            goToHuangdanMiniPrg();
        } else {
            new MaterialDialog.Builder(this)
                    .iconRes(R.drawable.icon_hd_resize)
                    .limitIconToDefaultSize() //限制图片大小
                    .title("前往黄疸监测小程序")
                    .content("即将跳转到微信小程序！")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog, which) -> {
                        SPUtils.getInstance(this).put(SP_KEY_IS_SHOW_MINI_PRG_HUANGDAN_DIALOG,
                                dialog.isPromptCheckBoxChecked());
                        goToHuangdanMiniPrg();
                    })
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .show();
        }
    }

    /**
     * 跳转黄疸监测小程序
     */
    private void goToHuangdanMiniPrg() {
        WXMiniPrgTools.jumpToMiniHuangdan(this);
    }

    private void goEmeTerm() {
        if (emeTermBean != null) {
            Intent intent = new Intent(this, ProductTypeDetail.class);
            intent.putExtra(PRODUCT_DATA, emeTermBean);
            startActivity(intent);
        } else showToast("请刷新页面，未获取到数据");
    }

    /**
     * 显示监护提示
     */
    public void showMoniPromptDialog() {
        boolean isShowMiniTo320Dialog = SPUtils.getInstance(this).getBoolean(SP_KEY_IS_SHOW_MONI_PROMPT_DIALOG,
                false);
        if (isShowMiniTo320Dialog) {
            onFlatMoni();
        } else {
            new MaterialDialog.Builder(this)
                    .iconRes(R.drawable.ic_launcher)
                    .limitIconToDefaultSize() //限制图片大小
                    .title("温馨提示")
                    .content("进行胎心监护时，为确保胎心监护数据的完整性，请不要切换到其他APP或退出胎心监护页面！")
                    .positiveText(R.string.confirm)
                    .onPositive((dialog, which) -> {
                        SPUtils.getInstance(this).put(SP_KEY_IS_SHOW_MONI_PROMPT_DIALOG,
                                dialog.isPromptCheckBoxChecked());
                        onFlatMoni();
                    })
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .show();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, permsLD)) {
                //继续执行
                onFlatMoni();
            } else {
                showToast("未打开相应权限，胎心监护设备无法使用！");
            }
        } else if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                startConnectBT();
            }else showToast("定位未打开，无法搜索和连接蓝牙！");
        } else if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // Any result other than RESULT_CANCELED is taken as Bluetooth on and goes to
            // jumpToMonitorAct.
            switch (resultCode) {
                // 点击确认按钮
                case Activity.RESULT_OK:
                    jumpToMonitorAct();
                    break;
                // 点击取消按钮或点击返回键
                case Activity.RESULT_CANCELED:
                    showToast("未开启蓝牙，无法连接设备，请打开蓝牙连接");
                    break;
                default:
                    jumpToMonitorAct();
                    break;
            }
        } else if (requestCode == REQUEST_CODE_SCAN_QRCODE && Activity.RESULT_OK == resultCode && data != null) {
            //扫描二维码返回
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                sreiaNo = bundle.getString("QRCode", "");
                if (!TextUtils.isEmpty(sreiaNo)) {
                    // With no bindable orders stored, a scanned code is dropped without a message.
                    if (orderListForBind != null && !orderListForBind.isEmpty()) {
                        //弹出选择订单dialog
                        if (orderListForBind.size() == 1) {
                            //如果只有一个产品
                            bindProbeByuser(sreiaNo, orderListForBind.get(0));
                        } else {
                            new MaterialDialog.Builder(this)
                                    .title("请选择订单")
                                    .canceledOnTouchOutside(false)
                                    .items(orderListForBind)
                                    .negativeText("取消")
                                    .itemsCallback((dialog, itemView, position, text) -> bindProbeByuser(sreiaNo,
                                            orderListForBind.get(position)))
                                    .onNegative((dialog, which) -> {

                                    })
                                    .show();
                        }
                    }
                } else {
                    showToast("没有扫描到设备号，请重新扫描");
                }
            }
        }
    }

    /**
     * 获取可以使用的产品
     */
    private void getOrderListForBindProbe(HttpParams params) {
        if (NetWorkUtil.isNetworkConnected(this)) {
            OkGo.<JSONObject>post(HttpUrlCode.API_GET_VALID_ORDER_LIST).tag("API_GET_VALID_ORDER_LIST").params(params).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                }

                @Override
                public void onFinish() {
                    showProgess(false);
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    showProgess(false);
                    if (isDestroyed()) {
                        return;
                    }
                    JSONObject jsonObject = response.body();
                    try {
                        if (200 == jsonObject.getInt("return_code")) {
                            JSONArray ja = jsonObject.getJSONArray("list");
                            if (ja.length() == 0) {
                                //提示没有可绑定产品
                                showNoOrderDialog();
                                return;
                            }
                            Gson gson = new Gson();
                            orderListForBind = new ArrayList<>();
                            ProbeDevice probeDevice;
                            for (int i = 0; i < ja.length(); i++) {
                                // Each element is read back as JSON text and mapped by Gson onto
                                // ProbeDevice, replacing any list kept from an earlier scan.
                                probeDevice = gson.fromJson(ja.getString(i), ProbeDevice.class);
                                orderListForBind.add(probeDevice);
                            }
                            //跳转到扫码界面
                            startScanAct();
                        } else {
                            showToast(jsonObject.getString("return_msg"));
                        }
                        showProgess(false);
                    } catch (JSONException e) {
                        showProgess(false);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    showToast(R.string.noNetWorkOrDateError);
                }

            });
        } else {
            // Offline, the request never starts and onFinish never runs, so the indicator the
            // caller turned on is hidden here.
            showProgess(false);
            showToast("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * dialog显示没有未过期的订单
     */
    private void showNoOrderDialog() {
        new MaterialDialog.Builder(this)
                .negativeText("确定")
                .content("您还没有购买胎心设备，请先购买再进行设备绑定。")
                .show();
    }

    /**
     * 跳转到扫码界面
     */
    private void startScanAct() {
        Intent intent = new Intent(this, BarCodeScanActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN_QRCODE);
    }

    /**
     * 绑定产品和设备
     *
     * @param sreiaNo 扫描到的设备号
     */
    private void bindProbeByuser(String sreiaNo, ProbeDevice probeDevice) {
        if (TextUtils.isEmpty(probeDevice.getORDER_NUMBER()) || TextUtils.isEmpty(probeDevice.getFactoryNO())) {
            showToast("没有订单号或设备类型，无法绑定");
            return;
        }
        //判断是否可以绑定（设备类型）
        if (!probeDevice.getFactoryNO().equals(getFactoryNoFromSreiaNo(sreiaNo))) {
            showToast("购买的套餐设备类型和要绑定的设备类型不一致，请重新扫描！");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("sreiaNo", sreiaNo);
        params.put("memberId", getMemberId());
        params.put("orderNo", probeDevice.getORDER_NUMBER());
        api_bindProbeByUser(params);
    }

    /**
     * 获取设备类型FatoryNo
     *
     * @param sreiaNOBarcode 设备号
     * @return 设备类型
     */
    private String getFactoryNoFromSreiaNo(String sreiaNOBarcode) {
        if (TextUtils.isEmpty(sreiaNOBarcode))
            return "";
        if (sreiaNOBarcode.toUpperCase().contains("EFM")) {
            return "01";
        } else {
            return "00";
        }
    }

    /**
     * 进行设备和用户的绑定
     *
     * @param params 请求参数
     */
    private void api_bindProbeByUser(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_BIND_PORBE_BY_USER)
                .tag("API_ACTIVATION_PROBE")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jo = response.body();
                        try {
                            if (isDestroyed()) {
                                return;
                            }
                            if (200 == jo.getInt("return_code")) {
                                new MaterialDialog.Builder(MonitorAct_V2.this)
                                        .customView(R.layout.dialog_bind_probe_successful, false)
                                        .positiveText("好的")
                                        .show();
                            } else {
                                showToast(jo.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(MonitorAct_V2.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 判断用户是否已经购买了产品
     */
    private void api_CheckUserOrder(int btnID) {
        HttpParams params = new HttpParams();
        params.put("memberId", getMemberId());
        OkGo.<JSONObject>get(HttpUrlCode.API_CHECK_USER_ORDER)
                .tag("API_CHECK_USER_ORDER")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onFinish() {
                        showProgess(false);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jo = response.body();
                        try {
                            if (isDestroyed()) {
                                return;
                            }
                            if (200 == jo.getInt("return_code")) {
                                if (jo.getBoolean("data")) {
                                    switch (btnID) {
                                        case R.id.iv_xinli:
                                            showJumpMiniCepingPrgDialog();
                                            break;
                                        case R.id.iv_manbing:
                                            startToKefuChat();
                                            break;
                                    }
                                } else {
                                    new MaterialDialog.Builder(MonitorAct_V2.this)
                                            .positiveText("好的")
                                            .content("您还没有购买胎心套餐，请点击本页产品图片订购胎心套餐后方可使用本服务。")
                                            .show();
                                }
                            } else {
                                showToast(jo.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        Toast.makeText(MonitorAct_V2.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 进入客服聊天
     */
    private void startToKefuChat() {
        showProgess(true);
        AgoraMessage.asyncGetTenantIdFunctionIcons(ChatClient.getInstance().tenantId(), new ValueCallBack<List<FunctionIconItem>>() {
            @Override
            public void onSuccess(List<FunctionIconItem> functionIconItems) {
                checkLogin();
            }

            @Override
            public void onError(int i, String s) {
                checkLogin();
            }
        });

    }

    private void checkLogin() {
        // Posting to the UI thread makes the progress update and the activity start valid whatever
        // thread the chat SDK callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgess(false);
                Intent intent = new Intent();
                intent.setClass(MonitorAct_V2.this, KefuLoginActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 开始连接蓝牙
     */
    public void startConnectBT() {
        jumpToMonitorAct();
    }

    /**
     * 跳转到胎心监护界面
     */
    private void jumpToMonitorAct() {
        if (StringUtils.isEmptyNULL(usDevicesId) && isForceCheck == 1) {
            //未激活，跳转到绑定界面
            new MaterialDialog.Builder(this)
                    .positiveText("扫码绑定")
                    .negativeText("取消")
                    .content("您没有绑定胎心设备，请联系客服绑定或自行扫码绑定胎心设备")
                    .onPositive((dialog, which) -> {
                        //跳转到绑定界面
                        showProgess(true);
                        HttpParams params = new HttpParams();
                        params.put("memberId", getMemberId());
                        getOrderListForBindProbe(params);
                    })
                    .show();
            return;
        }
        PregnantEntity pregnantEntity = new Gson().fromJson(pregnantInfo, PregnantEntity.class);
        Intent intent = new Intent(this, TaltaVelAct_V3.class);
        intent.putExtra("pregnantInfo", pregnantEntity);
        intent.putExtra("USDeviceIds", usDevicesId);
        intent.putExtra("isForceCheck", isForceCheck);
        startActivity(intent);
    }

    /**
     * 打开蓝牙
     */
    private void turnOnBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(
                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,

                BLUETOOTH_DISCOVERABLE_DURATION);
        try {
            startActivityForResult(
                    intent, REQUEST_CODE_BLUETOOTH_ON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("自动打开蓝牙失败，请手动打开蓝牙设备");

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 判断小程序跳转提示是否显示并跳转
     */
    public void showJumpMiniCepingPrgDialog() {
        boolean isShowMiniTo320Dialog = SPUtils.getInstance(this).getBoolean(SP_KEY_IS_SHOW_MINI_PRG_320XL_CEPING, false);
        if (isShowMiniTo320Dialog) {
            Pre_JumpGetUserInfo();
        } else {
            new MaterialDialog.Builder(this)
                    .iconRes(R.drawable.ic_12320yunfuxuexiao)
                    .limitIconToDefaultSize() //限制图片大小
                    .title("前往健康320心理平台")
                    .content("即将跳转到微信小程序！")
                    .positiveText(R.string.confirm)
                    .negativeText(R.string.Cancel)
                    .onPositive((dialog, which) -> {
                        //保存显示
                        SPUtils.getInstance(this).put(SP_KEY_IS_SHOW_MINI_PRG_320XL_CEPING, dialog.isPromptCheckBoxChecked());
                        Pre_JumpGetUserInfo();
                    })
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null)
                    .show();
        }
    }

    /**
     * 跳转心理测评小程序
     */
    private void Pre_JumpGetUserInfo() {
        WXMiniPrgTools.jumpToMiniPrgXL320(this, "pages/active/index?source=" + getMemberId());

    }

    private void Pre_JumpGetUserInfodev() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始ID
        req.path = "pages/active/index?source=" + getMemberId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; // 可选打开 开发版，体验版和正式版

        wxapi.sendReq(req);
    }
}
