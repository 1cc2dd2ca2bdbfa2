/*
 * Hosts two fragments in one container and runs a Bluetooth LE search that hands a chosen probe to
 * TaltaVelActivity. The launch extras pick the first fragment, and the back key returns from the
 * product fragment to the mother line fragment. When a fragment calls startConnectBT, the activity
 * makes sure Bluetooth is on, starts an LE scan and shows a dialog. Scan results pass through the
 * handler into three parallel lists. In manual mode (isForceCheck 0) the user picks a device from
 * a list; with isForceCheck 1 the first device whose name matches a stored equip id is opened at
 * once.
 */
package com.evvetra.system.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.MotherLineFragment;
import com.evvetra.system.OnLineProductFragment;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.log.MLog;

import java.util.ArrayList;
import java.util.List;

import taltavel.doppler.TaltaVelActivity;

public class DoctorFragmentActivity extends HDBaseActivity implements MotherLineFragment.OnMotherLineFragmentInteractionListener, OnLineProductFragment.onProductFragmentListener, View.OnClickListener , AdapterView.OnItemClickListener{
    /**
     * Intent extra key; a value equal to PRODECT_PAGE opens the product fragment first, and any
     * other value opens the mother line fragment.
     */
    public static final String LOAD_PADGE = "load_page";
    public static final int PRODECT_PAGE = 1;
    private FrameLayout fragContetn;
    private Fragment mFragment, mProductF;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Display names bound to the dialog's ArrayAdapter; in manual mode it grows in step with
     * deviceBt, so a list position is also an index into deviceBt.
     */
    private ArrayList<String> bluetoothsList;
    private List<BluetoothDevice> deviceBt;
    /**
     * Holds the strings "true" or "false", one per entry in deviceBt, passed on as the BLEMARK
     * extra.
     */
    private ArrayList<String> isBleList;
    private ArrayAdapter arrayAdapter;
    private ListView devList;
    private TextView noteTv;
    private AlertDialog noteDialog;
    private ImageButton searchBlueIb;
    private static final int FIND_DEVICE = 1;
    /**
     * True between startScan and stopScan; in forced mode a found device is checked only while
     * this is set.
     */
    private boolean searchingFlag = false;
    private boolean isBleSate = false;
    private String pregnantInfo;
    /**
     * Set by startConnectBT: 1 connects automatically by name, 0 shows the device list, and any
     * nonzero value hides the list in the dialog.
     */
    private int isForceCheck;
    public static final String BLEMARK = "android.bluetooth.device.extra.BLEMARK";
    private MaterialDialog materdialog;
    private View dialogLayout;
    private AnimationDrawable frameAnimation = null;

    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Seconds requested for discoverability, sent with the request built in turnOnBluetooth.
     */
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_doctor_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        fragContetn = (FrameLayout) findViewById(R.id.frag_content);
        Bundle extras = getIntent().getExtras();
        // Extras without the product flag load the first fragment, as when there are no extras.
        if (extras != null) {
            int pageFlag = extras.getInt(LOAD_PADGE, 0);
            mFragment = MotherLineFragment.newInstance();
            if (pageFlag == PRODECT_PAGE) {
                loadProdoctFragment();
            } else {
                replaceFragment(mFragment);
            }
        } else {
            // With no extras at all, as from StartAction, the mother line fragment is shown.
            mFragment = MotherLineFragment.newInstance();
            replaceFragment(mFragment);
        }

        // May be null on hardware without Bluetooth; the Bluetooth methods below check for that
        // before using it.
        mBluetoothAdapter = getDefaultBTAdapter(this);
        deviceBt = new ArrayList<BluetoothDevice>();
        isBleList = new ArrayList<String>();
        bluetoothsList = new ArrayList<String>();
        // The dialog layout is inflated once here and reused each time the connect dialog is
        // shown, so the list, note text and search button keep their listeners between showings.
        dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_connect_bluetooth, null);
        devList = (ListView) dialogLayout.findViewById(R.id.lv_devList);
        noteTv = (TextView) dialogLayout.findViewById(R.id.note_tv);

        searchBlueIb = (ImageButton) dialogLayout.findViewById(R.id.search_bluetooth_ib);
        searchBlueIb.setOnClickListener(this);
    }

    protected void replaceFragment(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frag_content, fragment);
            // Allowing state loss lets a replace that runs after onSaveInstanceState go through
            // instead of throwing; any other failure is only printed.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void StartAction(Activity fromPage) {
        Intent intent = new Intent(fromPage, DoctorFragmentActivity.class);
        fromPage.startActivity(intent);
    }

    @Override
    public void loadProdoctFragment() {
        // One product fragment instance is created lazily and reused on later visits.
        if (mProductF == null) {
            mProductF = OnLineProductFragment.newInstance();
        }
        replaceFragment(mProductF);
    }

    @Override
    public void startConnectBT(String pregnantInfo, int isForceCheck) {
        this.pregnantInfo = pregnantInfo;
        this.isForceCheck = isForceCheck;
        //如果无蓝牙设备，提示
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            turnOnBluetooth();
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                // Scanning starts before the lists are cleared. Found devices reach the lists only
                // through handler messages, which run after this main-thread call returns, so the
                // clear cannot drop a device from the new scan.
                startScan();
                searchingFlag = true;
                clearBlueList();
                ShowConnectBTDialog();
            }else{
                showToast("未打开蓝牙设备，请手动打开！");
            }
        }

    }


    /**
     * Builds a list dialog over bluetoothsList once and reshows it later; item i maps to deviceBt
     * and isBleList at the same index, and cancelling or dismissing it clears the lists and stops
     * the scan.
     */
    private void ShowBTListDialog() {
        if (materdialog == null) {
            materdialog = new MaterialDialog.Builder(this)
                    .title("正在搜索设备")
                    .canceledOnTouchOutside(false)
                    .items(bluetoothsList)
                    .negativeText("取消")
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                            BluetoothDevice device = deviceBt.get(i);
                            BTConnectOKToNext(device, isBleList.get(i));
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    clearBlueList();
                    stopScan();
                }
            }).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearBlueList();
                    stopScan();
                }
            }).show();

        } else {
            materdialog.show();
        }
    }

    @Override
    public void onBack(int data) {

        // Always goes back to the mother line fragment, whatever the argument.
        replaceFragment(mFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key while the product fragment is in the container is handled here; in
            // every other case the default behaviour applies.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_content);
            if (fragment instanceof OnLineProductFragment) {
                onBack(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public BluetoothAdapter getDefaultBTAdapter(Context context) {
        // Up to API 17 the static default adapter is used; from API 18 the adapter comes from
        // BluetoothManager.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return btManager.getAdapter();
        }
        return null;
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices with a null or empty name, or a null address, are ignored and never reach
            // the lists.
            final String name = device.getName();
            final String address = device.getAddress();
            // Runs off the main thread, so list changes for the UI are posted through the handler.
            // deviceBt and isBleList grow in the handler in the same order, so index i in each
            // refers to the same device.
            if (deviceBt.contains(device)) return;
            if (name != null && name.length() != 0 && address != null) {
                StringBuffer parseHex = new StringBuffer();
                // Integer.toHexString drops leading zeros, so each byte below 0x10 becomes one
                // digit. For example, 0x0A gives "a", not "0a". The pattern below is matched
                // against this unpadded text, as in MonitorAct and SelProbeFragment.
                for (int i = 0; i < scanRecord.length; i++) {
                    int n = (int) scanRecord[i] & 0xff;
                    parseHex.append(Integer.toHexString(n));
                }
                String mac = parseHex.toString();
                // The flag is set from the scan record's text and sent as arg1 (1 or 0); the
                // handler turns it into the "true" or "false" string stored in isBleList.
                isBleSate = mac.contains("ffa8111021");
                Message msg = Message.obtain();
                msg.what = FIND_DEVICE;
                msg.obj = device;
                msg.arg1 = isBleSate ? 1 : 0;
                // The device itself travels in msg.obj, and the handler runs its own duplicate
                // check before adding, because several scan callbacks can be queued before the
                // first is handled.
                handler.sendMessage(msg);

            }
        }
    };

    private void checkSNAndConnect(BluetoothDevice device, String isBle) {
        // Reads the stored probe list from the application object; an empty or null list stops the
        // connect with a long toast.
        List<ProbeDevice> probeDevices = BaseDoctorAplication.getInstance().getDeviceMAC();
        String deviceName = device.getName();
        if (probeDevices == null || probeDevices.isEmpty()) {
            Toast.makeText(this, "设备数据丢失，请退出APP后清理内存后重试", Toast.LENGTH_LONG).show();
            return;
        }
        // Compares the advertised name with each stored equip id. The first match opens the next page.
        for (ProbeDevice probeDevice : probeDevices) {
            if (deviceName.equals(probeDevice.getEquip_id())) {
                BTConnectOKToNext(device, isBle);
                return;
            }
        }
    }

    private void BTConnectOKToNext(BluetoothDevice device, String isBle) {
        // Scanning is stopped before leaving the activity, so no further scan callbacks add to the
        // lists while TaltaVelActivity opens.
        stopScan();
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (noteDialog != null && noteDialog.isShowing()) {

            // Dismissing triggers the dismiss listener set in ShowConnectBTDialog, which clears
            // the lists and calls stopScan again.
            noteDialog.dismiss();
        }
        Intent intent = new Intent(this, TaltaVelActivity.class);
        // The next activity receives the device, its BLE flag string and the pregnancy info saved
        // by startConnectBT; isForceCheck is not passed on.
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BLEMARK, isBle);
        intent.putExtra("pregnantInfo", pregnantInfo);
        startActivity(intent);
    }


    protected void addToList(String bt) {
        bluetoothsList.add(bt);
        MLog.i("addToList", bt);
        // The adapter holds bluetoothsList itself, so the new name is already in its data;
        // notifying is needed only while the dialog is visible.
        if (noteDialog != null && noteDialog.isShowing()) {
            if (null != arrayAdapter) {
                arrayAdapter.notifyDataSetChanged();
                devList.invalidate();
            }
        }
    }

    private boolean openBT() {
        //如果无蓝牙设备，提示
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
            return false;
        }
        //打开系统蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            // Returns the result of the enable request, not whether Bluetooth is already on when
            // this returns.
            return mBluetoothAdapter.enable();
        }
        return true;
    }

    private void turnOnBluetooth() {
        Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // setAction replaces the enable action, so the intent asks for discoverability for
        // BLUETOOTH_DISCOVERABLE_DURATION seconds; that system request also asks the user to turn
        // Bluetooth on if it is off.
        enableBT.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        enableBT.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, BLUETOOTH_DISCOVERABLE_DURATION);
        try {
            startActivityForResult(enableBT, REQUEST_CODE_BLUETOOTH_ON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("自动打开蓝牙失败，请手动打开蓝牙设备");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.i("blue", "resultCode=" + resultCode);
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // A discoverable request reports the granted duration as its result code, for example
            // 250, not RESULT_OK; the default branch therefore starts the scan just as RESULT_OK
            // does.
            switch (resultCode) {
                // 点击确定按钮
                case Activity.RESULT_OK:
                    if (mBluetoothAdapter.isEnabled()) {
                        startScan();
                        searchingFlag = true;
                        clearBlueList();
                        ShowConnectBTDialog();
                    }
                    break;
                // 点击取消按钮或点击返回键
                case Activity.RESULT_CANCELED:
                    showToast("未开启蓝牙，无法连接设备，请打开蓝牙连接");
                    break;

                default:
                    if (mBluetoothAdapter.isEnabled()) {
                        startScan();
                        searchingFlag = true;
                        clearBlueList();
                        ShowConnectBTDialog();
                    }
                    break;
            }
        }
    }

    public void startScan() {
        scanLeDevice(true);
        searchingFlag = true;
        startAnimation();
    }

    /**
     * 停止搜索动画
     */
    public void stopScan() {
        scanLeDevice(false);
        searchingFlag = false;
        stopAnimation();
    }

    public void startAnimation() {
        searchBlueIb.setBackgroundResource(R.drawable.flag);
        frameAnimation = new AnimationDrawable();
        // The view's background is cast directly, so R.drawable.flag must be an animation list;
        // the new instance on the previous line is replaced at once.
        frameAnimation = (AnimationDrawable) searchBlueIb.getBackground();
        // Starting through post defers the animation until the view has processed the new
        // background.
        searchBlueIb.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });
    }

    public void stopAnimation() {
        // The catch also covers a null frameAnimation, which happens when stopScan runs before any
        // startScan, for example from onStop.
        try {
            frameAnimation.stop();
            searchBlueIb.setBackgroundResource(R.drawable.bluetooth_btn_normal);
        } catch (Exception e) {
        }
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if (mBluetoothAdapter != null) {
                // The same callback object is passed to start and stop, which is what lets
                // stopLeScan end this scan.
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        } else {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    protected void clearBlueList() {
        // With no adapter nothing was ever scanned, so the lists are left untouched.
        if (mBluetoothAdapter == null) return;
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

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen, including the move to TaltaVelActivity, ends the scan and empties
        // the lists; a return needs a new startConnectBT call.
        clearBlueList();
        stopScan();
    }

    private void ShowConnectBTDialog() {
        // The alert is built once and reused. The isFinishing check comes after construction but
        // before show, so a finishing activity never displays it.
        if (noteDialog == null) {
            noteDialog = new AlertDialog.Builder(this).create();
        }
        if (isFinishing()) return;
        noteDialog.show();
        if (isForceCheck == 0) {

            // A new adapter wraps the same bluetoothsList on each showing, so names found before
            // this call are shown at once.
            arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_expandable_list_item_1, bluetoothsList);
            devList.setAdapter(arrayAdapter);
            devList.setOnItemClickListener(this);
            devList.setVisibility(View.VISIBLE);
            noteTv.setText("请打开手机蓝牙，查看设备上序号进行选择");
        } else {
            devList.setVisibility(View.GONE);
        }

        Window window = noteDialog.getWindow();
        Button btn = (Button) dialogLayout.findViewById(R.id.choice_dlg_posi_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearBlueList();
                stopScan();
                noteDialog.dismiss();
            }
        });

        // The custom layout is set on the window after show(), so it replaces the layout the alert
        // installs when it is first shown.
        window.setContentView(dialogLayout);
        noteDialog.setCanceledOnTouchOutside(false);
        noteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearBlueList();
                stopScan();
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_bluetooth_ib) {
            // Both branches leave a fresh scan running with empty lists; a running scan is stopped
            // first so the animation and LE scan restart cleanly.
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
        }
    }

    /**
     * Created during activity construction on the main thread, so device lists and dialog updates
     * always happen on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_DEVICE:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    if (deviceBt.contains(device)) break;
                    String isBle = String.valueOf(msg.arg1 == 1);
                    deviceBt.add(device);
                    isBleList.add(isBle);
                    String name = device.getName();
                    // In forced mode the device is stored but not listed; it is checked against
                    // the stored ids only while a scan is active.
                    if (isForceCheck == 1) {
                        if (searchingFlag) {
                            checkSNAndConnect(device, isBle);
                        }
                    } else {
                        addToList(name);
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes deviceBt and isBleList directly, which holds because manual mode
        // appends to all three lists in the same handler call.
        BluetoothDevice selectDevice = deviceBt.get(position);
        BTConnectOKToNext(selectDevice, isBleList.get(position));
    }
}
