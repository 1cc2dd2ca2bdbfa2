/*
 * Shows a web page in an embedded TBS WebView and lets that page call back into the app. onCreate
 * reads the url, title and share flag from the intent, checks location permissions, then loads the
 * url with member details added as query parameters. The page reaches the activity through a
 * JavaScript object named "android"; each bridge method first checks that the current page has the
 * configured origin, then closes the screen, starts a one-shot location request whose result is
 * pushed back into the page, or opens the payment screen. Payment outcomes come back through
 * onActivityResult, and an optional menu item shares the base url.
 */
package com.evvetra.system.zyc.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evvetra.system.BaseDoctorAplication;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.player.ttswebplayer.APIWebviewTBS;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.view.iosdialog.AlertDialog;
import com.evvetra.system.zyc.ZycPayMentAct;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Description: 加载网页
 */
public class ZycWebViewAct extends HDBaseWhiteActivity {
    private static final String TAG = "ZycWebViewAct";
    private static final int RC_STORAGE_AND_LOCATION = 8;
    /**
     * Starts from the hd320.zyc_h5 system property or the built-in default; onCreate may replace
     * it with the intent's "url" extra.
     */
    private String url = System.getProperty("hd320.zyc_h5", "https://h5.health.example/apph5/index.html");
    // 只有配置的H5页面所在的源(scheme://authority)才能调用下面的js接口
    private final String trustedOrigin = origin(url);
    // 当前加载的页面
    private volatile String pageUrl;
    private String permissionInfo;
    private static final String IS_SHARE = "isShare";
    private boolean isShare = false;
    private String titlename;
    private WebView webView;
    private ProgressBar progressBar;
    private final int SDK_PERMISSION_REQUEST = 127;
    private TencentLocationManager mLocationManager;
    private InnerLocationListener mLocationListener;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zyc_web_view_tbs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With extras present but no isShare key this defaults to true, so actionStart shows
            // the share item; with no extras at all the field stays false.
            isShare = bundle.getBoolean(IS_SHARE, true);
            url = bundle.getString("url", url);
            titlename = bundle.getString("titlename", "");
        }
        if (!TextUtils.isEmpty(titlename)) {
            setToolbarTitle(titlename);
        }

        initTXLbs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requirePermission();
        }
        // Only warns: the page still loads when the location switch is off.
        if (!judgeLocationServerState()) {
            showToast("未取得授权，无法定位");
        }
        APIWebviewTBS.getAPIWebview().initTBSActivity(this);
        String userName = SPUtils.getInstance(this).getString("MEMBER_NAME", "未填写");
        // Picks "&" when the url already has a query and "?" otherwise, so "a.html" becomes
        // "a.html?memberId=…&MEMBER_MOBILE=…&MEMBER_NAME=…&t=…". Each value is URI-encoded, and t
        // is the current time in milliseconds, so every load has a distinct url.
        loadWebvieUrl(String.format("%s%smemberId=%s&MEMBER_MOBILE=%s&MEMBER_NAME=%s&t=%s",
                url, url.contains("?") ? "&" : "?", Uri.encode(String.valueOf(getMemberId())),
                Uri.encode(String.valueOf(BaseDoctorAplication.getUserName())), Uri.encode(userName), System.currentTimeMillis()));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs again on every start, replacing the listener; the listener holds the activity only
        // weakly, so a pending request does not keep a finished screen alive.
        initTXLbs();
    }


    // 初始化腾讯定位
    private void initTXLbs() {
        mLocationManager = BaseDoctorAplication.getInstance().getLocationManager();
        mLocationListener = new InnerLocationListener(new WeakReference<>(this));
    }

    @Override
    protected void onStop() {
        stopBDLoc();
        super.onStop();
    }

    /**
     * 加载web视图
     */
    private void loadWebvieUrl(String url) {
        MLog.i("zycUrl", url);
        // Set before the first load so isTrustedPage has a value to compare even before
        // onPageStarted fires.
        pageUrl = url;
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview_wechat);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 添加安卓js代码
        webView.addJavascriptInterface(this, "android");

        webView.loadUrl(url);

        //新建client加入方法
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MLog.i(TAG, "url-->" + url);
                try {
                    if (url.startsWith("intent://")) { // 处理 intent:// 跳转
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }

                            List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent,
                                    0);
                            if (resolves.size() > 0) {
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tracks every navigation, so the origin check follows the page the user is
                // actually on rather than the first url.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ZycWebViewAct.this, "网页加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // 处理文件选择、加载进度和标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                MLog.i(TAG, "showFileChooserCallBack");

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any other value, such as 40, shows it and sets its
                // progress to that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Ignores the title passed in and reads it from the history instead, which only
                // has an effect when no title came with the intent.
                getWebTitle();
            }
        });
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private boolean isTrustedPage() {
        // An exact string match, so a different scheme, host or port, such as http against https,
        // is rejected.
        return trustedOrigin.equals(origin(pageUrl));
    }

    @JavascriptInterface
    public void popVC() {
        if (!isTrustedPage()) {
            return;
        }
        finish();
    }

    @JavascriptInterface
    public void getCurrentLocationGPS() {
        if (!isTrustedPage()) {
            return;
        }
        startLocation();
    }

    // 定位
    private void startLocation() {
        // Asks for one fresh fix delivered on the main looper to mLocationListener; the returned
        // code is only logged. Without a location manager nothing happens.
        if (mLocationManager != null) {
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setInterval(1000) //设置定位间隔
                    .setAllowGPS(true) // 允许gps定位
                    .setRequestLevel(3); // 决定返回的内容
            int re = mLocationManager.requestSingleFreshLocation(request, mLocationListener, Looper.getMainLooper());
            Log.i(TAG, "re: " + re);
        }
    }

    /**
     * Static and holding a weak reference, so a location result arriving after the activity is
     * gone is simply dropped.
     */
    private static class InnerLocationListener implements TencentLocationListener {
        private WeakReference<ZycWebViewAct> mMainActivityWRF;

        public InnerLocationListener(WeakReference<ZycWebViewAct> weakReference) {
            this.mMainActivityWRF = weakReference;
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            if (this.mMainActivityWRF != null && this.mMainActivityWRF.get() != null) {
                ZycWebViewAct theAct = mMainActivityWRF.get();
                // The fix is sent to the page as a JSON object holding only latitude and
                // longitude.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("latitude", tencentLocation.getLatitude());
                    jsonObject.put("longitude", tencentLocation.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MLog.e(TAG, jsonObject.toString());
                MLog.d(TAG, tencentLocation.toString());
                theAct.getapplocation(jsonObject.toString());
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Log.i(TAG, "name: " + name + "status: " + status + "desc: " + desc);

        }
    }

    //获取定位数据
    private void getapplocation(String result) {
        if (webView != null) {
            // The JSON is placed inside single quotes as the argument of the page's getapplocation
            // function, for example getapplocation('{"latitude":30.5,"longitude":114.3}'); the
            // script's return value is only logged.
            webView.evaluateJavascript(String.format("javascript:getapplocation('%s')", result), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    MLog.e("tag", "js返回的结果:" + s);
                }
            });
        }
    }

    /**
     * 支付方法
     */
    @JavascriptInterface
    public void transformPay(String result) {
        // The payload must be a JSON object with string fields orderNo, orderMoney and type and an
        // integer zftype; a missing field or unparsable text raises JSONException, which is
        // printed, and no payment screen opens.
        if (!isTrustedPage()) {
            return;
        }
        MLog.i(TAG, result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String orderMoney, type, orderNo;
            int zftype;
            orderNo = jsonObject.getString("orderNo");
            orderMoney = jsonObject.getString("orderMoney");
            zftype = jsonObject.getInt("zftype");
            type = jsonObject.getString("type");
            ZycPayMentAct.actionStartZycPayAct(this, orderNo, orderMoney, zftype, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //跳到订单页面
    private void navtoorderprocessing() {
        // Called after a payment result that asks for the order view; it runs the page's
        // navtoorderprocessing function with argument 1.
        webView.loadUrl("javascript:navtoorderprocessing(1)");
    }


    /**
     * 设置webview的title
     */
    private void getWebTitle() {
        if (webView != null) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
            // A title given through the intent always wins; the page title is used only when none
            // was supplied.
            if (webHistoryItem != null && TextUtils.isEmpty(titlename)) {
                String title = webHistoryItem.getTitle();
                setToolbarTitle(title);
            }
        }
    }

    /**
     * 网页回退
     */
    private void onWebViewGoBack() {
        // Refreshes the toolbar title after going back, since the previous page may have a
        // different title.
        webView.goBack();
        getWebTitle();
    }

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, ZycWebViewAct.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        context.startActivity(intent);
    }

    //不需要分享
    public static void actionStartNoShare(Context context, String url, String title) {
        Intent intent = new Intent(context, ZycWebViewAct.class);
        intent.putExtra("url", url);
        intent.putExtra("titlename", title);
        // Putting false here is the only way to hide the share item, because a missing key reads
        // as true in onCreate.
        intent.putExtra(IS_SHARE, false);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroyed after the superclass finishes tearing down, releasing the view's
            // resources; the null check covers a screen that never loaded a page.
            webView.destroy();
        }
    }

    public void testLoadJs(View view) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isShare) {
            // Item id 1 is what onOptionsItemSelected matches to start sharing.
            MenuItem item = menu.add(0, 1, 0, "分享");
            item.setIcon(R.drawable.share_black);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 1) {
            String url, title, text, imgUrl;
            // Shares the base url without the member parameters that onCreate appended; title and
            // text are both the intent title, which may be empty.
            url = this.url;
            title = text = this.titlename;
            imgUrl = "http://res.health.example/image/app-logo.png";
            share(url, title, text, imgUrl);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    //分享
    private void share(String url, String title, String text, String imgUrl) {
        // Fills in title, link, text and image, then opens the share library's picker; the link is
        // used both for the title and as the shared url.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 标题的网络链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText(text);
        //网络图片的url
        oks.setImageUrl(imgUrl);
        // 分享链接
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 4113 are mapped to actions: -108 moves the page to its order
        // view, -101 and -100 show cancel and failure messages, -102 and -103 share one message,
        // and any other code is ignored.
        if (requestCode == 4113) {
            switch (resultCode) {
                case -108:
                    //跳转到订单
                    navtoorderprocessing();
                    break;
                case -101://取消
                    showToast("支付已取消");
                    break;
                case -100://失败
                    showToast("支付失败");
                    break;
                case -102:
                    showToast("支付错误，请刷新页面查看支付是否成功");
                    break;
                case -103:
                    showToast("支付错误，请刷新页面查看支付是否成功");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 申请权限
     */
    @AfterPermissionGranted(RC_STORAGE_AND_LOCATION)
    private void requirePermission() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,

        };
        String[] perms2 = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Only on Android 10 is background location part of the required set; every other version
        // checks the shorter list.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if (EasyPermissions.hasPermissions(this, perms2)) {// 检查权限
                startLocation();

            } else {
                PermissionsDialog();
            }
        } else {
            if (EasyPermissions.hasPermissions(this, perms)) {// 检查权限
                startLocation();
            } else {
                PermissionsDialog();
            }
        }
    }

    /**
     * Requests under RC_STORAGE_AND_LOCATION with the same version-dependent list as
     * requirePermission, so the grant result routes back to that annotated method.
     */
    private void reQuestPermissions() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        String[] perms2 = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(this, RC_STORAGE_AND_LOCATION, Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ? perms2 : perms)
                        .setRationale("需要位置、存储、手机状态权限才能进行下一步")
                        .setPositiveButtonText("确定")
                        .setNegativeButtonText("取消")
                        .setTheme(android.R.style.Theme_Material_Light_Dialog) //Dialog主题
                        .build());
    }

    private void PermissionsDialog() {
        // Confirm starts the system permission request; cancel does nothing, so location is not
        // started in that case.
        new AlertDialog(this).builder()
                .setTitle("温馨提示")
                .setMsgClass("<font color='#333333'>需要您的位置权限获取您的当前位置<br>需要您的手机状态权限用户获取您的网络状态<br>需要您的存储权限用于上传图片<br>请同意这些权限，以便我们更快的联系到您</font>")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reQuestPermissions();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
            }
        }).show();
    }

    // 判断是否打开了定位开关
    private boolean judgeLocationServerState() {
        boolean isOpen;
        int result = 0;
        try {
            // Any mode other than off counts as enabled; a missing setting is treated as off.
            result = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            if (result != Settings.Secure.LOCATION_MODE_OFF) {
                isOpen = true;
            } else {
                isOpen = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers the @AfterPermissionGranted
        // callback on requirePermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void stopBDLoc() {
    }
}
