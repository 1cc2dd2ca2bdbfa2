/*
 * Shows a two-column grid of products and videos fetched from the server, and drives the path from
 * the start-monitoring button to a Bluetooth probe connection. A tap passes a one-time prompt, a
 * login check and an order-status request. That response leads to a warning dialog, the renewal
 * screen, or checkSNAndJump, which saves the bound devices and then checks overlay or location
 * permission, location services and the Bluetooth adapter before scanning. LE scan results pass
 * through the main-thread handler into three parallel lists (devices, BLE flags, names), which
 * back the picker dialog and are cleared together. Separately, the menu item loads the user's
 * valid orders, opens a code scanner and binds the scanned serial to one chosen order.
 */
package com.evvetra.system;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.adapter.MonitorListAdapter;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.PregnantInfoActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.entity.MonitorListBean;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.device_activation.BarCodeScanActivity;
import com.evvetra.system.my.order.OderRenewalAct;
import com.evvetra.system.oag_consult.OAG_ConsultDocListAct;
import com.evvetra.system.permission.writeseting.SettingsCompat;
import com.evvetra.system.player.VideoPlayerActivity;
import com.evvetra.system.tx_webview.WebViewTBSAct;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.WaterRipplesView;

import java.util.ArrayList;
import java.util.List;

import taltavel.doppler.TaltaVelActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as its own permission callback for EasyPermissions, as the click listener for the screen's
 * buttons and the dialog's search button, and as the item listener for the Bluetooth device list.
 */
public class MonitorAct extends HDBaseWhiteActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MonitorAct";
    /**
     * Request codes let onActivityResult tell apart the returns from location settings, the
     * Bluetooth enable request and the code scanner; the three ifs there test each one separately.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 0x105;
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    private static final int REQUEST_CODE_SCAN_QRCODE = 1011;
    /**
     * Passed as EXTRA_DISCOVERABLE_DURATION, which Android reads in seconds. When the user accepts
     * that request, this same value (250) comes back as the result code, which is why
     * onActivityResult needs a default branch.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
    /**
     * Read with default false, so the start prompt keeps showing until the user confirms it with
     * the checkbox ticked.
     */
    private static final String SP_KEY_IS_SHOW_MONI_PROMPT_DIALOG = "isShowMoniPromptDialog";
    public static final String PRODUCT_DATA = "productData";
    private static final int RC_LOCATION = 0x25;
    /**
     * Extra key under which the string "true" or "false" from isBleList is passed to the
     * connection activity.
     */
    public static final String BLEMARK = "android.bluetooth.device.extra.BLEMARK";
    public static final String permsLD = "android.permission.ACCESS_COARSE_LOCATION";
    private RecyclerView recyclerView;
    private MonitorListAdapter recycleAdapter;
    private ImageView iv_startMonitor;
    private ArrayList<MonitorListBean> datas = new ArrayList<>();
    /**
     * Loaded from preferences in onCreate and set by the "不再提醒" button, after which the expiry
     * dialog is skipped and the flow goes straight to checkSNAndJump.
     */
    private boolean isCancelOrderDayHints = false;
    private boolean isCancelWriteSet = false;
    /**
     * True while an LE scan runs; startScan and stopScan keep it in step, and the handler only
     * auto-connects in forced-check mode while it is true.
     */
    private boolean searchingFlag = false;
    private Fragment mProductF;
    /**
     * Value 1 serves both as the handler's message code and as the menu item ID; the two uses
     * never meet because they go through different callbacks.
     */
    private static final int FIND_DEVICE = 1;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * deviceBt and isBleList grow together in the handler, so the same index gives a device and
     * its BLE flag. bluetoothsList holds the names shown in the dialog; in non-forced mode every
     * accepted device also gets a name, so positions in all three lists line up.
     */
    private List<BluetoothDevice> deviceBt;
    private ArrayList<String> isBleList;
    private boolean isBleSate = false;
    private ArrayList<String> bluetoothsList;
    private ListView devList;
    private TextView noteTv;
    private View dialogLayout;
    private MaterialDialog materdialog;
    /**
     * Created once and reused on every scan; its dismiss listener clears the lists and stops
     * scanning, so every way of closing it ends the scan.
     */
    private AlertDialog noteDialog;
    private ArrayAdapter arrayAdapter;
    private AnimationDrawable frameAnimation = null;
    private ImageButton searchBlueIb;
    private LinearLayout ll_OAGDoc;//健康咨询
    WaterRipplesView wave; //水波纹view
    private String pregnantInfo; //孕妇信息，传给监护页面
    private static final String IS_SHOW_guide = "isShowguide";
    /**
     * -1 until an order response arrives. In the handler only 1 triggers matching against the
     * bound devices, and any other value lists the device. In onItemClick only 0 lets a tap
     * connect, and any other value shows a toast.
     */
    private int isForceCheck = -1;//是否强制校验已绑定设备
    /**
     * Built with the no-argument constructor during field setup, so it is tied to the main
     * thread's looper. Devices found by the scan callback are therefore added to the lists and the
     * adapter one message at a time on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FIND_DEVICE) {
                BluetoothDevice obj = (BluetoothDevice) msg.obj;
                // BluetoothDevice equality is by address, so a device already held is dropped even
                // if another message for it was queued before the first was handled.
                if (deviceBt.contains(obj)) return;
                // arg1 is 1 when the advertisement matched the BLE marker, so the flag becomes the
                // string "true" or "false".
                String isBle = String.valueOf(msg.arg1 == 1);
                deviceBt.add(obj);
                isBleList.add(isBle);
                // Forced mode sends the device to checkSNAndConnect for matching against the bound
                // list instead of listing it; if scanning has already stopped, the device is
                // stored but neither connected nor shown.
                if (isForceCheck == 1) {
                    if (searchingFlag) {
                        checkSNAndConnect(obj, isBle);
                    }
                } else {
                    addToList(obj.getName());
                }
            }
        }
    };
    /**
     * Replaced by each getOrderListForBindProbe response and read when the scanner returns a code.
     */
    private List<ProbeDevice> orderListForBind;//扫描探头时关联的订单数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The product list request and the Bluetooth setup both start here, so the grid fills in
        // while the rest of the screen is already usable.
        super.onCreate(savedInstanceState);
        MLog.i(TAG, "onCreate");
        recyclerView = (RecyclerView) findViewById(R.id.rv_monitorRv);
        iv_startMonitor = (ImageView) findViewById(R.id.iv_startMonitor);
        ll_OAGDoc = findViewById(R.id.ll_OAGDoc);
        wave = (WaterRipplesView) findViewById(R.id.wave);
        ll_OAGDoc.setOnClickListener(this);
        // The guide overlay defaults to shown and stays visible on later launches until
        // iv_offBindGuide writes false for this key.
        if (SPUtils.getInstance(this).getBoolean(IS_SHOW_guide, true)) {
            findViewById(R.id.fl_bindGuide).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_offBindGuide).setOnClickListener(this);
        }
        iv_startMonitor.setOnClickListener(this);
        isCancelWriteSet = SPUtils.getInstance(this).getBoolean("IS_CANCEL_WRITE_SET", false);
        isCancelOrderDayHints = SPUtils.getInstance(this).getBoolean("IS_CANCEL_ORDER_DAY", false);
        initRecycle();
        getProductDevicesList();
        // Can be null on a device without Bluetooth; startConnectBT, ConnectBt and scanLeDevice
        // each test for that before using it.
        mBluetoothAdapter = getDefaultBTAdapter();
        deviceBt = new ArrayList<>();
        isBleList = new ArrayList<>();
        bluetoothsList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The dialog layout is inflated once, and its list, note text and search button are looked
        // up here, so every showing of noteDialog reuses these same views.
        dialogLayout = inflater.inflate(R.layout.dialog_connect_bluetooth, null);
        devList = (ListView) dialogLayout.findViewById(R.id.lv_devList);
        noteTv = (TextView) dialogLayout.findViewById(R.id.note_tv);
        searchBlueIb = (ImageButton) dialogLayout.findViewById(R.id.search_bluetooth_ib);
        searchBlueIb.setOnClickListener(this);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, FIND_DEVICE, 0, "激活设备");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.icon_scan);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == FIND_DEVICE) {
            // Progress is shown here, before the request, because the onStart callback of
            // getOrderListForBindProbe is empty; that method hides it again on every exit path.
            showProgess(true);
            HttpParams params = new HttpParams();
            params.put("memberId", getMemberId());
            getOrderListForBindProbe(params);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycle() {
        // The adapter receives the datas list itself, so appending beans to datas and then calling
        // notifyDataSetChanged is enough to refresh the grid.
        recycleAdapter = new MonitorListAdapter(datas);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        //标题类型的item占2格，其余占1格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two spans, a header (type 1) followed by three items lays out as one
                // full-width row, then two items side by side, then one item alone.
                int type = recycleAdapter.getItemViewType(position);
                if (type == 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(recycleAdapter);
        recycleAdapter.setItemClickListener(new MonitorListAdapter.ItemClickListener() {
            @Override
            public void itemClick(View v, int position) {
                // itemImageType comes from the server's group type in getProductDevicesList: 0
                // opens the product detail with the whole bean, and any other value is treated as
                // a video.
                MonitorListBean monitorListBean = datas.get(position);
                if (monitorListBean.getItemImageType() == 0) {
                    //产品
                    Intent intent = new Intent(MonitorAct.this, ProductTypeDetail.class);
                    intent.putExtra(MonitorAct.PRODUCT_DATA, monitorListBean); //传值
                    MonitorAct.this.startActivity(intent);
                } else {
                    if (1 == monitorListBean.getShowType()) {
                        //showType=1 直接用内置播放器播放
                        Intent intent = new Intent(MonitorAct.this, VideoPlayerActivity.class);
                        intent.putExtra("url", monitorListBean.getImageLinkUrl());
                        intent.putExtra("titlename", monitorListBean.getImageTitle());
                        MonitorAct.this.startActivity(intent);
                    } else {
                        //其余用WebView加载链接
                        Intent intent = new Intent(MonitorAct.this, WebViewTBSAct.class);
                        intent.putExtra("url", monitorListBean.getImageLinkUrl());
                        intent.putExtra("titlename", monitorListBean.getImageTitle());
                        MonitorAct.this.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 判断是否登录，未登录则提示登录
     */
    private void onFlatMoni() {
        // A null or empty member ID counts as not logged in; the login dialog only opens
        // LoginActivity, and the user has to tap start again afterwards.
        String memberid = (String) SPUtils.getInstance(MonitorAct.this).get("MEMBER_ID", null);
        if (StringUtils.isEmpty(memberid)) {
            new com.evvetra.system.view.iosdialog.AlertDialog(MonitorAct.this).builder()
                    .setTitle("温馨提示")
                    .setMsgClass("<font color='#FF0000'>"
                            + "您还未登录,请您登陆后体验"
                            + "</font>")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MonitorAct.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            HttpParams params = new HttpParams();
            // Requests up to 50 orders from row 0 for the current member; the response is handled
            // in getproductDate.
            params.put("pageSize", 50);
            params.put("startRow", 0);
            params.put("memberId", SPUtils.getInstance(MonitorAct.this).getString("MEMBER_ID", null));
            getproductDate(params);
        }
    }

    /**
     * 获取订单状态
     */
    private void getproductDate(HttpParams params) {
        // The network check runs before any request is built, so when offline only a toast appears
        // and no progress dialog is shown.
        if (!NetWorkUtil.isNetworkConnected(MonitorAct.this)) {
            showToast("未连接到互联网，请检查网络配置。");
            return;
        }
        PostRequest orderlitPost = OkGo.post(HttpUrlCode.api_getorderlist_url).tag("api_getorderlist_url");
        orderlitPost.params(params);
        orderlitPost.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                showProgess(false);
                // The response can arrive after the activity has been destroyed; returning here
                // keeps the dialogs below from being built on a dead window.
                if (isDestroyed()) {
                    return;
                }
                JSONObject resultJson = response.body();
                try {
                    // Any return_code other than 200 shows return_msg as a toast and stops the
                    // flow.
                    if (200 == resultJson.getInt("return_code")) {
                        //订单可用状态 0:不可用 2:订单不存在
                        int orderstatus = resultJson.getInt("orderstatus");
                        if (orderstatus == 0) {//0：不可用
                            new com.evvetra.system.view.iosdialog.AlertDialog(MonitorAct.this).builder()
                                    .setMsgClass("<font color='#FF0000'>"
                                            + "您购买的产品已超过使用有效期,需续租或重新购买才能使用才能使用。可在当前页面选择产品进行购买，如有疑问请联系客服0731-12320"
                                            + "</font>")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else if (2 == orderstatus) { //2：订单不存在
                            new com.evvetra.system.view.iosdialog.AlertDialog(MonitorAct.this).builder()
                                    .setMsgClass("<font color='#FF0000'>"
                                            + "您还没有购买产品,请先购买产品才能进行胎心监护测试哦。\n可在当前页面选择产品进行购买。"
                                            + "</font>")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }

                                    }).show();
                        } else if (resultJson.getString("isupdate").toString().equals("11")) {
                            new com.evvetra.system.view.iosdialog.AlertDialog(MonitorAct.this).builder()
                                    .setMsgClass("<font color='#FF0000'>"
                                            + "为了给您带来更准确的医疗服务，请您务必先填写真实的孕妈资料在进行胎心监护测试哦~"
                                            + "</font>")
                                    .setPositiveButton("资料填写", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setClass(MonitorAct.this, PregnantInfoActivity.class);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            //检查订单到期时间
                            String orderday = resultJson.getString("orderday");
                            if ("-1".equals(orderday)) {
                                checkSNAndJump(resultJson);

                            } else {
                                // Each of the three buttons decides how the flow goes on: renewal
                                // leaves the monitoring path, "不再提醒" saves the choice and
                                // continues, and "算了" just continues.
                                if (!isCancelOrderDayHints) {
                                    new MaterialDialog.Builder(MonitorAct.this)
                                            .title("设备即将到期").content(String.format("您的设备使用时间只剩余%s，请问需要续租吗？", orderday))
                                            .negativeText("算了")
                                            .positiveText("去续租")
                                            .neutralText("不再提醒")
                                            .onPositive((dialog, which) -> startActToRenewal(resultJson))
                                            .onNeutral((dialog, which) -> {
                                                isCancelOrderDayHints = true;
                                                SPUtils.getInstance(MonitorAct.this).put("IS_CANCEL_ORDER_DAY", isCancelOrderDayHints);
                                                checkSNAndJump(resultJson);
                                            })
                                            .onNegative((dialog, which) -> checkSNAndJump(resultJson))
                                            .show();
                                } else {
                                    checkSNAndJump(resultJson);
                                }
                            }
                        }
                    } else {
                        showToast(resultJson.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    // A missing key throws here and ends the flow, since org.json getters throw
                    // when a key is absent (for example no isupdate in a status-1 response).
                    // Progress is hidden and the stack trace printed.
                    showProgess(false);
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
                // Network or parse failures from OkGo end here with a generic error toast;
                // onFinish still hides the progress.
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }

    /**
     * 判断设备类型，转入相应页面
     *
     * @param resultJson
     */
    private void checkSNAndJump(JSONObject resultJson) {

        try {
            // The list is saved as the bound devices before any branch runs, so the forced check
            // during the scan compares against this response.
            JSONArray array = resultJson.getJSONArray("list");
            saveAuthorDeviceMac(array);
            //类型为00的设备直接进入监护页面，不用比对SN
            if ("00".equals(resultJson.getString("factoryNoType"))) {
                //需要悬浮窗权限
                if (!SettingsCompat.canDrawOverlays(this)) {
                    openOverlaysSetting();
                } else {
                    Intent intent = new Intent(this, EdanMainActivity.class);
                    startActivity(intent);
                }

            } else {
                // Only coarse location is checked. When it is granted later, onPermissionsGranted
                // restarts the flow from onFlatMoni, and the order request runs again.
                String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    // An empty device list means nothing can be matched or connected, so a message
                    // is shown instead of scanning.
                    if (array.length() == 0) {
                        new MaterialDialog.Builder(this)
                                .negativeText("确定")
                                .content("您没有绑定设备或未购买胎心产品，请与客服联系进行设备绑定或购买胎心监护产品(0731-12320)")
                                .show();
                    } else {
                        // From Android M on, BLE scans return results only while location services
                        // are on, so GPS is checked first on those versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Stored before the GPS check so that, after the user turns GPS on,
                            // the REQUEST_CODE_OPEN_GPS branch of onActivityResult can call
                            // ConnectBt with this order's values.
                            pregnantInfo = resultJson.getString("gravidamap");
                            isForceCheck = resultJson.getInt("isForceCheck");
                            if (!checkGPSIsOpen()) {
                                new MaterialDialog.Builder(MonitorAct.this)
                                        .title("提示")
                                        .content("当前手机扫描蓝牙需要打开定位功能，才能进行蓝牙搜索。")
                                        .negativeText(R.string.Cancel)
                                        .positiveText(R.string.confirm)
                                        .canceledOnTouchOutside(false)
                                        .onPositive((prgdialog, prgaction) -> {
                                            Intent intent1 = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // The return from location settings is handled in
                                            // onActivityResult, which rechecks GPS and then calls
                                            // ConnectBt.
                                            startActivityForResult(intent1, REQUEST_CODE_OPEN_GPS);
                                            //此为设置完成后返回到获取界面
                                        }).show();
                            } else {
                                pregnantInfo = resultJson.getString("gravidamap");
                                isForceCheck = resultJson.getInt("isForceCheck");
                                startConnectBT(pregnantInfo, isForceCheck);
                            }
                        } else {
                            // Below Android M no GPS check is needed, so scanning starts at once.
                            pregnantInfo = resultJson.getString("gravidamap");
                            isForceCheck = resultJson.getInt("isForceCheck");
                            startConnectBT(pregnantInfo, isForceCheck);
                        }
                    }
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_LOCATION, perms)
                            .setRationale("连接监护设备需要开启定位权限用来连接蓝牙设备，请允许，否则无法连接监护设备")
                            .setPositiveButtonText("下一步")
                            .setNegativeButtonText("取消")
                            .setTheme(android.R.style.Theme_Material_Light_Dialog)
                            .build());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限获取后的处理
     *
     * @param perm
     */
    private void onPermissionGranted(String perm) {
        // Only ACCESS_FINE_LOCATION leads to the GPS prompt; any other permission string falls to
        // default and does nothing.
        switch (perm) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkGPSIsOpen()) {
                        new MaterialDialog.Builder(MonitorAct.this)
                                .title("提示")
                                .content("当前手机扫描蓝牙需要打开定位功能，才能进行蓝牙搜索。")
                                .negativeText(R.string.Cancel)
                                .positiveText(R.string.confirm)
                                .canceledOnTouchOutside(false)
                                .onPositive((prgdialog, prgaction) -> {
                                    Intent intent1 = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent1, REQUEST_CODE_OPEN_GPS);
                                    //此为设置完成后返回到获取界面
                                }).show();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Only the GPS provider is tested, so a phone with network-only location counts as off. A null
     * LocationManager also gives false.
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * 保存用户已绑定的设备列表
     *
     * @param array
     */
    private void saveAuthorDeviceMac(JSONArray array) throws JSONException {
        // The list held by the application object is cleared and refilled in place, so a previous
        // order's devices never carry over. A missing Equip_id throws partway and leaves the list
        // partly filled.
        List<ProbeDevice> deviceMAC = BaseDoctorAplication.getInstance().getDeviceMAC();
        deviceMAC.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            ProbeDevice device = new ProbeDevice("");
            device.setEquip_id(jsonObject.getString("Equip_id"));
            // isNull is true both for an absent key and for JSON null, so either case stores 0,
            // the non-forced value.
            if (jsonObject.isNull("isForceCheck"))
                device.setIsForceCheck(0);
            else
                device.setIsForceCheck(jsonObject.getInt("isForceCheck"));
            deviceMAC.add(device);
            BaseDoctorAplication.getInstance().setDeviceMAC(deviceMAC);

        }
    }

    /**
     * 跳转到续租页面
     *
     * @param resultJson
     */
    private void startActToRenewal(JSONObject resultJson) {
        // Renewal uses the last entry of the order list: with three orders the entry at index 2
        // fills the ListEntity.
        Intent intent = null;
        try {
            JSONArray jSONArray = resultJson.getJSONArray("list");
            if (jSONArray.length() > 0) {
                JSONObject obj = jSONArray.getJSONObject(jSONArray.length() - 1);
                ListEntity listEntity = new ListEntity();
                // Each field is read with a throwing getter, so one absent key cancels the whole
                // navigation and only prints a stack trace.
                listEntity.setTv01(obj.getString("PACKAGE_NAME"));//套餐名字
                listEntity.setTv02(obj.getString("START_TIME") + " 至 " + obj.getString("END_TIME"));//有效期time
                listEntity.setTv03(obj.getString("PACKAGE_PRICE"));//套餐价格
                listEntity.setTv04(obj.getString("DEPOSIT"));//押金
                listEntity.setTv05(obj.getString("PRICE"));//售价
                listEntity.setTv06(obj.getString("ORDER_NUMBER"));//订单号
                listEntity.setTv07(obj.getString("RECEIVER_ADDRESS"));//地址
                listEntity.setTv08(obj.getString("RECEIVER_NAME"));//收件人名称
                listEntity.setTv09(obj.getString("RECEIVER_TETLPHONE"));// 收件人电话
                listEntity.setTv010(obj.getString("userName"));//用户名
                listEntity.setTv011(obj.getString("EQU_PHOTO_URL"));//设备图片url
                listEntity.setTv012(obj.getString("factoryNoType"));//factoryNoType
                listEntity.setInt01(obj.getInt("STATUS"));//租借状态
                listEntity.setTv013(obj.getString("PACKAGE_ID"));//套餐ID
                listEntity.setDoubble01(obj.getDouble("sumgoodsdeposit"));// 商品的押金
                intent = new Intent(MonitorAct.this, OderRenewalAct.class);
                intent.putExtra("OrderInfo", listEntity);
                MonitorAct.this.startActivity(intent);
            } else {
                showToast("没有订单，请先购买产品！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 提示开启悬浮窗权限
     */
    private void openOverlaysSetting() {
        // The settings screen opens without a request code, so nothing resumes when the user comes
        // back; tapping start again repeats the check in checkSNAndJump.
        new MaterialDialog.Builder(this)
                .title("需要开启悬浮窗权限")
                .content(R.string.openOverlaysSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) ->
                        SettingsCompat.manageDrawOverlays(this)
                ).show();
    }

    /**
     * 提示开启修改系统设置权限，选择直接使用后不再提示
     */
    private void openWriteSetting() {
        // Only the neutral button continues into onFlatMoni, after saving the choice; the positive
        // button just opens the settings screen and the negative button does nothing.
        new MaterialDialog.Builder(this)
                .title("开启修改系统设置权限")
                .content(R.string.openWritesSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .neutralText("不了，直接使用！")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                            SettingsCompat.manageWriteSettings(this);

                        }
                )
                .onNegative((dialog, which) -> {
                        }
                )
                .onNeutral((dialog, which) -> {
                    isCancelWriteSet = true;
                    SPUtils.getInstance(this).put("IS_CANCEL_WRITE_SET", isCancelWriteSet);
                    onFlatMoni();
                }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions reads the grant results and then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Whatever the request code, a grant restarts the whole monitoring flow, so the order
        // status is fetched again before any scan.
        onFlatMoni();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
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

    //*****************************获取产品列表数据**************************
    private void getProductDevicesList() {
        // Sent without parameters and only from onCreate; results are appended to datas, which is
        // never cleared.
        PostRequest postRequest = OkGo.post(HttpUrlCode.API_GET_PRODECT_DEVICES_LIST).tag("API_GET_PRODECT_DEVICES_LIST");
        postRequest.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject parseResult = response.body();
                try {
                    // Each group becomes one header bean (viewType 1) followed by its entries
                    // (viewType 0). For example, a group with two products adds three beans.
                    if (200 == parseResult.getInt("return_code")) {
                        JSONArray jSONArray = parseResult.getJSONArray("list");
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject object = jSONArray.getJSONObject(i);
                            // The group's type is copied onto every entry, and it selects which
                            // JSON keys are read: 0 reads product fields, and any other value
                            // reads video fields, including showType.
                            int type = object.getInt("type");
                            String titlename = object.getString("titlename");
                            MonitorListBean data = new MonitorListBean();
                            data.setViewType(1);
                            data.setViewTitle(titlename);
                            datas.add(data);
                            JSONArray jSONArray2 = object.getJSONArray("list");
                            for (int j = 0; j < jSONArray2.length(); j++) {
                                JSONObject object2 = jSONArray2.getJSONObject(j);
                                MonitorListBean data2 = new MonitorListBean();
                                data2.setItemImageType(type);//0：产品
                                data2.setViewType(0);
                                if (type == 0) {
                                    data2.setFactoryType(object2.getString("factoryNO"));
                                    data2.setImageUrl(object2.getString("picturePath"));
                                    data2.setImageTitle(object2.getString("name"));
                                    data2.setImageLinkUrl(object2.getString("detailPath"));
                                    data2.setRepertory(object2.getInt("repertory"));
                                } else {
                                    data2.setFactoryType(object2.getString("factoryNO"));
                                    data2.setVideoTime(object2.getString("videoTime"));
                                    data2.setImageUrl(object2.getString("videoPicPath"));
                                    data2.setImageLinkUrl(object2.getString("videoPath"));
                                    data2.setImageTitle(object2.getString("videoName"));
                                    data2.setShowType(object2.getInt("showType"));
                                }
                                datas.add(data2);
                            }
                        }
                        // A single refresh runs after the whole response is parsed, rather than
                        // one per bean.
                        recycleAdapter.notifyDataSetChanged();
                    } else {
                        showToast(parseResult.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Progress is shown in onStart and hidden only here, so it also closes after an
                // error or a parse failure.
                showProgess(false);
            }

            @Override
            public void onError(Response<JSONObject> response) {
                super.onError(response);
                showToast(R.string.noNetWorkOrDateError);
            }
        });
    }


    /**
     * 设置单击事件监听
     */
    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and search_bluetooth_ib, which lives in the dialog
        // layout inflated in onCreate.
        switch (v.getId()) {
            case R.id.ll_OAGDoc:
                //健康咨询
                Intent intent = new Intent(MonitorAct.this, OAG_ConsultDocListAct.class);
                startActivity(intent);
                break;
            case R.id.iv_startMonitor:
                //点击开始监护按钮
                showJumpMiniPrgDialog();
                break;
            case R.id.search_bluetooth_ib:
                //点击蓝牙搜索图标
                if (searchingFlag) {
                    stopScan();
                    startScan();
                    searchingFlag = true;
                    clearBlueList();
                } else {
                    startScan();
                    searchingFlag = true;
                    clearBlueList();
                }
                break;
            case R.id.iv_offBindGuide:
                //关闭引导界面
                findViewById(R.id.fl_bindGuide).setVisibility(View.GONE);
                // Hiding the guide and saving false makes the onCreate check skip it on later
                // launches.
                SPUtils.getInstance(this).put(IS_SHOW_guide, false);
                break;
        }
    }

    /**
     * 开始监护前的提示框
     */
    public void showJumpMiniPrgDialog() {
        // Default false means the prompt is shown the first time. The value saved from the
        // checkbox decides later taps: ticked skips the dialog, unticked keeps showing it.
        boolean isShowMoniPromptDialog = SPUtils.getInstance(this).getBoolean(SP_KEY_IS_SHOW_MONI_PROMPT_DIALOG, false);
        if (isShowMoniPromptDialog) {
            onFlatMoni();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(MonitorAct.this)
                    .iconRes(R.drawable.ic_launcher)
                    .limitIconToDefaultSize() // which limits it to the size of the title
                    .title("温馨提示")
                    .content("进行胎心监护时，为确保胎心监护数据的完整性，请不要退出胎心监护页面！")
                    .positiveText(R.string.confirm)
                    .onPositive((MaterialDialog prgdialog, DialogAction prgaction) -> {
                        // Only the positive button continues; there is no cancel button, and
                        // leaving the dialog another way does not start the flow.
                        boolean promptCheckBoxChecked = prgdialog.isPromptCheckBoxChecked();
                        SPUtils.getInstance(MonitorAct.this).put(SP_KEY_IS_SHOW_MONI_PROMPT_DIALOG, promptCheckBoxChecked);
                        onFlatMoni();
                    })
                    .checkBoxPromptRes(R.string.dont_ask_again, false, null);
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从应用设置界面返回，刷新用户权限
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                onFlatMoni();
            } else {
                showToast("未打开相应权限，胎心监护设备无法使用！");
            }
        }
        // Depends on pregnantInfo and isForceCheck having been stored by checkSNAndJump before the
        // GPS prompt.
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                ConnectBt();
            } else {
                showToast("定位未打开，无法搜索和连接蓝牙！");
            }
        }
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // The request sent is ACTION_REQUEST_DISCOVERABLE, which on acceptance returns the
            // duration (250) rather than RESULT_OK. So acceptance normally reaches default, which
            // starts the scan and dialog only when the adapter is now on.
            switch (resultCode) {
                case RESULT_CANCELED:
                    showToast("未开启蓝牙，无法连接设备，请打开蓝牙连接");
                    break;
                case RESULT_OK:
                    ConnectBt();
                    break;
                default:
                    if (mBluetoothAdapter.isEnabled()) {
                        //开始搜索 开启搜索的动画
                        startScan();
                        searchingFlag = true;
                        clearBlueList();
                        ShowConnectBTDialog();
                    }
                    break;
            }
        }
        if (requestCode == REQUEST_CODE_SCAN_QRCODE) {
            //处理二维码扫描结果
            if (RESULT_OK == resultCode && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Stored in the field, not a local, because the order-picker callback below
                    // reads sreiaNo when the item is chosen.
                    sreiaNo = bundle.getString("QRCode", "");
                    if (!TextUtils.isEmpty(sreiaNo)) {
                        // orderListForBind is filled just before the scanner is launched; with
                        // exactly one order the code is bound straight away, with more the user
                        // picks one.
                        if (orderListForBind != null && !orderListForBind.isEmpty()) {
                            if (orderListForBind.size() == 1) {
                                //一个订单直接绑定到设备上
                                bindProbeByuser(sreiaNo, orderListForBind.get(0));
                            } else {
                                //用户选择订单
                                new MaterialDialog.Builder(this)
                                        .title("请选择订单")
                                        .canceledOnTouchOutside(false)
                                        .items(orderListForBind)
                                        .negativeText("取消")
                                        .itemsCallback((dialog, view, which, text) -> {
                                            // which is the index the user picked in the dialog, so
                                            // it selects the matching ProbeDevice from
                                            // orderListForBind.
                                            bindProbeByuser(sreiaNo, orderListForBind.get(which));
                                        })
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
    }

    /**
     * 请求接口，获取与用户绑定的订单列表，以选择关联的订单绑定此探头信息
     */
    private void getOrderListForBindProbe(HttpParams params) {
        // Progress was shown by onOptionsItemSelected, so it must be hidden here before returning
        // when offline.
        if (!NetWorkUtil.isNetworkConnected(MonitorAct.this)) {
            showProgess(false);
            showToast("未连接到互联网，请检查网络配置。");
            return;
        }
        PostRequest tag = OkGo.post(HttpUrlCode.API_GET_VALID_ORDER_LIST).tag("API_GET_VALID_ORDER_LIST");
        tag.params(params);
        tag.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                showProgess(false);
                if (isDestroyed()) {
                    return;
                }
                JSONObject resultJson = response.body();
                try {
                    if (200 == resultJson.getInt("return_code")) {
                        // With no valid order the scanner is not opened, since a scanned probe
                        // could not be bound to anything.
                        JSONArray array = resultJson.getJSONArray("list");
                        if (array.length() == 0) {
                            new MaterialDialog.Builder(MonitorAct.this)//没有使用订单的情况
                                    .negativeText("确定")
                                    .content("您还没有购买胎心设备，请先购买再进行设备绑定。")
                                    .show();
                        } else {
                            // Each array element is read back as a JSON string and mapped by Gson
                            // onto ProbeDevice; a new list replaces the one from any earlier
                            // request.
                            Gson gson = new Gson();
                            orderListForBind = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                ProbeDevice properties = gson.fromJson(array.getString(i), ProbeDevice.class);
                                orderListForBind.add(properties);
                            }

                            Intent intent = new Intent(MonitorAct.this, BarCodeScanActivity.class);
                            // The scanned code comes back in onActivityResult under
                            // REQUEST_CODE_SCAN_QRCODE.
                            startActivityForResult(intent, REQUEST_CODE_SCAN_QRCODE);
                        }
                    } else {
                        showToast(resultJson.getString("return_msg"));
                    }
                    showProgess(false);

                } catch (JSONException e) {
                    showProgess(false);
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


    /**
     * Holds the most recent scanned serial; a new scan overwrites it before any pending order
     * choice is made.
     */
    private String sreiaNo = "";//扫码得到的探头序列号

    /**
     * The parameter shadows the field, so the code passed in is the one checked and sent.
     */
    private void bindProbeByuser(String sreiaNo, ProbeDevice orderInfo) {
        /*此处验证扫描得到的设备类型和所选订单的设备类型是否一致*/
        if (TextUtils.isEmpty(orderInfo.getORDER_NUMBER()) || TextUtils.isEmpty(orderInfo.getFactoryNO())) {
            showToast("没有订单号或设备类型，无法绑定");
            return;
        }
        // The serial's type must equal the order's factoryNO. For example, "efm123" upper-cases to
        // "EFM123", maps to "01" and matches an order with factoryNO "01"; "LC001" maps to "00".
        if (orderInfo.getFactoryNO().equals(getFactoryNoFromSreiaNo(sreiaNo))) {
            HttpParams params = new HttpParams();
            params.put("sreiaNo", sreiaNo);
            params.put("memberId", BaseDoctorAplication.getMemberId());
            params.put("orderNo", orderInfo.getORDER_NUMBER());
            api_bindProbeByUser(params);
        } else {
            showToast("购买的套餐设备类型和要绑定的设备类型不一致，请重新扫描！");
        }
    }

    /**
     * 根据序列号判断设备类型
     *
     * @param searilNo
     * @return
     */
    private String getFactoryNoFromSreiaNo(String searilNo) {
        // An empty serial gives "", which never equals the non-empty factoryNO that
        // bindProbeByuser has already required.
        if (TextUtils.isEmpty(searilNo)) return "";

        // Upper-casing makes the EFM test case-insensitive; any serial without EFM is treated as
        // type "00".
        String upperCase = searilNo.toUpperCase();
        if (upperCase.contains("EFM")) {//序列号含EFM的为01类设备
            return "01";
        }
        return "00";
    }

    private void api_bindProbeByUser(HttpParams params) {
        PostRequest orderlitPost = OkGo.post(HttpUrlCode.API_BIND_PORBE_BY_USER).tag("API_ACTIVATION_PROBE");
        orderlitPost.params(params);
        orderlitPost.execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                // Progress is hidden only in onFinish, which also runs after this return or a
                // parse failure.
                JSONObject resultJson = response.body();
                try {
                    if (isDestroyed()) {
                        return;
                    }
                    if (200 == resultJson.getInt("return_code")) {
                        // The success dialog only confirms the binding; the bound device list in
                        // the application object is refreshed only by the next order-status
                        // request.
                        new MaterialDialog.Builder(MonitorAct.this)//绑定成功提示
                                .customView(R.layout.dialog_bind_probe_successful, false)
                                .positiveText("好的")
                                .show();
                    } else {
                        showToast(resultJson.getString("return_msg"));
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
                Toast.makeText(MonitorAct.this, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }
    //-****************************蓝牙相关******************************

    /**
     * 开始连接蓝牙业务类
     *
     * @param pregnantInfo 孕妇信息
     * @param isForceCheck 服务器返回的是否强制校验已绑定设备的标志，1为强制校验
     */
    public void startConnectBT(String pregnantInfo, int isForceCheck) {
        // Kept in fields because the Bluetooth enable request finishes later in onActivityResult,
        // where ConnectBt and the connection step still need these values.
        this.pregnantInfo = pregnantInfo;
        this.isForceCheck = isForceCheck;
        // A null adapter means the phone has no Bluetooth, so the flow stops with a toast; an
        // adapter that is off triggers the system request instead.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            return;
        } else if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            turnOnBluetooth();
            return;
        } else {
            ConnectBt();
        }
    }

    /**
     * 创建蓝牙连接界面
     */
    private void ConnectBt() {
        // The adapter is checked again because this is also reached from onActivityResult. The
        // order matters: start the scan, clear old entries, then show the dialog with the cleared
        // list.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            startScan();
            searchingFlag = true;
            clearBlueList();
            ShowConnectBTDialog();
        } else {
            showToast("未打开蓝牙设备，请手动打开！");
        }
    }


    //显示搜索到的蓝牙设备列表，选择后进入下一页
    private void ShowBTListDialog() {
        // Built once around the bluetoothsList reference, and later shown again as the same
        // instance. A picked row indexes deviceBt and isBleList directly; cancelling or dismissing
        // clears the lists and stops the scan.
        if (materdialog == null) {
            materdialog = new MaterialDialog.Builder(MonitorAct.this)
                    .title("正在搜索设备")
                    .canceledOnTouchOutside(false)
                    .items(bluetoothsList)
                    .negativeText("取消")
                    .itemsCallback((MaterialDialog dialog, View v, int which, CharSequence text) ->
                            BTConnectOKToNext(deviceBt.get(which), isBleList.get(which)))
                    .onNegative((dialog, which) -> {
                        clearBlueList();
                        stopScan();
                    })
                    .dismissListener(dialog -> {
                        clearBlueList();
                        stopScan();
                    })
                    .show();
        } else {
            materdialog.show();
        }
    }

    /**
     * 获取蓝牙适配器
     *
     * @return 获取到的结果
     */
    public BluetoothAdapter getDefaultBTAdapter() {
        // Returns null when the Bluetooth system service is unavailable; callers treat null as "no
        // Bluetooth".
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            return bluetoothManager.getAdapter();
        } else {
            return null;
        }
    }

    /**
     * 比较扫描到的设备名是否在用户已绑定的设备中，找到则进入连接界面，否则加入列表
     *
     * @param customerDevice //扫描到的设备
     * @param sreviceReturn  //蓝牙标记
     */
    private void checkSNAndConnect(BluetoothDevice customerDevice, String sreviceReturn) {
        // The scan callback drops devices without a name before posting them, so customerDName is
        // non-empty here.
        List<ProbeDevice> deviceMAC = BaseDoctorAplication.getInstance().getDeviceMAC();
        String customerDName = customerDevice.getName();

        if (deviceMAC != null && !deviceMAC.isEmpty()) {
            for (ProbeDevice device : deviceMAC) {

                // The advertised name must equal a bound Equip_id exactly (case-sensitive); the
                // first match connects at once and skips the rest.
                if (customerDName.equals(device.getEquip_id())) {
                    BTConnectOKToNext(customerDevice, sreviceReturn);
                    return;
                }
            }
            // A device that matches no bound Equip_id is listed, but in forced mode tapping it
            // only explains why it cannot connect.
            addToList(customerDevice.getName());
        } else {
            // With no bound devices saved, nothing is listed or connected; only this toast appears
            // for each device found.
            Toast.makeText(this, "设备数据丢失，请退出APP后清理内存后重试", Toast.LENGTH_LONG).show();
        }


    }

    private void BTConnectOKToNext(BluetoothDevice dev, String blemark) {
        // The scan is stopped before TaltaVelActivity starts, so the LE callback no longer adds
        // devices while the next screen connects.
        stopScan();
        //关闭扫描
        if (mBluetoothAdapter.isDiscovering()) mBluetoothAdapter.cancelDiscovery();
        //关闭Dialog
        if (noteDialog != null && noteDialog.isShowing()) noteDialog.dismiss();
        Intent it = new Intent(this, TaltaVelActivity.class);
        it.putExtra(BluetoothDevice.EXTRA_DEVICE, dev);
        //接收蓝牙mark
        it.putExtra(BLEMARK, blemark);
        // pregnantInfo is the gravidamap string from the order response, passed along with the
        // device and its BLE flag.
        it.putExtra("pregnantInfo", pregnantInfo);
        startActivity(it);
    }

    //向list中添加数据
    protected void addToList(String name) {
        // bluetoothsList backs arrayAdapter, so a notify while the dialog is open shows the new
        // name. When the dialog is closed, the name is still stored and appears with the next
        // adapter ShowConnectBTDialog builds.
        bluetoothsList.add(name);
        MLog.i("addToList", name);
        if (noteDialog != null && noteDialog.isShowing()) {
            if (null != arrayAdapter) {
                arrayAdapter.notifyDataSetChanged();
                devList.invalidate();
            }
        }
    }

    /**
     * 打开手机蓝牙适配器
     *
     * @return
     */
    private boolean openBT() {
        // Calls enable() directly, without the system prompt that turnOnBluetooth shows, and
        // returns its result.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            return mBluetoothAdapter.enable();
        } else {
            return true;
        }
    }

    /**
     * 请求打开手机蓝牙
     */
    private void turnOnBluetooth() {
        // The intent is built with ACTION_REQUEST_ENABLE, but setAction replaces that with
        // ACTION_REQUEST_DISCOVERABLE. The system therefore asks for 250 seconds of
        // discoverability, which also turns Bluetooth on when it is off.
        Intent turnBTOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        turnBTOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        turnBTOn.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                BLUETOOTH_DISCOVERABLE_DURATION);
        try {
            // A phone without an activity for this action throws ActivityNotFoundException, which
            // is turned into a toast asking the user to switch Bluetooth on by hand.
            startActivityForResult(turnBTOn, REQUEST_CODE_BLUETOOTH_ON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("自动打开蓝牙失败，请手动打开蓝牙设备");
        }
    }

    public void startScan() {
        // The scan, the flag and the animation always change together, so searchingFlag matches
        // the button's animation.
        scanLeDevice(true);
        searchingFlag = true;
        startAnimation();
    }

    public void stopScan() {
        scanLeDevice(false);
        searchingFlag = false;
        stopAnimation();
    }

    public void startAnimation() {
        // The flag drawable must be an animation-list, since getBackground is cast to
        // AnimationDrawable; the AnimationDrawable made on the next line is replaced straight away
        // by the view's background.
        searchBlueIb.setBackgroundResource(R.drawable.flag);
        frameAnimation = new AnimationDrawable();
        frameAnimation = (AnimationDrawable) searchBlueIb.getBackground();
        // start() is posted to the view's queue so the animation starts after the view is attached
        // and drawn, which starting it directly would not wait for.
        searchBlueIb.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });
    }

    public void stopAnimation() {
        // Before any scan has run, frameAnimation is null, for example when onStop runs first. The
        // exception is swallowed then, and the background is not reset.
        try {
            frameAnimation.stop();
            searchBlueIb.setBackgroundResource(R.drawable.bluetooth_btn_normal);
        } catch (Exception e) {

        }
    }

    /**
     * 开始或者结束扫描蓝牙
     *
     * @param enable
     */
    private void scanLeDevice(boolean enable) {
        // The same callback object is passed to startLeScan and stopLeScan, since stopping is
        // matched by that instance. A null adapter makes both calls no-ops.
        if (enable) {
            if (mBluetoothAdapter != null)
                mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            if (mBluetoothAdapter != null)
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            //名称
            String mdeviceName = device.getName();
            //地址
            String mdeviceAddress = device.getAddress();
            MLog.i(TAG, "mdeviceName=" + mdeviceName + " MAC:" + mdeviceAddress);
            // BluetoothDevice equality is by address. deviceBt grows in the handler, which skips a
            // device it already holds, so each device is listed at most once until clearBlueList
            // empties deviceBt.
            if (deviceBt.contains(device)) {
                return;
            }
            // Devices with no name or address are never posted, so the handler and
            // checkSNAndConnect can call getName without a null check.
            if (mdeviceName == null || mdeviceName.length() == 0 || mdeviceAddress == null) {
                return;
            }
            //数组转为16进制字符串
            String scanRecordStr = "";
            int i = 0;
            while (i < scanRecord.length) {
                //与运算时为了避免数字为负数
                int data = scanRecord[i];
                // toHexString drops leading zeros, so bytes 0x02, 0x01, 0xFF become "21ff" rather
                // than "0201ff". The marker test below runs on that form.
                scanRecordStr += Integer.toHexString(data & 0xFF);
                i++;
            }
            // 广播包的EIR数据段里的UUID
            isBleSate = scanRecordStr.contains("ffa8111021");
            // The per-device flag travels in msg.arg1; the handler stores it in isBleList together
            // with the device. isBleSate itself only keeps the value for the latest device scanned.
            Message msg = Message.obtain();
            msg.what = FIND_DEVICE;
            msg.arg1 = isBleSate ? 1 : 0;
            msg.obj = device;
            // The device and its flag travel together in one Message, so the per-device flag is
            // not lost when the next scan result overwrites isBleSate.
            handler.sendMessage(msg);
        }
    };

    /**
     * 清除蓝牙设备对象数据
     */
    protected void clearBlueList() {
        // The three lists are cleared together so their indices stay aligned; the refresh runs
        // only while the dialog is showing. With a null adapter nothing is cleared, since no scan
        // could have filled them.
        if (mBluetoothAdapter != null) {
            isBleList.clear();
            deviceBt.clear();
            bluetoothsList.clear();
            if (noteDialog != null && noteDialog.isShowing()) {
                if (null != arrayAdapter) {
                    arrayAdapter.notifyDataSetChanged();
                    devList.invalidate();
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen, including when the connection activity starts, ends the scan and
        // empties the lists.
        super.onStop();

        clearBlueList();
        stopScan();
    }


    /**
     * 初始化蓝牙提示框
     */
    private void ShowConnectBTDialog() {

        // The dialog is created once; the isFinishing check then keeps it from being shown on a
        // closing activity.
        if (noteDialog == null) noteDialog = new AlertDialog.Builder(this).create();
        if (this.isFinishing()) return; // 防止Activity结束后弹窗
        noteDialog.show();
        // A new adapter is built each time over the same bluetoothsList, so addToList's
        // notifyDataSetChanged always reaches the adapter the ListView is showing.
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, bluetoothsList);
        devList.setAdapter(arrayAdapter);
        devList.setOnItemClickListener(this);
        // The note text changes only for non-forced mode; in forced mode the layout's own text
        // stays.
        if (isForceCheck == 0) {
            noteTv.setText("请打开手机蓝牙，查看设备上序号进行选择");
        }
        Window window = noteDialog.getWindow();
        Button btn_close = (Button) dialogLayout.findViewById(R.id.choice_dlg_posi_btn);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBlueList();
                stopScan();
                noteDialog.dismiss();
            }
        });
        // 设置窗口内容
        window.setContentView(dialogLayout);
        noteDialog.setCanceledOnTouchOutside(false);

        noteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                clearBlueList();
                stopScan();
            }
        });
    }

    /**
     * 点击设备列表项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes deviceBt directly. In non-forced mode names and devices are added
        // together, so the row and the device match.
        BluetoothDevice item = deviceBt.get(position);
        if (isForceCheck == 0) {
            BTConnectOKToNext(item, isBleList.get(position));
        } else {
            // In forced mode every listed device failed the bound-device match. Names starting
            // with "LC" or "eFM" (case-sensitive) get the "not bound" message, and all others are
            // reported as not a probe.
            if (item.getName().startsWith("LC") || item.getName().startsWith("eFM")) {
                showToast("设备未绑定，请先绑定设备");
            } else {
                showToast("该设备不是胎心探头，不能连接！");
            }
        }
    }

    @Override
    protected int getContentViewId() {
        // Supplies the layout that the findViewById calls in onCreate look up.
        return R.layout.activity_monitor;
    }

}
