/*
 * Confirms that a freshly activated probe may be used, then starts the matching monitoring screen.
 * The start button posts an order-list request, and the server's orderstatus, isupdate and
 * orderday fields choose between purchase prompts, a pregnancy-profile prompt, a renewal prompt or
 * checkSNAndJump. checkSNAndJump stores the bound equipment ids in the application-wide device
 * list. It then either opens EdanMainActivity after overlay and write-settings checks, or runs a
 * Bluetooth, location-permission and GPS gate chain that ends in a BLE scan and TaltaVelActivity.
 * Each gate that needs user action returns early and is re-entered from onActivityResult or the
 * EasyPermissions callbacks.
 */
package com.evvetra.system.my.device_activation;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.MonitorAct_V2;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.PregnantInfoActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.my.order.OderRenewalAct;
import com.evvetra.system.permission.writeseting.SettingsCompat;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.view.iosdialog.AlertDialog;

import java.util.List;
import java.util.Objects;

import taltavel.doppler.TaltaVelActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Shown after a probe is activated. It checks the order status, then routes either to
 * EdanMainActivity or to a BLE scan for a bound device followed by TaltaVelActivity.
 * Location-permission results arrive through PermissionCallbacks.
 */
public class VMActivationSuccessFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "VMActivationSuccessFrag";
    private static final String PROBE_SN = "ProbeSN";
    /**
     * Request code for the system location-settings screen; onActivityResult restarts
     * startTaltaVelMonitor only if GPS is on when the user comes back.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 0x105;
    /**
     * Request code for PregnantInfoActivity; a RESULT_OK answer reruns the whole order check from
     * pre_getOrderInfo.
     */
    private static final int REQUEST_CODE_ADD_PRRGNANT_INFO = 0x9001;
    private static final int REQUEST_CODE_BLUETOOTH_ON = 0x0521;// 开启蓝牙请求码
    /**
     * Sent as EXTRA_DISCOVERABLE_DURATION with the Bluetooth request in turnOnBluetooth; the value
     * is in seconds.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;

    /**
     * Request code handed to EasyPermissions for the location request; onPermissionsGranted and
     * onPermissionsDenied do not compare against it.
     */
    private static final int RC_LOCATION = 0x0025;
    /**
     * The one permission that startTaltaVelMonitor and the app-settings return path check before
     * any BLE scan.
     */
    public static final String permsLD = Manifest.permission.ACCESS_COARSE_LOCATION;//定位权限

    @BindView(R.id.tv_activationResult)
    TextView tv_activationResult;
    /**
     * Set only when arguments exist, yet onViewCreated and the scan dialog dereference it, so the
     * fragment has to be built through newInstance.
     */
    private ProbeDevice probe;
    /**
     * Loaded from the IS_CANCEL_ORDER_DAY preference and set true by the "don't remind" button,
     * which suppresses the expiry dialog on later runs too.
     */
    private boolean isCancelOrderDayHints = false;//是否取消订单时间提示
    /**
     * Loaded from IS_CANCEL_WRITE_SET; once true, startEdanMonitor skips the write-settings check
     * entirely.
     */
    private boolean isCancelWriteSet = false;//是否取消写设置提示
    Unbinder unbinder;
    /**
     * Created on the first scan and reused afterwards; actionStartTaltaVel dismisses it before
     * leaving.
     */
    private MaterialDialog searchBTProbedialog;
    /**
     * Profile string copied from the order response's gravidamap field and passed to
     * TaltaVelActivity as the pregnantInfo extra.
     */
    private String pregnantInfo;
    /**
     * Set when startScan runs; stopBTScan uses it to decide whether a scan needs cancelling.
     */
    private boolean isStartedLeScan = false;

    /**
     * Puts the probe into the arguments bundle as a Serializable under PROBE_SN, where onCreate
     * reads it back.
     */
    public static VMActivationSuccessFragment newInstance(ProbeDevice probe) {
        VMActivationSuccessFragment fragment = new VMActivationSuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROBE_SN, probe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {// 接收传递参数
            probe = (ProbeDevice) getArguments().getSerializable(PROBE_SN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_vmactivation_success, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both opt-out flags are read from preferences each time the view is created, so a choice
        // made in an earlier session still applies.
        isCancelWriteSet = SPUtils.getInstance(mContext).getBoolean("IS_CANCEL_WRITE_SET", false);
        isCancelOrderDayHints = SPUtils.getInstance(mContext).getBoolean("IS_CANCEL_ORDER_DAY", false);

        tv_activationResult.setText(String.format("设备%s激活成功！", probe.getSreiaNo()));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any scan and tears down BleManager before the views are unbound, so no scan
        // callback keeps running after the view is gone.
        stopBTScan();
        unbinder.unbind();
    }

    @OnClick(R.id.btnNavToMonitor)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), MonitorAct_V2.class));
    }

    /**
     * 连接前确认是否到期
     */
    @OnClick(R.id.btn_startMonitor)
    void pre_getOrderInfo() {
        // Requests the first page of up to 50 orders for the stored member; this also runs again
        // after the pregnancy profile is saved.
        HttpParams params = new HttpParams();
        //分页设置
        params.put("pageSize", 50);
        params.put("startRow", 0);
        // 添加服务器需要参数
        params.put("memberId", SPUtils.getInstance(mContext).get("MEMBER_ID", null));
        getproductDate(params);
    }

    /**
     * 获取订单列表
     *
     * @param params
     */
    private void getproductDate(HttpParams params) {
        // Without a connection, the method stops after a toast and sends no request, so the
        // progress indicator is never shown.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            showToast("未连接到互联网，请检查网络配置。");
            return;
        }
        OkGo.<JSONObject>post(HttpUrlCode.api_getorderlist_url)
                .tag("api_getorderlist_url")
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
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        showProgess(false);
                        // The response is ignored when hasExist() returns false, so the routing
                        // below only runs while it returns true.
                        if (!hasExist()) return;
                        JSONObject json_rep = response.body();
                        try {
                            // 判断数据是否正确
                            if (json_rep.getInt("orderstatus") == 0) {// 到期
                                AlertDialog dialog2 = new AlertDialog(mContext).builder()
                                        .setMsgClass("<font color='#FF0000'>您购买的产品已超过使用有效期,需续租或重新购买才能使用才能使用。如有疑问请联系客服0000-00000</font>")
                                        .setPositiveButton("去购买", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getActivity(), MonitorAct_V2.class));
                                            }
                                        });
                                dialog2.show();
                            } else if (2 == json_rep.getInt("orderstatus")) {// 没购买产品
                                AlertDialog dialog5 = new AlertDialog(mContext).builder()
                                        .setMsgClass("<font color='#FF0000'>您还没有购买产品,请先购买产品才能进行胎心监护测试哦。</font>").setPositiveButton("去购买", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getActivity(), MonitorAct_V2.class));
                                            }
                                        });
                                dialog5.show();
                            } else {
                                // The value "11" means the profile must be filled in first; the
                                // result returns under REQUEST_CODE_ADD_PRRGNANT_INFO, and the
                                // cancel button leaves the user on this screen.
                                if (json_rep.getString("isupdate").toString().equals("11")) {// 需要先填写孕妇资料
                                    AlertDialog dialog9 = new AlertDialog(mContext).builder()
                                            .setMsgClass("<font color='#FF0000'>为了给您带来更准确的医疗服务，请您务必先填写真实的孕妈资料在进行胎心监护测试哦~</font>")
                                            .setPositiveButton("资料填写", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(getActivity(), PregnantInfoActivity.class);
                                                    startActivityForResult(intent, REQUEST_CODE_ADD_PRRGNANT_INFO);
                                                }
                                            })
                                            .setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                    dialog9.show();
                                } else {// 没有到期的设备需要给出提示
                                    // Any value other than "-1", such as "3", is inserted as-is
                                    // into the remaining-time dialog text.
                                    String orderday = json_rep.getString("orderday");// 订单剩余时间
                                    if ("-1".equals(orderday)) {// 无期限，跳过即将到期提醒
                                        checkSNAndJump(json_rep);
                                    } else {
                                        //即将到期
                                        if (!isCancelOrderDayHints) {
                                            new MaterialDialog.Builder(mContext)
                                                    .title("设备即将到期")
                                                    .content(String.format("您的设备使用时间只剩余%s，请问需要续租吗？", orderday))
                                                    .negativeText("算了")
                                                    .positiveText("去续租")
                                                    .neutralText("不再提醒")
                                                    .onPositive((dialog, which) -> {
                                                        startActToRenewal(json_rep);
                                                    })
                                                    .onNeutral((dialog, which) -> {
                                                        isCancelOrderDayHints = true;
                                                        SPUtils.getInstance(mContext).put("IS_CANCEL_ORDER_DAY", isCancelOrderDayHints);
                                                        checkSNAndJump(json_rep);
                                                    })
                                                    .onNegative((dialog, which) -> checkSNAndJump(json_rep))
                                                    .show();
                                        } else {
                                            checkSNAndJump(json_rep);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            showProgess(false);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Saves the bound ids before branching, because checkSN matches scanned device names against
     * that list. A factoryNoType of "00" takes the EdanMainActivity path; any other value takes
     * the BLE scan path.
     */
    private void checkSNAndJump(JSONObject json_rep) {
        try {
            // 绑定设备，并且保存绑定设备的sn码
            saveAuthorDeviceMac(json_rep.getJSONArray("list"));
            if ("00".equals(json_rep.getString("factoryNoType"))) {// 电联
                startEdanMonitor();
            } else {
                // This must be set before scanning starts, because actionStartTaltaVel reads it
                // later from the scan callback.
                pregnantInfo = json_rep.getString("gravidamap");
                // The value is discarded, but getInt still throws JSONException when the key is
                // missing or not numeric, and that stops the flow before the scan starts.
                json_rep.getInt("isForceCheck");
                startTaltaVelMonitor();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转续租界面
     *
     * @param json_rep
     */
    private void startActToRenewal(JSONObject json_rep) {
        try {
            JSONArray jsonarray = json_rep.getJSONArray("list");
            // An empty list gives a toast instead of opening the renewal screen.
            if (jsonarray.length() > 0) {// 否则没产品
                JSONObject obj = jsonarray.getJSONObject(jsonarray.length() - 1); // 取最后一个产品
                ListEntity info = new ListEntity();
                info.setTv01(obj.getString("PACKAGE_NAME"));
                info.setTv02(obj.getString("START_TIME") + " 至 " + obj.getString("END_TIME"));
                info.setTv03(obj.getString("PACKAGE_PRICE"));

                info.setTv04(obj.getString("DEPOSIT"));
                info.setTv05(obj.getString("PRICE"));
                info.setTv06(obj.getString("ORDER_NUMBER"));

                info.setTv07(obj.getString("RECEIVER_ADDRESS"));
                info.setTv08(obj.getString("RECEIVER_NAME"));
                info.setTv09(obj.getString("RECEIVER_TETLPHONE"));
                info.setTv010(obj.getString("userName"));
                info.setTv011(obj.getString("EQU_PHOTO_URL"));
                info.setTv012(obj.getString("factoryNoType"));
                info.setInt01(obj.getInt("STATUS"));
                info.setTv013(obj.getString("PACKAGE_ID"));
                info.setDoubble01(obj.getDouble("sumgoodsdeposit"));

                Intent intent = new Intent(getActivity(), OderRenewalAct.class);
                intent.putExtra("OrderInfo", info);
                startActivity(intent);
            } else {
                showToast("没有订单，请先购买产品！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared application list in place and then adds one ProbeDevice per array element,
     * holding its Equip_id and isForceCheck. An empty array leaves the list empty, so checkSN then
     * matches no scanned device.
     */
    private void saveAuthorDeviceMac(JSONArray array) throws JSONException {
        List<ProbeDevice> probes = BaseDoctorAplication.getInstance().getDeviceMAC();
        probes.clear();// 清空原有的MAC
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ProbeDevice pro = new ProbeDevice("");
            // 将所有的SN全部保存的内存中
            pro.setEquip_id(object.getString("Equip_id"));
            // 是否强制检测压力传感器
            if (object.isNull("isForceCheck")) {
                pro.setIsForceCheck(0);
            } else {
                pro.setIsForceCheck(object.getInt("isForceCheck"));
            }
            probes.add(pro);
            BaseDoctorAplication.getInstance().setDeviceMAC(probes);// 设置所绑定的SN码
        }
    }

    /**
     * 检查蓝牙、定位权限和定位开关后开始搜索luckcome设备
     */
    private void startTaltaVelMonitor() {
        // Gates run in order: no adapter, then Bluetooth off, then location permission missing,
        // then GPS off on API 23 and above. Each gate returns early, and the flow re-enters here
        // from onActivityResult or onPermissionsGranted once the user has acted.
        BluetoothAdapter bluetoothAdapter = getDefaultBTAdapter(mContext);
        if (null == bluetoothAdapter) {
            showToast(R.string.open_bluetooth);
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            // 请求打开蓝牙
            turnOnBluetooth();
            return;
        }

        if (EasyPermissions.hasPermissions(mContext, permsLD)) {
            // On API 23 and above, GPS must also be enabled before the scan starts; below that,
            // permission alone is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean gpsIsOPen = checkGPSIsOpen();
                if (gpsIsOPen) {
                    startScanTaltaVelProbe();
                } else {
                    // Only the confirm button opens location settings; cancel leaves the flow
                    // stopped until the start button is pressed again.
                    new MaterialDialog.Builder(mContext)
                            .title("提示")
                            .content("当前手机扫描蓝牙需要打开定位功能，才能进行蓝牙搜索。")
                            .negativeText(R.string.Cancel)
                            .positiveText(R.string.confirm)
                            .canceledOnTouchOutside(false)
                            .onPositive((dialog, which) ->
                                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_OPEN_GPS))
                            .show();
                }
            } else {
                startScanTaltaVelProbe();
            }
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_LOCATION, permsLD)
                            .setRationale("连接监护设备需要开启定位权限用来连接蓝牙设备，请允许，否则无法连接监护设备")
                            .setPositiveButtonText("下一步")
                            .setNegativeButtonText("取消")
                            .setTheme(android.R.style.Theme_Material_Light_Dialog)
                            .build());
        }


    }

    /**
     * API 17 and below use the static default adapter, and API 18 and above go through
     * BluetoothManager. The two conditions cover every API level, so exactly one branch runs.
     */
    public BluetoothAdapter getDefaultBTAdapter(Context context) {
        BluetoothAdapter bluetoothAdapter = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        return bluetoothAdapter;
    }

    /**
     * 开始扫描luckcome设备
     */
    private void startScanTaltaVelProbe() {
        // The scan rule has to be installed before scan() is called, because the scan uses
        // whatever rule BleManager currently holds.
        setScanRule();
        startScan();
    }

    /**
     * 搜索luckcome的蓝牙
     */
    private void setScanRule() {
        // Only devices whose advertised name matches the given name are reported. With no timeout,
        // the scan runs until a match cancels it, the dialog's cancel button runs stopBTScan, or
        // onDestroyView does.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, "eFM")   // 只扫描指定广播名的设备
                .setScanTimeOut(0L)              // 小于等于0表示不限制扫描时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * 开始扫描luckcome设备
     */
    private void startScan() {
        // Marks the scan as started so that stopBTScan knows a cancel is needed.
        isStartedLeScan = true;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                MLog.i(TAG, "开始扫描");
                // The search dialog is shown whatever the success flag says.
                ShowConnectBTDialog(probe.getSreiaNo());//提示连接设备
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(final BleDevice bleDevice) {
                String devName = bleDevice.getName();
                MLog.i(TAG, "扫描到匹配规则设备" + devName);
                // Only a device whose name equals a bound Equip_id and that is not already
                // connected stops the scan. The launch then follows 200 ms later on a Handler.
                if (checkSN(devName)) {
                    // 扫描到设备后，要停止
                    if (!BleManager.getInstance().isConnected(bleDevice)) {
                        //可以连接
                        BleManager.getInstance().cancelScan();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MLog.i(TAG, "设备可以连接，开始连接：" + bleDevice.getName());
                                actionStartTaltaVel(bleDevice);
                            }
                        }, 200);

                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                MLog.i(TAG, "扫描结束");
            }
        });
    }

    /**
     * 检查SN合法性
     *
     * @param devName 设备名字
     * @return
     */
    private boolean checkSN(String devName) {
        // Returns false when the shared list is null or empty. Otherwise it uses an exact,
        // case-sensitive comparison against each stored Equip_id and stops at the first match.
        boolean result = false;
        List<ProbeDevice> deviceMac = BaseDoctorAplication.getInstance().getDeviceMAC();
        if (null != deviceMac && !deviceMac.isEmpty()) {
            for (ProbeDevice device : deviceMac) {
                if (devName.equals(device.getEquip_id())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 停止蓝牙搜索
     */
    private void stopBTScan() {
        // Cancelling is skipped if no scan was started, but disconnecting and destroying
        // BleManager always happen; this runs from both the dialog's cancel button and
        // onDestroyView.
        if (isStartedLeScan) {
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * 连接蓝牙前的Dialog
     *
     * @param sn SN
     */
    private void ShowConnectBTDialog(String sn) {
        // A later scan only updates the text of the existing dialog and shows it again.
        if (null == searchBTProbedialog) {
            searchBTProbedialog = new MaterialDialog.Builder(mContext)
                    .canceledOnTouchOutside(false)
                    .title("正在搜索设备")
                    .content("正在搜索设备:" + sn + "，请稍等...")
                    .positiveText("取消")
                    .onPositive((dialog1, which) -> {
                        stopBTScan();
                    })
                    .show();
        } else {
            searchBTProbedialog.setContent("正在搜索设备:" + sn + "，请稍等...");
            searchBTProbedialog.show();
        }
    }

    /**
     * 判断是否打开定位
     *
     * @return true：已经打开，false：未打开
     */
    private boolean checkGPSIsOpen() {
        // Only the GPS provider counts as "location on". A null manager returns false, which sends
        // the user to the settings dialog.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 请求打开蓝牙
     */
    private void turnOnBluetooth() {
        // setAction replaces ACTION_REQUEST_ENABLE, so the system receives the discoverable
        // request with a 250-second duration. Its answer comes back under
        // REQUEST_CODE_BLUETOOTH_ON.
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enabler.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        enabler.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        try {
            startActivityForResult(enabler, REQUEST_CODE_BLUETOOTH_ON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("自动打开蓝牙失败，请手动打开蓝牙设备");
        }
    }

    /**
     * 打开电联检测流程
     */
    private void startEdanMonitor() {
        // The overlay permission is required and cannot be skipped; the write-settings permission
        // can be waived through the opt-out. Returning from either settings screen does not resume
        // this method, so the user has to press start again.
        boolean isPermission = SettingsCompat.canDrawOverlays(getActivity());
        if (!isPermission) {//检查悬浮窗权限
            openOverlaysSetting();
        } else if (!isCancelWriteSet && !SettingsCompat.canWriteSettings(getActivity())) {//检查写设置权限
            openWriteSetting();
        } else {
            actionStratEdan();
        }
    }

    /**
     * 打开悬浮窗设置
     */
    private void openOverlaysSetting() {
        new MaterialDialog.Builder(getActivity())
                .title("需要开启悬浮窗权限")
                .content(R.string.openOverlaysSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) ->
                        SettingsCompat.manageDrawOverlays(mContext))
                .show();
    }

    /**
     * 打开写设置的权限
     */
    private void openWriteSetting() {
        // The neutral button saves the opt-out and launches immediately, while the negative button
        // does nothing.
        new MaterialDialog.Builder(getActivity())
                .title("开启修改系统设置权限")
                .content(R.string.openWritesSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .neutralText("不了，直接使用！")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    SettingsCompat.manageWriteSettings(getActivity());
                })
                .onNegative((dialog, which) ->
                {

                })
                .onNeutral((dialog, which) -> {
                    isCancelWriteSet = true;
                    SPUtils.getInstance(mContext).put("IS_CANCEL_WRITE_SET", isCancelWriteSet);
                    actionStratEdan();
                })
                .show();

    }

    /**
     * 启动电联
     */
    private void actionStratEdan() {
        // The host activity is finished after launching. requireNonNull throws if the fragment is
        // no longer attached.
        Intent intent = new Intent(getActivity(), EdanMainActivity.class);
        startActivity(intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * 启动监护界面
     */
    private void actionStartTaltaVel(BleDevice bleDevice) {
        // The search dialog is dismissed before leaving. The intent carries the platform
        // BluetoothDevice, a BLEMARK flag passed as the string "true", and the saved profile.
        if (null != searchBTProbedialog && searchBTProbedialog.isShowing()) {
            searchBTProbedialog.dismiss();
        }
        Intent intent = new Intent(getActivity(), TaltaVelActivity.class);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bleDevice.getDevice());
        intent.putExtra("android.bluetooth.device.extra.BLEMARK", String.valueOf(true));
        intent.putExtra("pregnantInfo", pregnantInfo);
        startActivity(intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied on
        // this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Any grant re-enters the gate chain, which moves on to the GPS check and the scan.
        startTaltaVelMonitor();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A plain denial does nothing. A permanent denial opens the app-settings dialog, whose
        // return arrives under DEFAULT_SETTINGS_REQ_CODE.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from app settings, the permission is checked again, because the user may have
        // come back without granting it.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(mContext, permsLD)) {
                startTaltaVelMonitor();
            } else {
                showToast("未打开相应权限，胎心监护设备无法使用！");
            }
        } else if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                startTaltaVelMonitor();
            } else {
                showToast("定位未打开，无法搜索和连接蓝牙！");
            }
        } else if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // Only an explicit cancel stops here. RESULT_OK and any other code re-enter
            // startTaltaVelMonitor, which checks isEnabled again and asks again if Bluetooth is
            // still off.
            switch (resultCode) {
                // -1 | RESULT_OK
                case Activity.RESULT_OK:
                    startTaltaVelMonitor();
                    break;
                // 0 | RESULT_CANCELED
                case Activity.RESULT_CANCELED:
                    showToast("未开启蓝牙，无法连接设备，请打开蓝牙连接");
                    break;
                default:
                    startTaltaVelMonitor();
                    break;
            }
        } else if (requestCode == REQUEST_CODE_ADD_PRRGNANT_INFO) {
            // Only RESULT_OK reruns the order request; any other result leaves the user on this
            // screen.
            if (resultCode == Activity.RESULT_OK) {// 返回
                pre_getOrderInfo();
            }
        }
    }
}
