/*
 * Shows a PDF result for a QuesListBean passed in the intent. onCreate checks the extras, places a
 * TbsReaderView inside the read_pdf frame, and downloads pdfUrl with OkGo into the download
 * directory under a timestamped name. When the download succeeds, displayFile opens the file in
 * the reader. A progress dialog is created in onStart, updated while loading and closed in
 * onError, onFinish or onDestroy. The request is tagged with the activity so onDestroy can cancel
 * it. A share menu item appears unless IS_SHARE is false, and tapping the record text opens a
 * history URL in WebViewTBSPsyTestAct.
 */
package com.evvetra.system.tx_webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.smtt.sdk.TbsReaderView;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.HDBaseWhiteActivity;
import com.evvetra.system.psychological_asse.bean.QuesListBean;
import com.evvetra.system.utils.log.MLog;

import edan.common.utility.FileUtils;

import java.io.File;

public class PDFX5WebviewAct extends HDBaseWhiteActivity implements TbsReaderView.ReaderCallback {
    /**
     * Extra keys written by actionStart and actionStartNoShare and read in onCreate.
     */
    public static final String PSY_WJ_BEAN = "quesListBean";
    public static final String IS_SHARE = "isShare";

    @BindView(R.id.tv_psyAsseRecord)
    TextView tv_psyAsseRecord;
    @BindView(R.id.tv_psyPkgName)
    TextView tv_psyPkgName;

    private QuesListBean quesListBean;
    private static final String TAG = "PDFX5WebviewAct";
    private TbsReaderView mTbsReaderView;
    private FrameLayout mPdf;
    /**
     * Sharing is on by default; only actionStartNoShare passes false.
     */
    private boolean isShare = true;

    private String download_dir;

    /**
     * Stays null until the download's onStart runs, which is why every use checks for null.
     */
    private MaterialDialog downloadProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or bean throws at once instead of showing an empty screen.
        if (bundle == null) {
            throw new RuntimeException("未传入数据");
        }
        quesListBean = bundle.getParcelable(PSY_WJ_BEAN);
        if (quesListBean == null) {
            throw new RuntimeException("未传入数据");
        }
        isShare = bundle.getBoolean(IS_SHARE, true);

        mPdf = (FrameLayout) findViewById(R.id.read_pdf);
        mTbsReaderView = new TbsReaderView(this, this);
        // The two -1 values are MATCH_PARENT, so the reader fills the frame.
        mPdf.addView(mTbsReaderView, new RelativeLayout.LayoutParams(-1, -1));
        setToolbarTitle(quesListBean.getConsultName());
        tv_psyPkgName.setText(quesListBean.getConsultName());
        download_dir = FileUtils.getSmartFHRRoot() + File.separator + "download";
        // A download starts only when pdfUrl is non-empty; otherwise the reader stays blank.
        // Adding the current time in milliseconds gives each download its own file name, for
        // example 123 gives "pdf123.pdf".
        if (!TextUtils.isEmpty(quesListBean.getPdfUrl())) {
            dowloadPdfFile(quesListBean.getPdfUrl(), "pdf" + System.currentTimeMillis() + ".pdf");
        }

    }

    public static void actionStart(Context context, QuesListBean quesListBean) {
        Intent intent = new Intent(context, PDFX5WebviewAct.class);
        intent.putExtra(PSY_WJ_BEAN, quesListBean);
        context.startActivity(intent);
    }

    public static void actionStartNoShare(Context context, QuesListBean quesListBean) {
        Intent intent = new Intent(context, PDFX5WebviewAct.class);
        intent.putExtra(PSY_WJ_BEAN, quesListBean);
        intent.putExtra(IS_SHARE, false);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_pdf_x5_webview;
    }


    @Override
    public void onCallBackAction(Integer actionType, Object arg1, Object arg2) {
    }


    /**
     * 菜单、menu是否有item被选中时调用
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Id 1 is the id given to the share item in onCreateOptionsMenu. Sharing sends the PDF URL
        // as the link, the consult name as the title and the title content as the body.
        if (itemId == 1) {
            share(quesListBean.getPdfUrl(), quesListBean.getConsultName(), quesListBean.getTitleContent(), "http://cdn.example/image/app-logo.png");

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item is added only when isShare is true, so there is nothing to select in the
        // no-share mode.
        if(isShare) {
            MenuItem item = menu.add(0, 1, 0, "分享");
            item.setIcon(R.drawable.share_black);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @OnClick(R.id.tv_psyAsseRecord)
    public void onClick() {
        showPsyHistoryResult(quesListBean);

    }

    private void showPsyHistoryResult(QuesListBean psyOrdDetailBean) {
        // Builds the history URL from the bean and the member id. For example, base "h", order
        // "A1", type "2", member "m" and time 99 give
        // "h?orderNo=A1&consultType=2&memberId=m&timeInterval=99"; the time value makes each URL
        // distinct.
        String psyHistoryUrl = String.format("%s?orderNo=%s&consultType=%s&memberId=%s&timeInterval=%s",
                psyOrdDetailBean.getHistoryUrl(), psyOrdDetailBean.getPsyOrderNo(), psyOrdDetailBean.getConsultType(), getMemberId(), System.currentTimeMillis());
        MLog.i(TAG, psyHistoryUrl);
        WebViewTBSPsyTestAct.actionStartNoShare(this, psyHistoryUrl, psyOrdDetailBean.getTitle());
    }

    /**
     * 展示腾讯内核显示PDF文件
     *
     * @param file
     */
    private void displayFile(File file) {
        // The reader receives the file path and a temp directory through these bundle keys.
        // openFile runs only if preOpen accepts the file type taken from the extension; if it
        // refuses, nothing is shown and no message appears.
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getAbsolutePath());
        bundle.putString("tempPath", FileUtils.getCacheDir());
        String fileType = getFileType(file.getName());
        boolean result = false;
        result = mTbsReaderView.preOpen(fileType, false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    /**
     * 获取本地文件的类型 文件名称
     */
    public static String getFileType(String fileName) {
        // Returns the text after the last dot. For example, "report.v2.pdf" gives "pdf", "a."
        // gives "", and a name with no dot, or an empty name, gives "".
        String fileType = "";
        if (TextUtils.isEmpty(fileName)) {
            return fileType;
        }
        // 判断文件名中是否包含(.)
        if (fileName.lastIndexOf('.') > -1) {
            // 获取位置信息
            int index = fileName.lastIndexOf('.');
            // 截取本地文件的类型 例如(jpg)
            try {
                fileType = fileName.substring(index + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileType;
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged download so its callbacks stop, and closes a dialog that is still
        // showing so it does not outlive the window.
        OkGo.getInstance().cancelTag(this);
        if (downloadProgress != null && downloadProgress.isShowing()) {
            downloadProgress.dismiss();
        }
        super.onDestroy();
        mTbsReaderView.onStop();
    }

    private void dowloadPdfFile(String fileUrl, String filePathName) {

        // Tagging with the activity is what lets onDestroy cancel this request through
        // cancelTag(this).
        OkGo.<File>get(fileUrl)
                .tag(this)
                .execute(new FileCallback(download_dir, filePathName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // The dialog cannot be dismissed by the user, and progress(false, 100)
                        // makes it a determinate bar with a maximum of 100.
                        downloadProgress = new MaterialDialog.Builder(PDFX5WebviewAct.this)
                                .title("加载中")
                                .content("正在加载结果文件，请稍等...")
                                .progressIndeterminateStyle(true)
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .progress(false, 100)
                                .show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Skips opening the file if the activity was destroyed before the download
                        // completed.
                        if (PDFX5WebviewAct.this.isDestroyed()) {
                            return;
                        }
                        File file = response.body();
                        displayFile(file);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // The fraction runs from 0 to 1 and is scaled to the bar's maximum; for
                        // example, 0.375 becomes 37.
                        if (Progress.LOADING == progress.status && downloadProgress != null) {
                            downloadProgress.setProgress((int) (progress.fraction * 100));
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        Toast.makeText(PDFX5WebviewAct.this, "下载发生错误！", Toast.LENGTH_LONG).show();
                        // onFinish also closes the dialog; checking isShowing in both places makes
                        // the second close do nothing.
                        if (downloadProgress != null && downloadProgress.isShowing()) {
                            downloadProgress.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (downloadProgress != null && downloadProgress.isShowing()) {
                            downloadProgress.cancel();
                        }
                    }
                });

    }

    private void share(String shareUrl, String shareTitle, String shareBody, String shareImgUrl) {
        // An empty title or body is replaced with fixed default text before sharing.
        shareTitle = TextUtils.isEmpty(shareTitle) ? "健康320" : shareTitle;
        shareBody = TextUtils.isEmpty(shareBody) ? "健康320" : shareBody;

        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareUrl);  //标题的超链接
        oks.setText(shareBody);
        oks.setImageUrl(shareImgUrl);
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }
}
