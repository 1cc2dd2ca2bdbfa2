/*
 * Lets the user pick how the probe joins the network, either the device's own hotspot ("ap") or a
 * Wi-Fi router ("wifi"), and how many probes are used. onAfterOnCreate sets the radio images and
 * fills the name and password fields from the saved history, based on the stored connection type.
 * Tapping either row afterwards only flips the images and CONNECT_TYPE; it does not reload the
 * fields. The connect button checks the fields, records the probe count and hands off to
 * SaveNetConfigure, which writes the type back to the history and saves it.
 */
package com.evvetra.system.app.activity;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.view.ActionSheetDialog;

import edan.common.AppConfig;
import edan.common.cache.History;

public class ToUsConnectActivity extends SuperActivity implements View.OnClickListener {
    @InjectView(id = R.id.title)
    RelativeLayout title;
    @InjectView(id = R.id.btnBack)
    Button btnBack;

    @InjectView(id = R.id.hotspot_img)
    ImageView hotspot_img;
    @InjectView(id = R.id.wifi_img)
    ImageView wifi_img;
    @InjectView(id = R.id.hotspot_linear)
    LinearLayout hotspot_linear;
    @InjectView(id = R.id.wifi_linear)
    LinearLayout wifi_linear;
    @InjectView(id = R.id.wifi_name_tv)
    TextView wifi_name_edit;
    @InjectView(id = R.id.wifi_password_tv)
    TextView wifi_password_edit;
    @InjectView(id = R.id.connect_tv)
    TextView connect_tv;
    @InjectView(id = R.id.connect_number_tv)
    TextView connect_number_tv;
    @InjectView(id = R.id.connect_num_linear)
    LinearLayout connect_num_linear;
    private WifiManager mWifiManager;
    /**
     * Current choice, "ap" or "wifi"; every assignment in this class uses one of these two, and
     * SaveNetConfigure treats anything other than "wifi" as hotspot mode.
     */
    private String CONNECT_TYPE = "ap";
    private WifiConfiguration configuration;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // The value saved under FROM_INFO picks the status-bar style: "ecenter" selects the
        // gravida variant, while any other value, or a missing key (null default), selects the
        // plain translucent one.
        String FROM_INFO = SPUtils.getInstance(this).get("FROM_INFO", null);
        if ("ecenter".equals(FROM_INFO)) {
            setTranslucentGravidaStatus(true);
        } else {
            setTranslucentStatus(true);
        }
        btnBack.setOnClickListener(this);
        hotspot_linear.setOnClickListener(this);
        wifi_linear.setOnClickListener(this);
        connect_tv.setOnClickListener(this);
        connect_num_linear.setOnClickListener(this);
        // Only WIFI_ROUTER selects the router branch with the probe's Wi-Fi name and password; any
        // other stored connection type falls through to the hotspot branch and its hotspot name
        // and password.
        if (History.ENetConnectionType.WIFI_ROUTER == AppConfig.getHistory().getConnectType()) {  //使用wifi连接
            hotspot_img.setImageResource(R.drawable.radio_button_unselected);
            wifi_img.setImageResource(R.drawable.radio_button_selected);
            CONNECT_TYPE = "wifi";
            String ssid = AppConfig.getHistory().getProbeWifiSSID();
            wifi_name_edit.setText(ssid);
            wifi_password_edit.setText(AppConfig.getHistory().getProbeWifiPwd());
        } else {//使用ap进行连接
            hotspot_img.setImageResource(R.drawable.radio_button_selected);
            wifi_img.setImageResource(R.drawable.radio_button_unselected);
            CONNECT_TYPE = "ap";
            wifi_name_edit.setText(AppConfig.getHistory().getProbeHotpotSSID());
            wifi_password_edit.setText(AppConfig.getHistory().getProbeHotpotPwd());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                animateClickView(v, new BaseActivity.ClickAnimation() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            // Switching rows only updates the two images and CONNECT_TYPE; the name and password
            // fields keep whatever the initial load put in them.
            case R.id.hotspot_linear:
                hotspot_img.setImageResource(R.drawable.radio_button_selected);
                wifi_img.setImageResource(R.drawable.radio_button_unselected);
                CONNECT_TYPE = "ap";
                break;
            case R.id.wifi_linear:
                hotspot_img.setImageResource(R.drawable.radio_button_unselected);
                wifi_img.setImageResource(R.drawable.radio_button_selected);
                CONNECT_TYPE = "wifi";
                break;
            // Each item writes its count as plain digits ("1", "2" or "3"), which the connect
            // handler later parses with Integer.valueOf.
            case R.id.connect_num_linear:
                new ActionSheetDialog(this).builder().setTitle("请选择探头个数")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("1个", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        connect_number_tv.setText("1");
                                    }
                                }).addSheetItem("2个", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                connect_number_tv.setText("2");
                            }
                        }).addSheetItem("3个", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                connect_number_tv.setText("3");
                            }
                        }).show();
                break;
            case R.id.connect_tv:
                String wifi_name = wifi_name_edit.getText().toString().trim();
                String wifi_password = wifi_password_edit.getText().toString().trim();
                // Parses the displayed count, e.g. picking "2" in the sheet gives 2. The count is
                // passed to the history before the checks below, so it is set even when one of
                // them returns early.
                int connectNum = Integer.valueOf(connect_number_tv.getText().toString());
                AppConfig.getHistory().setProbeNum(connectNum);
                // The checks run in this order and stop at the first failure, showing only its
                // message: empty name, then empty password, then an empty connection type.
                if (wifi_name.equals("")) {
                    showText("探头未初始化，没有WIFI名称，无法保存WIFI联网方式。");
                    return;
                }
                if (wifi_password.equals("")) {
                    showText("请填写wifi密码！");
                    return;
                }
                if (CONNECT_TYPE.equals("")) {
                    showText("请选择探头联网方式！");
                    return;
                }
                SaveNetConfigure();
                break;
        }
    }

    private void SaveNetConfigure() {
        // Only router mode copies the trimmed password from the field; both branches set the
        // connection type, and the saveHistory call at the end stores the changes.
        if ("wifi".equals(CONNECT_TYPE)) { //连接wifi
            AppConfig.getHistory().setProbeWifiPwd(wifi_password_edit.getText().toString().trim());
            AppConfig.getHistory().setConnectType(History.ENetConnectionType.WIFI_ROUTER);
        } else { //本热点
            AppConfig.getHistory().setConnectType(History.ENetConnectionType.AP_HOTSPOT);
        }
        AppConfig.saveHistory();
    }
}
