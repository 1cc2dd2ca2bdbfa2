/*
 * Shows two entry images and a back button: one image opens the product screen through the host
 * activity, and the other starts a fetal-monitoring check. The check reads the stored member ID
 * and posts it to the order-list endpoint. It then walks the JSON reply through a chain of gates:
 * expired or missing purchase, missing pregnancy profile, near expiry, then permissions. Past
 * them, checkSNAndJump stores the bound devices in the application object and either opens
 * EdanMainActivity or asks the host to connect over Bluetooth. Permission grants and the return
 * from app settings re-run the whole check from onFlatMoni, and two skip flags persisted in
 * SPUtils let the user bypass the write-settings and near-expiry prompts on later runs.
 */
package com.evvetra.system;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.LoginActivity;
import com.evvetra.system.app.activity.PregnantInfoActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MotherLineFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static MotherLineFragment fragment;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageButton iv_back;
    private ImageView mProductOrdImg;
    private ImageView mFetalCareImg;
    private String pregnantInfo;

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; the network callback checks it for
     * null before showing any dialog.
     */
    private OnMotherLineFragmentInteractionListener mListener;
    public static  final String[] perms ={
            Manifest.permission.WRITE_SETTINGS ,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Coarse location permission, checked before the Bluetooth connection path and requested under
     * RC_LOCATION.
     */
    public static final String permsLD =Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Loaded from SPUtils in onViewCreated and written back when the user picks the neutral option
     * of the matching dialog, so a skip lasts across fragment instances.
     */
    private boolean isCancelWriteSet=false;
    private boolean isCancelOrderDayHints=false;
    /**
     * Request code handed to EasyPermissions for the location request; onPermissionsGranted does
     * not inspect it and re-runs the check for any grant.
     */
    private  static final  int RC_LOCATION=0x25;
    SPUtils instance = null;

    public MotherLineFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment.
     *
     * @return A new instance of fragment MotherLineFragment.
     */
    public static MotherLineFragment newInstance() {
        // Each call creates a new object. No arguments are set on it, so onCreate leaves
        // mParam1 and mParam2 null.
        return new MotherLineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mother_line, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProductOrdImg= (ImageView) view.findViewById(R.id.product_order_img);
        mFetalCareImg= (ImageView) view.findViewById(R.id.fetal_care_img);
        iv_back= (ImageButton) view.findViewById(R.id.btnBackonline);
        mProductOrdImg.setOnClickListener(this);
        mFetalCareImg.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Flags are reloaded on each view creation, so a choice persisted earlier still applies
        // after the fragment is recreated.
        isCancelWriteSet=SPUtils.getInstance(getContext()).getBoolean("IS_CANCEL_WRITE_SET",false);
        isCancelOrderDayHints=SPUtils.getInstance(getContext()).getBoolean("IS_CANCEL_ORDER_DAY",false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.product_order_img:
                // Delegates to the host activity captured in onAttach.
                mListener.loadProdoctFragment();
                break;
            case R.id.fetal_care_img:
                onFlatMoni();
                break;
            case R.id.btnBackonline:
              getActivity().finish();
                break;
        }
    }

    /*
  权限设置
   */
    private void openOverlaysSetting() {
        // Shown when canDrawOverlays is false; it cannot be dismissed by touching outside, and the
        // positive button hands off to SettingsCompat to open the overlay permission screen.
        new MaterialDialog.Builder(getActivity())
                .title("需要开启悬浮窗权限")
                .content(R.string.openOverlaysSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive((materialDialog, dialogAction) -> SettingsCompat.manageDrawOverlays(getActivity()))
                .show();

    }

    private void openWriteSetting() {
        new MaterialDialog.Builder(getActivity())
                .title("开启修改系统设置权限")
                .content(R.string.openWritesSettingText, true)
                .positiveText("去设置")
                .negativeText("取消")
                .neutralText("不了，直接使用！")
                .canceledOnTouchOutside(false)
                .onPositive((materialDialog, dialogAction) -> SettingsCompat.manageWriteSettings(getActivity()))
                .onNegative((materialDialog, dialogAction) -> {
                })
                .onNeutral((materialDialog, dialogAction) -> {
                    // The neutral choice persists the skip flag and re-runs the whole check at
                    // once; when it reaches the same path again, checkSNAndJump no longer tests
                    // write-settings.
                    isCancelWriteSet=true;
                    SPUtils.getInstance(getActivity()).put("IS_CANCEL_WRITE_SET",isCancelWriteSet);
                    onFlatMoni();})
                .show();

    }

    /*
    检查登录状态并查询订单
     */
    private void onFlatMoni() {
        // A null or empty member ID, per StringUtils.isEmpty, counts as not logged in and only
        // offers LoginActivity; otherwise the ID is read again for the request parameters.
        String MEMBER_ID = (String) SPUtils.getInstance(getContext()).get("MEMBER_ID", null);
        if (StringUtils.isEmpty(MEMBER_ID)) {
            new AlertDialog(getActivity()).builder().setTitle("温馨提示")
                    .setMsgClass("<font color='#FF0000'>您还未登录,请您登陆后体验</font>")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIt = new Intent();
                            mIt.setClass(getActivity(), LoginActivity.class);
                            getActivity().startActivity(mIt);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {

            HttpParams mHparam = new HttpParams();
            // Asks for the first page of up to 50 orders starting at row 0; the reply's list array
            // later feeds device storage and the renewal screen.
            mHparam.put("pageSize", 50);
            mHparam.put("startRow", 0);
            mHparam.put("memberId", (String) SPUtils.getInstance(getContext()).get("MEMBER_ID", null));
            getproductDate(mHparam);
        }
    }

    private void getproductDate(HttpParams mHparams) {
        // When offline, only a toast is shown; no request is sent and no progress dialog appears.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            // Each tap sends a new request tagged with this name.
            PostRequest<JSONObject> mRequest = OkGo.<JSONObject>post(HttpUrlCode.api_getorderlist_url).tag("api_getorderlist_url");
            mRequest.params(mHparams).execute(new JsonCallback() {
                @Override
                public void onStart(Request<JSONObject, ? extends Request> request) {
                    // The id is only written to the log; it does not select a dialog.
                    showProgress(2);
                }

                @Override
                public void onSuccess(Response<JSONObject> response) {
                    // Returns without touching the UI if the fragment has left its activity or
                    // lost its host; onFinish still dismisses the progress dialog.
                    if (getActivity() == null || mListener == null) {
                        return;
                    }
                    hideProgress(2);
                    JSONObject mJson = response.body();

                    try {
                        // Gates are checked in order and only the first match acts: orderstatus 0
                        // shows the expired dialog, 2 the not-purchased dialog, isupdate "11" the
                        // profile prompt, and only when none match is orderday read. A missing key
                        // throws JSONException, which lands in the catch with no dialog shown.
                        if (0 == mJson.getInt("orderstatus")) {
                            //已过期
                            new AlertDialog(getActivity()).builder()
                                    .setMsgClass("<font color='#FF0000'>您购买的产品已超过使用有效期,需续租或重新购买才能使用才能使用，如有疑问请联系客服0731-12320</font>")
                                    .setPositiveButton("前往购买", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mListener.loadProdoctFragment();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }else if(2== mJson.getInt("orderstatus")){
                            //未购买
                            new AlertDialog(getActivity()).builder()
                                    .setMsgClass("<font color='#FF0000'>您还没有购买产品,请先购买产品才能进行胎心监护测试哦~</font>")
                                    .setPositiveButton("前往购买", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mListener.loadProdoctFragment();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else if (mJson.getString("isupdate").toString().equals("11")) {
                            //录入孕妈信息
                            new AlertDialog(getActivity()).builder()
                                    .setMsgClass("<font color='#FF0000'>为了给您带来更准确的医疗服务，请您务必先填写真实的孕妈资料在进行胎心监护测试哦~</font>")
                                    .setPositiveButton("资料填写", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //跳转到孕妈信息页面
                                            Intent mIt = new Intent();
                                            mIt.setClass(getActivity(), PregnantInfoActivity.class);
                                            startActivity(mIt);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                           //判断是否即将到期
                            String OrderDay = mJson.getString("orderday");
                           // An orderday of "-1" skips the expiry prompt; any other value is
                           // inserted verbatim into the prompt text, unless the user has chosen
                           // never to be reminded.
                           if("-1".equals(OrderDay)){
                               checkSNAndJump(mJson);
                           }else if(!isCancelOrderDayHints){
                               new MaterialDialog.Builder(getActivity())
                                       .title("设备即将到期")
                                       .content(String.format("您的设备使用时间只剩余%s，请问需要续租吗？",OrderDay))
                                       .negativeText("算了")
                                       .positiveText("去续租")
                                       .neutralText("不再提醒")
                                       .onPositive((materialDialog, dialogAction) ->{
                                           // The renewal choice does not call checkSNAndJump, so
                                           // no devices are stored and no monitor opens from it.
                                           startActToRenewal(mJson);})
                                       .onNeutral((materialDialog, dialogAction) ->{
                                           // Persisting the flag sends later runs through the
                                           // final else branch straight to checkSNAndJump.
                                           isCancelOrderDayHints=true;
                                           SPUtils.getInstance(getActivity()).put("IS_CANCEL_ORDER_DAY",isCancelOrderDayHints);
                                           checkSNAndJump(mJson);
                                       })
                                        .onNegative((materialDialog, dialogAction) -> checkSNAndJump(mJson)) .show();
                           }else {
                               checkSNAndJump(mJson);
                           }

                        }
                    } catch (JSONException e) {
                        //返回异常
                        hideProgress(2);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    hideProgress(2);
                }

                @Override
                public void onError(Response<JSONObject> response) {
                    super.onError(response);
                    // Shown when the request fails; onFinish still hides the progress dialog.
                    showText(R.string.noNetWorkOrDateError);
                }
            });

        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }
    /*
   跳到续租界面
    */
    private void startActToRenewal(JSONObject mJson) {
        //取最后一个订单跳到界面
        try {
            // getJSONArray throws if list is missing; the catch only logs, and no screen opens.
            JSONArray mArray = mJson.getJSONArray("list");
            if(mArray.length()>0){
                // Uses the last element, e.g. with three orders it reads index 2, so the order of
                // the server's list decides which order is renewed.
                JSONObject object = mArray.getJSONObject(mArray.length() - 1);
                // Every key read below is required: a missing one makes getString or getInt throw,
                // and the renewal screen is not opened. Values fill tv01 through tv012 in order,
                // with start and end time joined into tv02, and STATUS goes into int01.
                ListEntity mInfo = new ListEntity();
                String PACKAGE_NAME = object.getString("PACKAGE_NAME");
                mInfo.setTv01(PACKAGE_NAME);
                String serviceTime = object.getString("START_TIME") + " 至 " + object.getString("END_TIME");
                mInfo.setTv02(serviceTime);
                String PACKAGE_PRICE = object.getString("PACKAGE_PRICE");
                mInfo.setTv03(PACKAGE_PRICE);
                String DEPOSIT = object.getString("DEPOSIT");
                mInfo.setTv04(DEPOSIT);
                String PRICE = object.getString("PRICE");
                mInfo.setTv05(PRICE);
                String ORDER_NUMBER = object.getString("ORDER_NUMBER");
                mInfo.setTv06(ORDER_NUMBER);
                String RECEIVER_ADDRESS = object.getString("RECEIVER_ADDRESS");
                mInfo.setTv07(RECEIVER_ADDRESS);
                String name = object.getString("RECEIVER_NAME");
                mInfo.setTv08(name);
                String phone = object.getString("RECEIVER_TETLPHONE");
                mInfo.setTv09(phone);
                String userName = object.getString("userName");
                mInfo.setTv010(userName);
                String EQU_PHOTO_URL = object.getString("EQU_PHOTO_URL");
                mInfo.setTv011(EQU_PHOTO_URL);
                String factoryNoType = object.getString("factoryNoType");
                mInfo.setTv012(factoryNoType);
                int SOURCE = object.getInt("STATUS");
                mInfo.setInt01(SOURCE);
                Intent mToRenAct = new Intent(getActivity(), OderRenewalAct.class);
                // OderRenewalAct reads the entity back under the OrderInfo key.
                mToRenAct.putExtra("OrderInfo", mInfo);
                startActivity(mToRenAct);
            }else {
                showText("没有订单，请先购买产品！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存绑定的设备并跳转到对应的监护界面
     */
    private void checkSNAndJump(JSONObject mJson) {
        //开始连接蓝牙设备
        try {
            // Devices are stored before any branch, so the application's device list is refreshed
            // even when a permission dialog then interrupts the flow.
            final JSONArray mArray = mJson.getJSONArray("list");
            //把绑定的设备mac集合保存起来
            saveAuthorDeviceMac(mArray);
            //加定位去连接蓝牙设备
           if("00".equals(mJson.getString("factoryNoType"))){
               //去打开悬浮窗和系统设置权限
                 if(!SettingsCompat.canDrawOverlays(getActivity())){
                     // Returns after showing the dialog; the flow resumes only when onFlatMoni
                     // runs again.
                     openOverlaysSetting();
                     return;
                 }else {
                     // Write-settings is tested only if the user has not chosen to skip it; with
                     // the skip flag set, EdanMainActivity opens once overlays are allowed.
                     if(!isCancelWriteSet){
                         if(!SettingsCompat.canWriteSettings(getActivity())){
                             openWriteSetting();
                         return;}
                     }
                     Intent mToedan = new Intent(getActivity(), EdanMainActivity.class);
                     startActivity(mToedan);
                     return;
                 }
           }else {
               // Every other type needs coarse location before connecting; without it the request
               // goes through EasyPermissions, and the outcome returns via
               // onRequestPermissionsResult.
               if (EasyPermissions.hasPermissions(getContext(), permsLD)){
                   // An empty list means no bound device, so only an info dialog is shown and no
                   // connection starts.
                   if (mArray.length() == 0) {
                       new MaterialDialog.Builder(getActivity())
                               .negativeText("确定")
                               .content("您没有绑定设备或未购买胎心产品，请与客服联系进行设备绑定或购买胎心监护产品(0731-12320)")
                               .show();
                   } else {
                       pregnantInfo = mJson.getString("gravidamap");
                       // Hands the gravidamap string and the top-level isForceCheck to the host
                       // for the Bluetooth connection; a missing key throws and is caught below.
                       mListener.startConnectBT(pregnantInfo,mJson.getInt("isForceCheck"));
                   }
               }else {
                   EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_LOCATION, permsLD)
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

    /*
     把绑定的设备mac集合保存起来
    */
    private void saveAuthorDeviceMac(JSONArray mArray) throws JSONException {
        // The list object is shared through the application instance; clearing it in place drops
        // devices from earlier replies before the new ones are added.
        List<ProbeDevice> mlist = BaseDoctorAplication.getInstance().getDeviceMAC();
        mlist.clear();
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject mMacSet = mArray.getJSONObject(i);
            ProbeDevice mDevice=new ProbeDevice("");
            // A missing Equip_id throws and stops the loop, leaving only the devices added up to
            // that point.
            mDevice.setEquip_id(mMacSet.getString("Equip_id"));
            // isNull is true both for an absent key and for a JSON null, and either case gives 0.
            if (mMacSet.isNull("isForceCheck")){
                mDevice.setIsForceCheck(0);
            }else {
                mDevice.setIsForceCheck(mMacSet.getInt("isForceCheck"));
            }
            mlist.add(mDevice);
            BaseDoctorAplication.getInstance().setDeviceMAC(mlist);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
       // Any grant restarts from the login test, which fetches the order list again before
       // connecting.
       onFlatMoni();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; after an ordinary denial nothing
        // is shown, and the next tap on the monitoring image asks again.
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
        // Handles the return from the settings screen opened by AppSettingsDialog: the check
        // re-runs if location is now granted, otherwise a toast is shown. Other request codes are
        // ignored.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
            if(EasyPermissions.hasPermissions(getActivity(),permsLD)) {
                onFlatMoni();
            }else {
                showText("未打开相应权限，胎心监护设备无法使用！");
            }
        }
    }

    /*
   显示进度框
    */
    private Dialog dialog;

    @SuppressLint("ResourceType")
    public void showProgress(int id) {
        LayoutInflater lay = LayoutInflater.from(getActivity());
        View dialogView = lay.inflate(R.layout.loadingdialog, null);
        RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.dialog_view);
        ImageView iv_loading = (ImageView) dialogView.findViewById(R.id.loadinglight);
        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
        iv_loading.startAnimation(loadingAnimation);
        // Each call builds a new dialog and overwrites this field, so hideProgress can dismiss
        // only the most recent one.
        dialog = new Dialog(getActivity(), R.style.Translucent_NoTitle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.show();
        MLog.d("showProgress:", "id" + id);
    }

    /**
     * 隐藏进度框
     */
    public void hideProgress(int id) {
        // Does nothing when no dialog was shown or it is already gone, which lets onSuccess, the
        // catch and onFinish all call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            MLog.d("hideProgress:", "id" + id);
        }
    }
    public void showText(String msg) {
        // A long toast centred on screen; the overload below takes a string resource ID instead of
        // text.
        Toast mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    public void showText(int msgId) {
        Toast mToast = Toast.makeText(getContext(), msgId, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context throws a RuntimeException at
        // attach time.
        if (context instanceof OnMotherLineFragmentInteractionListener) {
            mListener = (OnMotherLineFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that network callbacks arriving after detach hit the null check in onSuccess
        // instead of reaching a departed host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnMotherLineFragmentInteractionListener {
        /**
         * Called for the product image and for the buy buttons in the expired and not-purchased
         * dialogs.
         */
        void loadProdoctFragment();
        /**
         * Receives the gravidamap JSON string and the reply's isForceCheck value once location is
         * granted and at least one device is bound.
         */
        void startConnectBT(String gravidaMap, int isForceCheck);
    }
}
