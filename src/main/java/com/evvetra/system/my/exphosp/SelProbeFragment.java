/*
 * Lets the user pick monitoring devices for one examination hospital and then opens a monitoring
 * activity for them. On view creation an automatic refresh posts the hospital id, and the response
 * is flattened into probeDevices as title rows followed by device rows. Child clicks on that list
 * toggle each row's checked flag under per-type rules. The confirm button then runs one of two
 * paths. Devices with factory "00" need the overlay permission and a server lock before launch.
 * Other factories go through location permission, location setting, Bluetooth and an LE scan that
 * matches advertised names against the checked rows. When the monitoring activity returns, the
 * checked devices are released with a status "0" update, and that update's success reloads the
 * list.
 */
package com.evvetra.system.my.exphosp;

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
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.consult_new.view.DividerItemDecoration;
import com.evvetra.system.entity.ExpHospEntity;
import com.evvetra.system.factory.BaseFragment;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.permission.writeseting.SettingsCompat;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.fts6_preg.net.WifiAdmin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 孕检中心选择监护设备
 */
public class SelProbeFragment extends BaseFragment implements OnRefreshListener, EasyPermissions.PermissionCallbacks {
    /**
     * Bundle key under which newInstance stores the hospital and onCreate reads it back.
     */
    private static final String ARG_EXP_HOSP = "expHospEntity";

    /**
     * Not bound by ButterKnife; it is looked up by id in onViewCreated before any refresh can
     * start.
     */
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_probeList)
    RecyclerView rvProbeList;
    @BindView(R.id.btn_checkProbe)
    Button btnCheckProbe;
    @BindView(R.id.tv_forceSelProbe)
    TextView tvForceSelProbe;
    /**
     * Built on the first successful load and reused for later loads; it wraps probeDevices itself,
     * so in-place edits to that list appear after a notify call.
     */
    protected ExpHospProbeLispAdapter expHospProbeLispAdapter;
    @BindView(R.id.tv_probeHospName)
    TextView tvProbeHospName;
    @BindView(R.id.linearLayout12)
    LinearLayout linearLayout12;
    Unbinder unbinder;
    /**
     * Flat list shared by the adapter and every selection check: title rows made with true and a
     * title, each followed by the device rows parsed under it. The checked flags on these objects
     * are the whole selection state.
     */
    private List<ProbeDevice> probeDevices = new ArrayList<>();

    /**
     * Set by the force link; in force mode a confirmation dialog comes first and the server lock
     * is skipped before launch. Cleared when the monitoring activity returns.
     */
    private boolean isForceCheck;
    private ExpHospEntity selExpHosp;
    /**
     * WiFi name from the device list response, handed to the factory "00" monitor; stays empty
     * until a load succeeds.
     */
    private String expHospWifi = "";
    /**
     * Gate read by checkSNAndConnect so scan results still queued on the handler after stopScan
     * are ignored.
     */
    private boolean searchingFlag = false;
    /**
     * 优果BLE成功配置到外部的MARK
     */
    public static final String BLEMARK = "android.bluetooth.device.extra.BLEMARK";
    /**
     * 是否开启优果BLE
     */
    private boolean isBleSate = false;
    /**
     * 搜索提示框
     */
    private MaterialDialog searchBTProbedialog;
    /**
     * 正在监听中的蓝牙设备
     */
    private BluetoothDevice selLuckComedevice;
    // 定位权限定义
    private static final int RC_LOCATION = 0x25;
    /**
     * Fetched again on each Bluetooth attempt in pre_connectTaltavelProbe; null on hardware
     * without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Seconds put in the discoverable-duration extra of the Bluetooth request.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
    private static final String TAG = SelProbeFragment.class.getSimpleName();
    /**
     * Message code used by the scan callback when posting a found device to the handler.
     */
    private static final int FIND_DEVICE = 0x0001;
    /**
     * Last status direction sent: true means lock then launch the monitor, false means release
     * then reload; read by the success branch of api_updateProbeState.
     */
    private boolean isLockProbeMac;


    /**
     * Public no-argument constructor for framework recreation; callers should use newInstance so
     * the hospital argument is present.
     */
    public SelProbeFragment() {

    }

    /**
     * The hospital goes into the arguments Bundle so it survives recreation, which requires
     * ExpHospEntity to be Serializable.
     */
    public static SelProbeFragment newInstance(ExpHospEntity param) {
        SelProbeFragment fragment = new SelProbeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_EXP_HOSP, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onViewCreated and onRefresh read selExpHosp without a null check, so the fragment
            // must be created through newInstance.
            selExpHosp = (ExpHospEntity) getArguments().getSerializable(ARG_EXP_HOSP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_probe_sel, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The fragment is its own refresh listener; every pull or autoRefresh ends in onRefresh,
        // which posts the load.
        refreshLayout.setOnRefreshListener(this);
        tvProbeHospName.setText(selExpHosp.getHOSP_NAME());
        DividerItemDecoration divider = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        divider.setDivider(R.drawable.recycleview_divider_line_home);
        rvProbeList.addItemDecoration(divider);
        // The initial load happens here: autoRefresh plays the refresh animation and calls
        // onRefresh, so no separate load call is needed.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarTitle("选择设备");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the LE scan when the screen leaves view and clears searchingFlag, so results
        // already queued on the handler are dropped.
        stopScan();
    }

    private void getExpHospProbeList(HttpParams params) {
        // The request tag allows this call to be cancelled by tag; on return code 200 the list is
        // rebuilt, otherwise the server message is shown.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_EXP_HOSP_DEVICE)
                .tag("API_GET_EXP_HOSP_DEVICE")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObj = response.body();
                        try {
                            if (200 == jsonObj.getInt("return_code")) {
                                if (!hasExist()) return;
                                expHospWifi = jsonObj.getString("wifiName");
                                // Cleared only after a 200 code, so a rejected response leaves the
                                // previous list on screen.
                                probeDevices.clear();
                                JSONArray jsonArray = jsonObj.getJSONArray("list");
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Example: a list of [{title:"A", list:[d1,d2]}, {title:"B",
                                    // list:[d3]}] yields rows A, d1, d2, B, d3 at positions 0 to
                                    // 4, the same positions the adapter uses.
                                    probeDevices.add(new ProbeDevice(true, jsonArray.getJSONObject(i).getString("title")));
                                    JSONArray subList = jsonArray.getJSONObject(i).getJSONArray("list");
                                    for (int j = 0; j < subList.length(); j++) {
                                        // Each element is read back as a JSON string and parsed by
                                        // Gson, so its keys must match the fields of ProbeDevice.
                                        probeDevices.add(gson.fromJson(subList.getString(j), ProbeDevice.class));
                                    }
                                }
                                InitDataAdapter();
                            } else {
                                showToast(jsonObj.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            // A missing key stops the loop midway; probeDevices may then hold part
                            // of the new data and the adapter is not notified.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Called after both success and error, so the refresh animation always
                        // stops.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast(R.string.noNetWorkOrDateError);
                    }
                });

    }


    private void api_updateProbeState(HttpParams params) {
        // While the request runs a progress indicator is shown. A 200 reply either launches the
        // monitor (lock) or reloads the list (release); a non-200 reply shows the message and
        // reloads, so the checks match the server again.
        OkGo.<JSONObject>post(HttpUrlCode.API_UPDATE_EXP_HOSP_DEVICE_STATUS)
                .tag("API_UPDATE_EXP_HOSP_DEVICE_STATUS")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject jsonObj = response.body();
                        try {
                            if (200 == jsonObj.getInt("return_code")) {
                                if (!hasExist()) return;
                                if (isLockProbeMac) {
                                    startMonitorAct();
                                } else {
                                    refreshLayout.autoRefresh();
                                }
                            } else {
                                showToast(jsonObj.getString("return_msg"));
                                refreshLayout.autoRefresh();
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

    /**
     * 初始化数据源
     */
    private void InitDataAdapter() {
        // Only the first call builds the adapter; later loads just notify, because probeDevices is
        // the same instance that was cleared and refilled.
        if (null == expHospProbeLispAdapter) {
            expHospProbeLispAdapter = new ExpHospProbeLispAdapter(probeDevices);
            // The empty view is shown when probeDevices has no rows.
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_state_view_empty, null, false);
            expHospProbeLispAdapter.setEmptyView(emptyView);
            rvProbeList.setAdapter(expHospProbeLispAdapter);
            expHospProbeLispAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });
            expHospProbeLispAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes probeDevices directly, since the adapter holds that same
                    // list with the title rows included.
                    ProbeDevice probeDevice = probeDevices.get(position);
                    if (probeDevice.isChecked()) {  //再次点击取消选中
                        probeDevice.setChecked(false);
                        expHospProbeLispAdapter.notifyItemChanged(position);
                        setBtnSelectedView();
                    } else {
                        // A factory "00" type "01" device may join an already checked one of the
                        // same kind, up to two in total. With one checked, the count is 1 < 2, so
                        // the second is checked; with two checked, a third gets the toast. The
                        // first such pick finds no match and takes the else branch.
                        if ("00".equals(probeDevice.getFactoryNO()) && "01".equals(probeDevice.getEquip_type()) && isLastSelProbeSameFac(probeDevice)) {
                            if (2 > getSameProbeCount("00", "01")) {
                                probeDevice.setChecked(true);
                            } else {
                                showToast("最多只能选择两台理邦胎心设备或一台来康宁胎心设备");
                                probeDevice.setChecked(false);
                            }
                        } else {
                            // Any other pick unchecks every row of the same equip type, from any
                            // factory, and then checks this one. Picks of other types stay, so one
                            // fetal device and one other device can be combined.
                            reSetAllSelProbe(probeDevice);
                            probeDevice.setChecked(true);
                        }
                        // A full notify is used because the reset may have changed many rows.
                        expHospProbeLispAdapter.notifyDataSetChanged();
                        setBtnSelectedView();
                    }
                }
            });
        } else {
            expHospProbeLispAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 得到指定工厂和指定类型下已选中的数量
     *
     * @param factoryNO
     * @param equipType
     */
    private int getSameProbeCount(String factoryNO, String equipType) {
        // Counts only checked rows that match both values; equals is called on the arguments, so
        // title rows whose fields are null simply do not match.
        int count = 0;
        for (ProbeDevice probeDevice : probeDevices) {
            if (factoryNO.equals(probeDevice.getFactoryNO()) && equipType.equals(probeDevice.getEquip_type()) && probeDevice.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 判断已选中的设备中是否有同一个工厂和同一个类型的
     *
     * @param selProbeDevice
     * @return boolean:true 是同一种工厂和类型的，反之则不是
     */
    private boolean isLastSelProbeSameFac(ProbeDevice selProbeDevice) {
        // True as soon as any checked row shares both type and factory. The clicked row is still
        // unchecked at this point, so it never matches itself; with nothing checked the result is
        // false.
        String equipType = selProbeDevice.getEquip_type();
        String factoryNo = selProbeDevice.getFactoryNO();
        for (ProbeDevice probeDevice : probeDevices) {
            if (probeDevice.isChecked() && equipType.equals(probeDevice.getEquip_type()) && factoryNo.equals(probeDevice.getFactoryNO())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将已选中的仪器进行重置
     *
     * @param selProbeDevice
     */
    private void reSetAllSelProbe(ProbeDevice selProbeDevice) {
        // Only the equip type is compared, so checked rows of that type are cleared whatever their
        // factory.
        String equipType = selProbeDevice.getEquip_type();
        for (ProbeDevice probeDevice : probeDevices) {
            if (equipType.equals(probeDevice.getEquip_type())) {
                probeDevice.setChecked(false);
            }
        }
    }

    /**
     * 设置按钮和UI状态
     */
    private void setBtnSelectedView() {
        // Counts every checked row; for example, three checked rows enable the button and label it
        // "已选择3台", and zero disables it.
        int count = 0;
        for (ProbeDevice probeDevice : probeDevices) {
            if (probeDevice.isChecked())
                count += 1;
        }
        if (count > 0) {
            btnCheckProbe.setEnabled(true);
            btnCheckProbe.setText(String.format(Locale.SIMPLIFIED_CHINESE, "已选择%d台", count));
        } else {
            btnCheckProbe.setEnabled(false);
            btnCheckProbe.setText("请选择");
        }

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
        // Releases the ButterKnife bindings; after this the bound view fields no longer refer to
        // live views.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_checkProbe, R.id.tv_forceSelProbe})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Order of checks: at least one checked type "01" device, then every checked row
            // shares its factory, then the launch path.
            case R.id.btn_checkProbe:
                ProbeDevice selUSProbe = getSelUSProbe();  //已选中的设备中是否有胎心设备
                if (null == selUSProbe) {
                    showToast("请至少选择一个胎心设备");
                    return;
                }
                // For example, a factory "00" fetal device checked together with a device from any
                // other factory is rejected here.
                if (!checkProbeIsSameFactory(selUSProbe.getFactoryNO())) {
                    showToast("只能选择同一厂家的胎心设备和宫缩压设备进行胎心监护，请重新选择");
                    return;
                }
                pre_StartMonitor(selUSProbe);
                break;
            case R.id.tv_forceSelProbe:
                // The force link does nothing until the first load has built the adapter.
                if (null == expHospProbeLispAdapter) {
                    break;
                }
                expHospProbeLispAdapter.setForce(true);
                // Force mode lasts until the monitoring activity returns; the link is hidden so it
                // cannot be pressed again meanwhile.
                isForceCheck = true;
                tvForceSelProbe.setVisibility(View.GONE);
                setToolbarTitle("强制连接设备");
                break;
        }
    }

    /**
     * 所选中的胎心设备品牌是否相同
     *
     * @param factoryNO
     * @return 是否相同
     */
    private boolean checkProbeIsSameFactory(String factoryNO) {
        // Ends at the first checked row with another factory; the fetal device passed in always
        // matches itself.
        boolean isSame = true;
        for (ProbeDevice probeDevice : probeDevices) {
            if (probeDevice.isChecked()) {
                if (!factoryNO.equals(probeDevice.getFactoryNO())) {
                    isSame = false;
                    break;
                }
            }
        }
        return isSame;
    }

    private void pre_StartMonitor(ProbeDevice usProbe) {
        // Two choices meet here. In force mode, factory "00" goes straight to the monitor once
        // overlays are allowed, with no server lock. In normal mode, factory "00" locks on the
        // server first. Other factories take the Bluetooth path in both modes, and
        // BTConnectOKToNext later makes the lock-or-launch choice.
        if (isForceCheck) {
            new MaterialDialog.Builder(mContext)
                    .title("请确认")
                    .content("请确认您选择的设备未在使用状态")
                    .negativeText(R.string.Cancel)
                    .positiveText(R.string.confirm)
                    .onPositive((dialog, which) -> {
                        if ("00".equals(usProbe.getFactoryNO())) {
                            if (!SettingsCompat.canDrawOverlays(mContext)) {
                                // Only the dialog is shown; once the permission is granted the
                                // user has to press the button again.
                                openOverlaysSetting();       //开启悬浮窗设置
                            } else {
                                startMonitorAct();
                            }
                        } else {
                            pre_connectTaltavelProbe();
                        }
                    }).show();
        } else {
            if ("00".equals(usProbe.getFactoryNO())) {
                if (!SettingsCompat.canDrawOverlays(mContext)) {
                    openOverlaysSetting();       //开启悬浮窗设置
                } else {
                    pre_updateProbeStatus(true);
                }
            } else {
                pre_connectTaltavelProbe();
            }
        }
    }

    /**
     * 打开悬浮窗设置
     */
    private void openOverlaysSetting() {
        // The positive button opens the overlay settings screen; no result from that screen is
        // handled here.
        new MaterialDialog.Builder(mContext)
                .title("需要开启悬浮窗权限")
                .content(R.string.openOverlaysSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> SettingsCompat.manageDrawOverlays(mContext)).show();
    }
    /**
     * 连接来康宁胎心设备
     */
    private void pre_connectTaltavelProbe() {
        // Read again on each attempt, so an adapter state changed in between is picked up.
        mBluetoothAdapter = getDefaultBTAdapter(mContext);
        if (EasyPermissions.hasPermissions(mContext, permsLD)) {
            // From Android M on, the dialog asks for location to be on before a Bluetooth search;
            // only the GPS provider is checked, and the return lands in onActivityResult under
            // REQUEST_CODE_OPEN_GPS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                new MaterialDialog.Builder(mContext)
                        .title("提示")
                        .content("当前手机扫描蓝牙需要打开定位功能，才能进行蓝牙搜索。")
                        .negativeText(R.string.Cancel)
                        .positiveText(R.string.confirm)
                        .canceledOnTouchOutside(false)
                        .onPositive((dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                        })
                        .show();
            } else {
                startConnectBT();
            }

        } else {
            // A grant only shows a toast, and the user presses the button again. A permanent
            // denial leads to app settings, whose return re-enters through
            // DEFAULT_SETTINGS_REQ_CODE.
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
     * 开始走蓝牙连接流程
     */
    public void startConnectBT() {
        // A null adapter means the device has no Bluetooth, so only a toast is shown.
        if (mBluetoothAdapter == null) {
            showToast(R.string.open_bluetooth);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                showToast(R.string.open_bluetooth);
                // The flow continues in onActivityResult under REQUEST_CODE_BLUETOOTH_ON.
                turnOnBluetooth();
            } else {
                ConnectBt();
            }
        }
    }

    /**
     * 欲启用蓝牙，先弹出启动蓝牙的弹窗
     */
    private void turnOnBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        try {
            // If no activity can handle the request, the user is asked to switch Bluetooth on by
            // hand.
            startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("自动打开蓝牙失败，请手动打开蓝牙设备");
        }
    }


    /**
     * 连接蓝牙设备
     */
    private void ConnectBt() {
        // Checks the enabled state again because this is also reached from onActivityResult.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            startScan(); //开始搜索蓝牙
            searchingFlag = true;
            // The dialog names the first checked fetal device, but scan results are matched
            // against the ids of every checked row.
            ShowConnectBTDialog(getSelUSProbe().getEquip_id());
        } else {
            showToast("未打开蓝牙设备，请手动打开！");
        }
    }

    /**
     * 显示进度条正在链接蓝牙设备
     */
    private void ShowConnectBTDialog(String probeId) {
        // Built once and reused, with its text updated on later calls. Its cancel button stops the
        // scan, which also clears searchingFlag.
        if (null == searchBTProbedialog) {
            searchBTProbedialog = new MaterialDialog.Builder(mContext)
                    .canceledOnTouchOutside(false)
                    .title("正在搜索设备")
                    .content("正在搜索设备:" + probeId + "，请稍等...")
                    .positiveText("取消")
                    .onPositive((dialog, which) -> {
                        stopScan();
                    })
                    .show();
        } else {
            searchBTProbedialog.setContent("正在搜索设备:" + probeId + "，请稍等...");
            searchBTProbedialog.show();
        }
    }

    /**
     * 开始扫描操作
     */
    public void startScan() {
        scanLeDevice(true);
        // Set together with the scan so queued results are accepted only while a search is active.
        searchingFlag = true;
    }

    /**
     * 结束扫描操作
     */
    public void stopScan() {
        scanLeDevice(false);
        searchingFlag = false;
    }

    /**
     * 扫描低功耗设备
     *
     * @param enable
     */
    private void scanLeDevice(boolean enable) {
        // The same callback field is passed to start and stop; stopping with a different instance
        // would not end this scan.
        if (enable) {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.startLeScan(mLeScanCallback); // 扫描
            }
        } else {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback); // 停止扫描
            }
        }
    }

    /**
     * 具体的扫描事件
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            String address = device.getAddress();
            // Matching is by advertised name, so unnamed devices are skipped.
            if (name == null || name.length() == 0 || address == null) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            // Each byte becomes hex without zero padding: 0xFF gives "ff" and 0x0A gives "a". The
            // marker below is searched in that joined text.
            for (byte b : scanRecord) {
                sb.append(Integer.toHexString(b & 0xFF));
            }
            String msg = sb.toString();
            // Worked out for this advertisement and carried with its own message, so the handler
            // sees the value that belongs to this device.
            boolean bleState = msg.contains("ffa8111021");
            // Matching and UI work are handed to the handler, so probeDevices and the dialog are
            // touched on the handler's thread rather than in the scan callback.
            Message msg1 = Message.obtain();
            msg1.what = FIND_DEVICE;
            msg1.obj = device;
            msg1.arg1 = bleState ? 1 : 0;
            handler.sendMessage(msg1);
        }
    };

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_DEVICE:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    // arg1 goes back to the string "true" or "false", which BTConnectOKToNext
                    // parses into a boolean.
                    checkSNAndConnect(device, String.valueOf(msg.arg1 == 1));
                    break;
            }
        }
    };

    /**
     * 对比SN是否存在，存在则去连接
     *
     * @param device 连接的设备对象
     */
    private void checkSNAndConnect(BluetoothDevice device, String state) {
        // The name is non-null here because the scan callback filters out unnamed devices. It is
        // compared, ignoring case, with the equip id of each checked row, and the first match is
        // marked with force flag 1.
        String name = device.getName();
        boolean exist = false;
        for (ProbeDevice probeDevice : probeDevices) {
            if (probeDevice.isChecked()) {
                if (name.equalsIgnoreCase(probeDevice.getEquip_id())) {
                    probeDevice.setIsForceCheck(1);
                    exist = true;
                    break;
                }
            }
        }
        // stopScan inside BTConnectOKToNext clears searchingFlag, so later copies of the same
        // advertisement already in the queue do not connect again.
        if (exist && searchingFlag) {
            BTConnectOKToNext(device, state);
        }
    }

    /**
     * 链接成功则进行下一步
     *
     * @param device 需要连接的蓝牙设备对象
     */
    private void BTConnectOKToNext(BluetoothDevice device, String state) {
        // Kept for startMonitorAct, which refuses to launch the non-"00" monitor while this is
        // null.
        selLuckComedevice = device;
        isBleSate = Boolean.parseBoolean(state);
        stopScan();
        // Classic discovery is cancelled only if it is running; the LE scan was already stopped
        // just above.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (null != searchBTProbedialog && searchBTProbedialog.isShowing()) {
            searchBTProbedialog.dismiss();
        }
        // Force mode launches at once; normal mode locks the devices on the server, and that
        // call's success launches the monitor.
        if (isForceCheck) {
            startMonitorAct();
        } else {
            pre_updateProbeStatus(true);
        }
    }

    /**
     * 初始化蓝牙设备
     *
     * @param mContext
     */
    public BluetoothAdapter getDefaultBTAdapter(Context mContext) {
        BluetoothAdapter bluetoothAdapter = null;
        // API 17 and lower use the static getter, API 18 and up the system service; the two
        // branches cover every level, since MR2 directly follows MR1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter;
    }


    /**
     * 检查GPS是否打开
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null)
            return false;
        // Only the GPS provider counts, so location running on the network provider alone still
        // returns false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //#########################   Permission Required   #########################
    public static final String permsLD = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final int REQUEST_CODE_OPEN_GPS = 0x105;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        showToast("已获取到到权限！");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial gets the settings dialog; an ordinary denial does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog
                    .Builder(this)
                    .setTitle("需要权限")
                    .setRationale("使用胎心监护功能需要连接蓝牙，连接蓝牙需要定位权限才能连接，请到设置界面打开本APP的定位权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .build().show();
        }
    }

    //#########################   Permission Required   #########################

    /**
     * 检查WIFI是否链接于手机上
     */
    private boolean checkWIFI() {
        if (TextUtils.isEmpty(expHospWifi)) {
            Toast.makeText(mContext, "未获取到相关信息，请下拉刷新页面", Toast.LENGTH_LONG).show();
            return false;
        }

        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        if (wifiAdmin.isWifiEnabled()) {
            String wifiName = wifiAdmin.getSSID();
            if (TextUtils.isEmpty(wifiName.trim())) {
                showConnectWifiHints();
                return false;
            } else {
                if (!expHospWifi.equals(wifiName)) {
                    showConnectWifiHints();
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            showConnectWifiHints();
            return false;
        }
    }

    /**
     * 显示用来提示开启WIFI监护的提示框
     */
    private void showConnectWifiHints() {
        new MaterialDialog.Builder(mContext)
                .title("未连接到监护WIFI网络")
                .content("请连接到监护WIFI：" + expHospWifi + "  才能开启胎心监护。")
                .canceledOnTouchOutside(false)
                .positiveText(R.string.confirm)
                .show();
    }

    /**
     * 将所选监护仪列表发送给后台，更改所选监护仪状态
     * @param isLockProbeMac
     */
    private void pre_updateProbeStatus(boolean isLockProbeMac) {
        // Stored in the field so the asynchronous success handler knows whether to launch or
        // reload.
        this.isLockProbeMac = isLockProbeMac;
        HttpParams params = new HttpParams();
        JSONArray jsonArray = new JSONArray();
        try {
            for (ProbeDevice probeDevice : probeDevices) {
                if (probeDevice.isChecked()) {
                    JSONObject object = new JSONObject();
                    object.put("equipId", probeDevice.getEquip_id());
                    // "1" locks and "0" releases; both directions send every currently checked
                    // row.
                    object.put("status", this.isLockProbeMac ? "1" : "0");
                    jsonArray.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as one form field holding a JSON string, for example
        // [{"equipId":"X1","status":"1"}].
        params.put("list", jsonArray.toString());
        MLog.i("list", jsonArray.toString());
        api_updateProbeState(params);
    }

    /**
     * 跳转到监控页面
     */
    private void startMonitorAct() {
        Intent intent;
        // The monitor is chosen from the first checked fetal device. Factory "00" gets the WiFi
        // name; any other factory needs the Bluetooth device found by the scan.
        if ("00".equals(getSelUSProbe().getFactoryNO())) {
            intent = new Intent(getActivity(), ExpHospEdanAct.class);
            intent.putExtra("expHospWifiName", expHospWifi);
        } else {
            if (null == selLuckComedevice) {
                showToast("未搜索到蓝牙设备");
                return;
            }
            intent = new Intent(getActivity(), ExpHospTaltaVelAct.class);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, selLuckComedevice);
            intent.putExtra(BLEMARK, String.valueOf(isBleSate));
            intent.putExtra("pregnantInfo", "");
        }
        intent.putExtra("ExpHospEntity", selExpHosp);
        // The application-wide device list is replaced with the checked rows, each flagged 1.
        BaseDoctorAplication.getInstance().getDeviceMAC().clear();
        for (ProbeDevice probeDevice : probeDevices) {
            if (probeDevice.isChecked()) {
                probeDevice.setIsForceCheck(1);
                BaseDoctorAplication.getInstance().getDeviceMAC().add(probeDevice);
            }
        }
        // Its return arrives in onActivityResult under REQUEST_CODE_MONITOR_ACT, which releases
        // the devices.
        startActivityForResult(intent, REQUEST_CODE_MONITOR_ACT);
    }

    /**
     * 监护结束，需要更改状态
     */
    public static final int REQUEST_CODE_MONITOR_ACT = 0x87;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When hasExist reports false, every result below is ignored, including the release after
        // monitoring.
        if (!hasExist()) return;
        if (requestCode == REQUEST_CODE_MONITOR_ACT) {
            // After monitoring: leave force mode, reset the button, show the force link again and
            // release the devices. The release's success reloads the list, which replaces the
            // checked rows.
            if (null != expHospProbeLispAdapter) {
                expHospProbeLispAdapter.setForce(false);
                isForceCheck = false;
            }
            if (null != btnCheckProbe) {
                btnCheckProbe.setEnabled(false);
                btnCheckProbe.setText("请选择");
            }
            tvForceSelProbe.setVisibility(View.VISIBLE);
            pre_updateProbeStatus(false);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {  // 从应用设置界面返回
            // Back from app settings: retry the Bluetooth path only if the location permission is
            // now granted.
            if (EasyPermissions.hasPermissions(mContext, permsLD)) {
                pre_connectTaltavelProbe();
            } else {
                showToast("未打开相应权限，胎心监护设备无法使用！");
            }
        } else if (requestCode == REQUEST_CODE_OPEN_GPS) {
            // Back from location settings: continue only if the GPS provider is now on.
            if (checkGPSIsOpen()) {
                startConnectBT();
            } else {
                showToast("定位未打开，无法搜索和连接蓝牙！");
            }
        } else if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED: {
                    showToast("未开启蓝牙，无法连接设备，请打开蓝牙连接");
                    break;
                }
                case Activity.RESULT_OK: {
                    // Acceptance goes straight to scanning.
                    ConnectBt();
                    break;
                }
                default: {
                    // Any other result code restarts the path from the permission check, but only
                    // if the adapter now reports Bluetooth on.
                    if (mBluetoothAdapter.isEnabled()) {
                        pre_connectTaltavelProbe();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 得到选中的胎心设备
     */
    private ProbeDevice getSelUSProbe() {
        // Returns the first checked type "01" row in list order, or null when none is checked; the
        // button path tests for null before using it.
        ProbeDevice selProbeDevice = null;
        for (ProbeDevice probeDevice : probeDevices) {
            if (probeDevice.isChecked() && "01".equals(probeDevice.getEquip_type())) {
                selProbeDevice = probeDevice;
                break;
            }
        }
        return selProbeDevice;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        HttpParams params = new HttpParams();
        // The hospital id is the only parameter; getExpHospProbeList ends the refresh in its
        // onFinish.
        params.put("hospId", selExpHosp.getHOSP_ID());
        getExpHospProbeList(params);
    }
}
