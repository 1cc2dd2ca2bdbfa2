/*
 * Lists a member's orders and their devices, lets the member tick eligible devices and submit an
 * exchange request with a reason, and then tracks that request through its review states. Each
 * onStart posts the member id to the barter-list endpoint. parseJsonFromGon turns the response
 * into list, barterId, applyStatus and isCanApplyBarterState, which the adapter, the select-all
 * box and the main button all read. The main button switches on applyStatus: it opens the reason
 * dialog, shows a notice, or starts BarterServiceDescActivity with barterId. Submitting the dialog
 * posts the ticked status-0 devices and, on a 200 return code, reloads the list. Device checkboxes
 * and the select-all box write selection straight into the OrderDeviceEntity objects held in list.
 */
package com.evvetra.system.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.evvetra.system.entity.OrderDeviceEntity;
import com.evvetra.system.entity.OrderEntity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.db.entity.ListEntity;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.netstate.NetWorkUtil;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the main button and for both buttons of the reason
 * dialog, so onClick dispatches on the view id.
 */
public class BarterServiceActivity extends SuperActivity implements View.OnClickListener {

    @InjectView(id = R.id.btnBack)
    ImageButton btnBack;
    @InjectView(id = R.id.barter_order_list)
    ListView listView;
    @InjectView(id = R.id.btn_barter)
    private Button btn_barter;
    @InjectView(id = R.id.cb_barter_all)
    private CheckBox cb_all;
    @InjectView(id = R.id.iv_list_emptyview)
    private ImageView iv_list_emptyview;
    /**
     * Built in beforeInitActivity and handed to btnBack in onAfterOnCreate, so it must already be
     * assigned by then or the back button gets a null listener.
     */
    NoDoubleClickListener onClickListener;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One instance per activity, but the URIs it remembers sit in a static list shared by every
     * instance.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ListEntity listEntity;

    /**
     * Orders from the last load, each carrying its device list. initDate clears it,
     * parseJsonFromGon refills it, and the adapter, select-all box, isCanApplyBarter,
     * isSelectedDev and startApplyBarter all read it.
     */
    private List<OrderEntity> list = new ArrayList<>();

    private static final String TAG = "BarterServiceActivity";
    private AlertDialog alertDialog;
    private EditText et;
    private EditText et_barterReason;
    private View dialogView;
    private LayoutInflater inflater;
    private Myadapter listAdapter = null;
    /**
     * Status reported by the server in the latest load. initDate sets it to -1 before each
     * request, so it stays -1 when the response is missing applyStatus or fails to parse before
     * that key is read.
     */
    private int applyStatus;
    /**
     * True when at least one device in list has status 0. It is reset to false before each request
     * and recomputed on each successful parse.
     */
    private boolean isCanApplyBarterState = false;
    /**
     * Id from the last response, or 0 when the response has none; passed to
     * BarterServiceDescActivity when applyStatus is 2.
     */
    private int barterId = 0;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        btnBack.setOnClickListener(onClickListener);
        // options must exist before any row is drawn, because getView passes them to displayImage.
        setimageload();
        imageLoader = ImageLoader.getInstance();

        btn_barter.setOnClickListener(this);
        listAdapter = new Myadapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * The list is reloaded on every start, so it refreshes each time the screen returns to the
     * foreground, for example after coming back from BarterServiceDescActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HttpParams params = new HttpParams();
        // The member id comes from shared preferences and is null when none is stored.
        params.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));

        initDate(params);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // finish runs inside the animation callback, so the screen closes only
                        // after the click animation.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        break;
                }
            }
        };

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_barter:
                // Statuses 0, 3 and 4 share one flow: the reason dialog opens only if some
                // status-0 device exists and at least one of them is ticked. Any value outside
                // -1..4 does nothing beyond the log line.
                switch (applyStatus) {
                    case -1:
                        Toast.makeText(this, "设备的售后流程已完毕，如有需要，请联系工作人员", Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        if (isCanApplyBarterState) {

                            if (isSelectedDev()) {
                                showWriteBarterReasonDialog();
                            } else {
                                Toast.makeText(this, "请选择要换货的设备", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "无可用的换货设备", Toast.LENGTH_LONG).show();
                            // The return skips the status log below, so only the toast is shown.
                            return;
                        }

                        break;
                    case 1://审核中
                        // The label is set here as well as after each load.
                        btn_barter.setText("待审核");
                        Toast.makeText(this, "你有换货申请正在审核，请等待审核完毕即可填写物流信息", Toast.LENGTH_LONG).show();
                        break;
                    case 2://审核通过，未填写物流信息
                        btn_barter.setText("填写物流信息");
                        // Stored values are cleared before the logistics screen opens; barterId is
                        // the only extra it receives.
                        clearSharedPreferences();
                        Intent intent_goBarterService = new Intent(this, BarterServiceDescActivity.class);
                        intent_goBarterService.putExtra("barterId", barterId);
                        doStartActivity(intent_goBarterService);
                        break;
                    case 3:

                        if (isCanApplyBarterState) {
                            if (isSelectedDev()) {
                                showWriteBarterReasonDialog();
                            } else {
                                Toast.makeText(this, "请选择要换货的设备", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "无可用的换货设备", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                    case 4:

                        if (isCanApplyBarterState) {
                            if (isSelectedDev()) {
                                showWriteBarterReasonDialog();
                            } else {
                                Toast.makeText(this, "请选择要换货的设备", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(this, "无可用的换货设备", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;

                }
                MLog.i(TAG, "state" + applyStatus);
                break;

            // Both dialog buttons reach this method because showWriteBarterReasonDialog registers
            // the activity as their listener.
            case R.id.btn_barterDialog_cancel:
                alertDialog.dismiss();
                break;

            case R.id.btn_barterDialog_ok:

                // Only an empty field is rejected, and the dialog then stays open so a reason can
                // be typed.
                if (!et_barterReason.getText().toString().isEmpty()) {
                    startApplyBarter(et_barterReason.getText().toString());
                    // The dialog closes as soon as the request is queued; ApplyBarter reports the
                    // outcome by toast.
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(this, "请填写换货原因", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds one JSON document with the member id, the reason and one entry per ticked status-0
     * device, then sends it through ApplyBarter. A JSONException only prints a stack trace, and
     * nothing is sent.
     */
    private void startApplyBarter(String reason) {
        JSONObject map = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject object_;
            for (OrderEntity entity : list) {
                List<OrderDeviceEntity> devlist = entity.getDatalist();
                for (OrderDeviceEntity devEntity : devlist) {
                    object_ = new JSONObject();
                    // This is the same filter isSelectedDev uses, so when the dialog was offered
                    // the array has at least one entry. Devices that fail the test get an empty
                    // object that is never added.
                    if (devEntity.isChecked() && devEntity.getStatus() == 0) {
                        object_.put("order_number", devEntity.getOrder_number());
                        object_.put("Equip_id", devEntity.getEquip_id());
                        array.put(object_);
                    }
                }
            }
            // With one ticked device the result looks like {"memberId":"42","reason":"screen
            // broken","deviceDetail":[{"order_number":"A1","Equip_id":7}]}.
            map.put("memberId", SPUtils.getInstance(this).get("MEMBER_ID", null));
            map.put("reason", reason);
            map.put("deviceDetail", array);
            MLog.i(TAG, map.toString());

            HttpParams params = new HttpParams();
            // The whole document travels as a string in the single form field "map".
            params.put("map", map.toString());
            ApplyBarter(params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at the first status-0 device. An empty list, or one holding only devices with other
     * statuses, gives false, which hides the select-all box and makes the main button report that
     * no device is available.
     */
    private boolean isCanApplyBarter() {

        for (OrderEntity entity : list) {
            List<OrderDeviceEntity> devlist = entity.getDatalist();
            for (OrderDeviceEntity devEntity : devlist) {
                MLog.i(TAG, "devStatus：" + devEntity.getStatus());
                if (devEntity.getStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts only checked status-0 devices, the same ones startApplyBarter sends.
     */
    private boolean isSelectedDev() {

        for (OrderEntity entity : list) {
            List<OrderDeviceEntity> devlist = entity.getDatalist();
            for (OrderDeviceEntity devEntity : devlist) {
                if (devEntity.isChecked() && devEntity.getStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showWriteBarterReasonDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // A fresh dialog view is inflated on each call, so et_barterReason always refers to the dialog
        // now showing.
        dialogView = this.getLayoutInflater().inflate(R.layout.dialog_barter_input_reason, null);
        et_barterReason = (EditText) dialogView.findViewById(R.id.et_barter_reason);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_barterDialog_ok);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_barterDialog_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Resets the status fields, empties list and hides the empty-list image before posting.
     * Without a network none of this happens, so the earlier data stays on screen.
     */
    private void initDate(HttpParams params) {

        if (NetWorkUtil.isNetworkConnected(this)) {
            isCanApplyBarterState = false;
            applyStatus = -1;
            iv_list_emptyview.setVisibility(View.GONE);

            // The adapter is notified only in onSuccess or its catch, after list has been
            // refilled.
            list.clear();
            MLog.i(TAG, "list.size()=" + list.size());
            MLog.d(TAG, HttpUrlCode.api_getbarterlist_url);
            MLog.d(TAG, params.toString());

            OkGo.post(HttpUrlCode.api_getbarterlist_url).tag("api_getbarterlist_url")//
                    .params(params)//
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {

                            JSONObject object = response.body();
                            // The select-all box is shown first and then hidden by any of four
                            // cases: an empty list, no status-0 device, a parse failure, or
                            // applyStatus 1 or 2.
                            cb_all.setVisibility(View.VISIBLE);
                            try {
                                MLog.d(TAG, response.toString());

                                parseJsonFromGon(object);
                                if (list.isEmpty()) {
                                    cb_all.setVisibility(View.GONE);
                                    iv_list_emptyview.setVisibility(View.VISIBLE);

                                }

                                if (!isCanApplyBarterState) {
                                    cb_all.setVisibility(View.GONE);
                                }
                                listAdapter.notifyDataSetChanged();
                                listView.invalidate();
                            } catch (JSONException e) {
                                // On a parse failure list keeps any orders added before the error,
                                // so the empty-list image follows that partial content.
                                e.printStackTrace();
                                cb_all.setVisibility(View.GONE);
                                iv_list_emptyview.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                                listAdapter.notifyDataSetChanged();
                            }

                            // For statuses 1 and 2 no listener is set here; a listener attached by
                            // an earlier load stays on the hidden box.
                            if (applyStatus == 1 || applyStatus == 2) {
                                cb_all.setVisibility(View.GONE);
                            } else
                                cb_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Select-all copies its state only to status-0 devices;
                                        // devices in other statuses keep their own flag.
                                        for (OrderEntity entity : list) {
                                            List<OrderDeviceEntity> devlist = entity.getDatalist();
                                            for (OrderDeviceEntity devEntity : devlist) {
                                                if (devEntity.getStatus() == 0) {
                                                    devEntity.setChecked(cb_all.isChecked());
                                                }
                                            }
                                        }
                                        listAdapter.notifyDataSetChanged();
                                        listView.invalidate();
                                    }

                                });
                            // The labels match the cases in onClick, with 0, 3 and 4 sharing one
                            // label. A value outside -1..4 leaves the label from the previous
                            // load.
                            switch (applyStatus) {
                                case -1:
                                    btn_barter.setText("无设备信息");
                                    break;
                                case 0:
                                    btn_barter.setText("申请售后");
                                    break;
                                case 1:
                                    btn_barter.setText("待审核");
                                    break;
                                case 2:
                                    btn_barter.setText("填写物流信息");
                                    break;
                                case 3:
                                    btn_barter.setText("申请售后");
                                    break;
                                case 4:
                                    btn_barter.setText("申请售后");
                                    break;
                            }

                        }

                        @Override
                        public void onFinish() {
                            // Pairs with showProgress in onStart and runs after either success or
                            // error.
                            hideProgress();
                        }

                        @Override
                        public void onError(Response<JSONObject> response) {
                            super.onError(response);
                            showText(R.string.noNetWorkOrDateError);
                        }

                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Posts the "map" parameter built by startApplyBarter. Without a network it only shows a
     * notice.
     */
    private void ApplyBarter(HttpParams params) {

        if (NetWorkUtil.isNetworkConnected(this)) {
            MLog.d(TAG, HttpUrlCode.api_applyBarter_url);
            MLog.d(TAG, params.toString());

            OkGo.post(HttpUrlCode.api_applyBarter_url).tag("api_applyBarter_url")//
                    .params(params)//
                    .execute(new JsonCallback() {

                        @Override
                        public void onStart(Request<JSONObject, ? extends Request> request) {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Response<JSONObject> response) {

                            JSONObject object = response.body();
                            try {
                                MLog.d(TAG, response.toString());
                                // A missing return_code throws JSONException, which is caught and
                                // only printed, so no toast and no reload follow.
                                if (200 == object.getInt("return_code")) {
                                    Toast.makeText(BarterServiceActivity.this, "申请已提交，请等待审核通过。", Toast.LENGTH_LONG).show();
                                    HttpParams params = new HttpParams();
                                    params.put("memberId", SPUtils.getInstance(BarterServiceActivity.this).get("MEMBER_ID", null));

                                    // Reloading brings in the new applyStatus and device statuses,
                                    // which also resets list, the select-all box and the button
                                    // label.
                                    initDate(params);


                                } else {
                                    Toast.makeText(BarterServiceActivity.this, object.getString("return_msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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
                        }

                    });
        } else {
            showText("未连接到互联网，请检查网络配置。");
        }
    }

    /**
     * Expects a "list" array of orders, each with a "datalist" array, plus an "applyStatus" int;
     * "barterId" is optional. Orders are appended rather than replacing list, so it is the clear
     * in initDate that keeps a reload from duplicating rows.
     */
    private void parseJsonFromGon(JSONObject object) throws JSONException {
        Gson gson = new Gson();
        if (object.has("barterId")) {
            barterId = object.getInt("barterId");
        } else barterId = 0;
        JSONArray array = object.getJSONArray("list");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // Gson maps the order's fields, then its datalist is replaced with devices parsed one
            // by one from the same JSON.
            OrderEntity entity = gson.fromJson(jsonObject.toString(), OrderEntity.class);
            JSONArray jsonArray = jsonObject.getJSONArray("datalist");
            List<OrderDeviceEntity> deviceEntitieslist = new ArrayList<OrderDeviceEntity>();

            for (int j = 0; j < jsonArray.length(); j++) {
                // getString returns the device object's JSON text, which Gson then parses.
                deviceEntitieslist.add(gson.fromJson(jsonArray.getString(j), OrderDeviceEntity.class));
            }
            entity.setDatalist(deviceEntitieslist);
            list.add(entity);
        }

        // The flag is computed after all orders are added. applyStatus is read last, so if that
        // key is missing the exception comes after list and the flag have already been updated.
        isCanApplyBarterState = isCanApplyBarter();
        applyStatus = object.getInt("applyStatus");
    }

    /**
     * One row per order. getView inflates a new row and one new sub-view per device on every call,
     * ignoring convertView, so nothing is carried over from a reused view.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrderEntity entity = list.get(position);
            final List<OrderDeviceEntity> devlist = entity.getDatalist();
            // The field is reassigned on every getView call.
            inflater = LayoutInflater.from(BarterServiceActivity.this);
            Hodlerrr hodlerrr = new Hodlerrr();
            convertView = inflater.inflate(R.layout.list_item_barter_order, null);
            hodlerrr.nameView = (TextView) convertView.findViewById(R.id.list_item_name);
            hodlerrr.photoView = (ImageView) convertView.findViewById(R.id.list_item_photo);
            hodlerrr.titleView = (TextView) convertView.findViewById(R.id.list_item_title);
            hodlerrr.tv_buyTime = (TextView) convertView.findViewById(R.id.tv_buyTime);

            if (devlist != null && !devlist.isEmpty()) {
                hodlerrr.devViewList = new ArrayList<>();
                hodlerrr.ll_devList = (LinearLayout) convertView.findViewById(R.id.ll_devList);
                hodlerrr.ll_devList.setVisibility(View.VISIBLE);
                for (int i = 0; i < devlist.size(); i++) {

                    final OrderDeviceEntity orderDeviceEntity = devlist.get(i);
                    hdDev dev = new hdDev();
                    MLog.i(TAG + "adaper", orderDeviceEntity.toString());

                    View devView = inflater.inflate(R.layout.list_item_barter_order_dev, null);
                    dev.tv_devName = (TextView) devView.findViewById(R.id.tv_devName);
                    dev.iv_state = (ImageView) devView.findViewById(R.id.iv_state);
                    dev.cb = (CheckBox) devView.findViewById(R.id.cb_check);
                    dev.tv_shenheReason = (TextView) devView.findViewById(R.id.tv_barterDev_shenheReason);

                    // This listener is attached before the second loop calls setChecked, so those
                    // calls run it too: during binding they update the entity's flag and recompute
                    // the select-all box.
                    dev.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            orderDeviceEntity.setChecked(isChecked);
                            // Example: three status-0 devices with two ticked gives count 3 and
                            // ichecked 2, so select-all is unticked; ticking the third makes 3 ==
                            // 3 and ticks it. With no status-0 devices count stays 0 and
                            // select-all is left unchanged. setChecked does not fire select-all's
                            // OnClickListener, so this never re-ticks the devices.
                            int count = 0;
                            int ichecked = 0;
                            for (OrderEntity entity : list) {
                                List<OrderDeviceEntity> devlist = entity.getDatalist();
                                for (OrderDeviceEntity devEntity : devlist) {
                                    if (devEntity.getStatus() == 0) {
                                        count++;
                                        if (devEntity.isChecked()) {
                                            ichecked++;
                                        }
                                    }
                                }
                            }
                            if (count != 0) {
                                if (ichecked == count) {
                                    cb_all.setChecked(true);
                                } else cb_all.setChecked(false);
                            }
                            MLog.i(TAG + "adaper", orderDeviceEntity.toString());
                        }
                    });
                    hodlerrr.devViewList.add(dev);
                    hodlerrr.ll_devList.addView(devView);
                }
            }

            // The second pass binds by index, and devViewList.get(i) matches devlist.get(i)
            // because both loops walk devlist in the same order.
            if (devlist != null && !devlist.isEmpty()) {
                for (int i = 0; i < devlist.size(); i++) {
                    final OrderDeviceEntity orderDeviceEntity = devlist.get(i);
                    hodlerrr.devViewList.get(i).tv_devName.setText(orderDeviceEntity.getEquip_name());

                    // For applyStatus 1 or 2, devices with status 1 or 2 are shown ticked and
                    // locked, and every other checkbox is hidden. The setChecked(true) call also
                    // sets the entity's flag through the listener, so the final setChecked below
                    // keeps it ticked. For other statuses only devices with status 3 or 4 lose
                    // their checkbox.
                    if (applyStatus == 1 || applyStatus == 2) {
                        if (orderDeviceEntity.getStatus() == 1 | orderDeviceEntity.getStatus() == 2) {
                            hodlerrr.devViewList.get(i).cb.setChecked(true);
                            hodlerrr.devViewList.get(i).cb.setEnabled(false);
                        } else
                            hodlerrr.devViewList.get(i).cb.setVisibility(View.INVISIBLE);

                    } else {
                        if (orderDeviceEntity.getStatus() == 3 | orderDeviceEntity.getStatus() == 4)
                            hodlerrr.devViewList.get(i).cb.setVisibility(View.INVISIBLE);
                    }
                    MLog.i("BarterServiceActivity", "devStatus:" + orderDeviceEntity.getStatus());

                    // Statuses 1 to 4 each get their own icon, and any other status leaves
                    // iv_state as the layout defines it. Status 3 also shows the review reason
                    // when it is not blank.
                    switch (orderDeviceEntity.getStatus()) {
                        case 1:
                            hodlerrr.devViewList.get(i).iv_state.setVisibility(View.VISIBLE);
                            hodlerrr.devViewList.get(i).iv_state.setImageResource(R.drawable.shenhedai);
                            break;
                        case 2:
                            hodlerrr.devViewList.get(i).iv_state.setVisibility(View.VISIBLE);
                            hodlerrr.devViewList.get(i).iv_state.setImageResource(R.drawable.shenhetongguo);
                            break;
                        case 3:
                            hodlerrr.devViewList.get(i).iv_state.setVisibility(View.VISIBLE);
                            hodlerrr.devViewList.get(i).iv_state.setImageResource(R.drawable.shenheweitongguo);
                            if (!devlist.get(i).getReason().trim().isEmpty()) {
                                hodlerrr.devViewList.get(i).tv_shenheReason.setVisibility(View.VISIBLE);
                                hodlerrr.devViewList.get(i).tv_shenheReason.setText(devlist.get(i).getReason());
                            }
                            break;
                        case 4:
                            hodlerrr.devViewList.get(i).iv_state.setVisibility(View.VISIBLE);
                            hodlerrr.devViewList.get(i).iv_state.setImageResource(R.drawable.shenhewancheng);
                            break;

                    }
                    // The final checkbox state comes from the entity, so a redraw after select-all
                    // or after a single toggle shows the current selection.
                    hodlerrr.devViewList.get(i).cb.setChecked(orderDeviceEntity.isChecked());


                }
            }

            hodlerrr.nameView.setText(entity.getPackgeTitle());
            hodlerrr.titleView.setText(entity.getPACKAGE_NAME());
            hodlerrr.tv_buyTime.setText(entity.getSTART_TIME());
            // Loaded with the rounded, cached options; animateFirstListener fades the image in
            // only the first time its URI is shown.
            imageLoader.displayImage(entity.getEQU_PHOTO_URL(), hodlerrr.photoView, options, animateFirstListener);

            return convertView;
        }
    }

    /**
     * View references for one order row. devViewList and ll_devList are set only when the order
     * has devices, and the data loop touches them only in that case.
     */
    static class Hodlerrr {
        TextView nameView;
        TextView titleView;
        TextView tv_buyTime;
        ImageView photoView;
        List<hdDev> devViewList;
        LinearLayout ll_devList;

    }

    /**
     * View references for one device sub-view; its index in devViewList equals the device's index
     * in the order's datalist.
     */
    static class hdDev {
        TextView tv_devName;
        TextView tv_shenheReason;
        ImageView iv_state;
        CheckBox cb;
    }

    /**
     * Rounds corners with a radius of 20 pixels and caches images in memory and on disk. Separate
     * drawables cover the loading, empty-URI and failed-load cases.
     */
    public void setimageload() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yiersanerlinglogo)
                .showImageForEmptyUri(R.drawable.player_mv_load)
                .showImageOnFail(R.drawable.player_mv_load)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * Because the URI list is static, each URI fades in once per process across all instances, and
     * later displays of the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored and not recorded, so that URI can still fade in on a later
            // successful load.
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
}
