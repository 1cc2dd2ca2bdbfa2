/*
 * Replays a stored monitoring recording by pairing an audio track in a MediaPlayer with a TimeData
 * array that holds one sample for every 250 ms. onCreate picks the source: records flagged as
 * uploaded or exported play a local .mp3 and take their samples from the entity's comma lists or
 * from a local .fhr file, while other records stream audio from a path and first fetch the lists
 * from the server when they are absent. Either way initPlay builds the player and starts an
 * AsyncTask whose result fills datas and hands it, with the player, to the replay view. While
 * playing, a Handler runnable polls the player position every 500 ms, and setRate turns that
 * position into a sample index for the seek bar and the readouts. The options menu adds a
 * printable encrypted QR code, a server-built share link and a toggle for the trace image.
 */
package taltavel.doppler;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltavel.lmtpdecorder.Listener;
import com.taltavel.lmtpdecorder.TimeData;
import com.taltavel.view.FhrReplayView30S;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import java.util.Arrays;
import android.os.AsyncTask;
import com.evvetra.system.common.QrcodeDialog;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.RotateTransformation;
import com.evvetra.system.utils.aes.BackAES;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;
import com.evvetra.system.utils.zoom.PhotoView;

import edan.common.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import taltavel.entity.FHRRecordEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：监护回放的界面
 */
public class TaltaVelRecordActivity_V2 extends HDBaseActivity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener {

    public static final String FILE = "recordFile";
    private static final String TAG = "TaltaVelRecordActivity";


    /**
     * Chart that receives both datas and the player in initView, and whose time is moved on each
     * position update in setRate.
     */
    @BindView(R.id.fhrview)
    FhrReplayView30S playFhrView;

    @BindView(R.id.tv_taltavel_FHR)
    TextView tvTaltavelFHR;

    @BindView(R.id.tv_taltavel_FM)
    TextView tvTaltavelFM;

    @BindView(R.id.tv_curTime)
    TextView tvCurTime;

    @BindView(R.id.tv_totalTime)
    TextView tvTotalTime;

    @BindView(R.id.ib_play)
    CheckBox ibPlay;

    @BindView(R.id.tv_taltavel_date)
    TextView tvTaltavelDate;

    @BindView(R.id.tv_fhrviewTitle)
    TextView tvFhrviewTitle;

    @BindView(R.id.skb_playProgress)
    SeekBar skbPlayProgress;

    @BindView(R.id.tv_taltavel_toco)
    TextView tv_taltavel_toco;
    @BindView(R.id.tv_taltavel_timelenght)
    TextView tvTaltavelTimelenght;
    @BindView(R.id.ll_player)
    LinearLayout ll_player;
    @BindView(R.id.iv_moniImg)
    PhotoView iv_moniImg;

    /**
     * One sample per 250 ms of recording, filled by an AsyncTask from a .fhr file or from the
     * entity's lists. It stays null until that task finishes, and also when no source data exists.
     * setRate indexes it directly by position / 250.
     */
    private TimeData[] datas;
    private MediaPlayer player;
    /**
     * Formatted total duration; onCompletion shows it alongside the last sample.
     */
    private String toatTimeStr = "00:00";
    /**
     * Count of samples with status bit 0x08 set, summed while reading a .fhr file and then shown
     * in the movement readout.
     */
    private int beatTimes;


    private FHRRecordEntity fhrRecordEntity;
    private String fName = null;

    private QrcodeDialog qrcodeDialog;

    private RequestOptions options;


    /**
     * After a seek, refreshes the chart and readouts at once instead of waiting for the next poll
     * by playR.
     */
    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            int position = player.getCurrentPosition();
            setRate(position);

        }
    };

    /**
     * Resets the play toggle, stops polling and shows the final sample with the total time. The
     * catch covers datas still being null, because onError returning false also leads here.
     */
    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (ibPlay != null) {
                ibPlay.setChecked(false);
            }
            // Without this, playR would keep reposting itself against a finished player.
            handler.removeCallbacks(playR);
            try {
                setRate(datas.length - 1, toatTimeStr);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Polling loop that exists only while audio plays: play posts it and it reposts itself every
     * 500 ms, while pause and onCompletion remove it.
     */
    Runnable playR = new Runnable() {
        public void run() {
            int position = player.getCurrentPosition();
            setRate(position);
            handler.postDelayed(playR, 500);
        }
    };

    /**
     * Created on the main thread, so playR and every view update it makes run on the UI thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both null checks end the screen with an exception, since every later step reads
        // fhrRecordEntity.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new RuntimeException("\u6ca1\u6709\u80ce\u5fc3\u6570\u636e\uff01");
        }
        fhrRecordEntity = (FHRRecordEntity) extras.getSerializable("moni_entity");
        if (fhrRecordEntity == null) {
            throw new RuntimeException("\u6ca1\u6709\u80ce\u5fc3\u6570\u636e\uff01");
        }
        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // dragged; seeking happens through the chart's own player reference.
        skbPlayProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvTaltavelFM.setText(fhrRecordEntity.getMonicount());
        tvTotalTime.setText("");
        // LOGNTIME holds whole seconds; parseInt throws on a non-numeric value and stops onCreate.
        tvTaltavelTimelenght.setText(Listener.formatTime(Integer.parseInt(fhrRecordEntity.getLOGNTIME())));

        // Records flagged as uploaded or exported use local files. For the rest, samples are
        // fetched only when MONI_INFO is empty, and initPlay runs from the response instead of
        // here.
        if (1 == fhrRecordEntity.getIsUpLoad() || 1 == fhrRecordEntity.getIsExpHosp()) {//本地数据
            initPlay();
        } else {//网络数据
            if (StringUtils.isEmptyNULL(fhrRecordEntity.getMONI_INFO())) {
                HttpParams params = new HttpParams();
                params.put("MoniSlaveId", fhrRecordEntity.getMONI_SLAVE_ID());
                getMonitorData(params);
            } else {
                initPlay();
            }
        }
        // Rotates the trace image by 90 degrees when Glide loads it in getMonitorData.
        options = new RequestOptions()
                .transform(new RotateTransformation(90))
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.empty_img__2018_07_11);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Must run after datas is assigned; a null result from either loader ends in a toast and
     * leaves the chart empty.
     */
    private void initView() {
        if (datas != null && playFhrView != null) {
            playFhrView.setDatas(datas);
            playFhrView.setMediaPlay(player);
        } else {
            showToast("\u6570\u636e\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25\uff0c\u65e0\u6cd5\u56de\u653e\uff01\uff01");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_record_v2;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Offers print, share and image-toggle actions only for records with a server id that are
        // neither uploaded (1) nor exported (exactly 0), matching the network branch in onCreate.
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_SLAVE_ID())&&fhrRecordEntity.getIsUpLoad()!=1&&fhrRecordEntity.getIsExpHosp()==0) {
            getMenuInflater().inflate(R.menu.menu_taltavel_record_act, menu);// 正常显示右上角图标
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_moni_record_print:
                showPrintQrcode();
                break;
            case R.id.action_moni_record_share:
                HttpParams params = new HttpParams();
                params.put("moniSlaveId", fhrRecordEntity.getMONI_SLAVE_ID());
                params.put("memberID", getMemberId());
                getShareDatas(params);
                break;
            case R.id.action_moni_record_change:
                // Shows or hides the trace image that getMonitorData may have loaded.
                if (iv_moniImg.getVisibility() == View.VISIBLE) {
                    iv_moniImg.setVisibility(View.GONE);
                } else {
                    iv_moniImg.setVisibility(View.VISIBLE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Encodes the record id and factory number as JSON and encrypts it with BackAES. If encryption
     * throws, the QR carries the literal fallback text instead.
     */
    private void showPrintQrcode() {
        if (TextUtils.isEmpty(fhrRecordEntity.getMONI_SLAVE_ID())) {
            showToast("\u6ca1\u6709\u80ce\u5fc3\u6570\u636e\uff0c\u8bf7\u9000\u51fa\u5f53\u524d\u9875\u9762\u91cd\u8bd5");
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("moniSlaveId", String.valueOf(fhrRecordEntity.getMONI_SLAVE_ID()));
            data.put("factoryNoType", fhrRecordEntity.getFactoryNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays as this text when encryptStr throws, so the dialog still opens.
        String orderData = "ERROR DATA";
        try {
            orderData = BackAES.encryptStr(data.toString(), "YOUR_AES_KEY_16B", 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        MLog.i("orderDetail", data.toString());
        MLog.i("orderDetail", orderData);

        // The dialog and its content are built once on the first call and simply shown again
        // afterwards.
        if (qrcodeDialog == null) {
            qrcodeDialog = new QrcodeDialog(this);
            String show_QrText = String.format("print:%s", orderData);
            qrcodeDialog.setQrContent(show_QrText);
        }
        qrcodeDialog.show();
    }

    private static final String TAG_API_NEW_SELECTED_TAIXIN_BY_SLAVEID = "API_NEW_SELECTED_TAIXIN_BY_SLAVEID";

    /**
     * Fetches the sample lists for a record whose MONI_INFO is empty, keyed by MoniSlaveId, and
     * copies them into the entity before starting playback.
     */
    private void getMonitorData(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_NEW_SELECTED_TAIXIN_BY_SLAVEID)
                .tag(TAG_API_NEW_SELECTED_TAIXIN_BY_SLAVEID)//网络请求标记,用于取消网络请求
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        //开始请求网络显示加载对话框
                        showProgess(true);

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject ret = response.body();
                        try {
                            // Any other return_code, or a missing key that makes getInt or
                            // getString throw, shows the same error toast and leaves playback
                            // uninitialised.
                            if (200 == ret.getInt("return_code")) {
                                final JSONArray array = ret.getJSONArray("list");
                                // The response can arrive after the screen is gone; returning here
                                // keeps the player from being built for a destroyed activity.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Only the first list entry is used; an empty list leaves the
                                // screen without data and shows no message.
                                if (array.length() > 0) {
                                    JSONObject object = array.getJSONObject(0);
                                    fhrRecordEntity.setMONI_INFO(object.getString("MONI_INFO"));
                                    fhrRecordEntity.setMONI_INFO2(object.getString("MONI_INFO2"));
                                    fhrRecordEntity.setMONI_UA(object.getString("MONI_UA"));
                                    fhrRecordEntity.setMONI_AFM(object.getString("MONI_AFM"));
                                    fhrRecordEntity.setHandFM(object.getString("handFM"));
                                    // The image loads only when the response gives a non-empty
                                    // URL, and shares the rotation options built in onCreate.
                                    if(!TextUtils.isEmpty(object.getString("imagesUrl"))){
                                        Glide.with(TaltaVelRecordActivity_V2.this).load(object.getString("imagesUrl")).apply(options).into(iv_moniImg);
                                    }
                                    // MONI_INFO is now filled and the record is not flagged local,
                                    // so initPlay takes its streaming branch.
                                    initPlay();
                                }
                            } else {
                                showToast("\u80ce\u5fc3\u6570\u636e\u8bfb\u53d6\u9519\u8bef\uff01\u8bf7\u91cd\u8bd5");
                            }
                        } catch (JSONException e) {
                            showToast("\u80ce\u5fc3\u6570\u636e\u8bfb\u53d6\u9519\u8bef\uff01\u8bf7\u91cd\u8bd5");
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
                        showToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\u6216\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff01");
                    }
                });
    }

    private static final String TAG_API_GET_SHARE_LINK = "API_GET_SHARE_LINK";

    /**
     * Asks the server for share text, title, link and logo for this record and member, then opens
     * the share sheet with them.
     */
    private void getShareDatas(HttpParams params) {
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_SHARE_LINK)
                .tag(TAG_API_GET_SHARE_LINK)//网络请求标记,用于取消网络请求
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        //开始请求网络显示加载对话框
                        showProgess(true);

                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        JSONObject ret = response.body();
                        try {
                            // On a non-200 code the server's return_msg is shown as is; a missing
                            // key falls into the JSONException toast.
                            if (200 == ret.getInt("return_code")) {
                                JSONObject dataObj = ret.getJSONObject("map");
                                share(
                                        dataObj.getString("shareUrl"),
                                        dataObj.getString("sharetitle"),
                                        dataObj.getString("sharecontent"),
                                        dataObj.getString("imglogo"));
                            } else {
                                showToast(ret.getString("return_msg"));
                            }
                        } catch (JSONException e) {
                            showToast("\u83b7\u53d6\u5206\u4eab\u8fde\u63a5\u5931\u8d25\uff01");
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
     * The same URL is used both for the title link and for the shared link.
     */
    private void share(String url, String title, String content, String imgUrl) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content);
        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        oks.show(TaltaVelRecordActivity_V2.this);
    }



    @OnClick(R.id.ib_play)
    public void onViewClicked() {
        // Pauses when playing; otherwise starts only once samples are loaded, so the toggle does
        // nothing before a loader finishes.
        if (player != null && player.isPlaying()) {// 停止播放
            pause();
            ibPlay.setChecked(false);
        } else if (datas != null) {
            play();
            ibPlay.setChecked(true);
        }
    }


    /**
     * Builds a fresh MediaPlayer with this screen's listeners, then prepares it by source. Local
     * audio is prepared synchronously so its duration can size the samples at once; streamed audio
     * uses LOGNTIME for sizing and prepares asynchronously. Every exception from the player is
     * only logged, leaving playback unavailable.
     */
    private void initPlay() {
        /*音频播放初始化*/
        player = new MediaPlayer();// 实例化
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        try {
            // Same local-data test as onCreate, naming files after getFileName().
            if (fhrRecordEntity.getIsUpLoad() == 1 || fhrRecordEntity.getIsExpHosp() == 1) {
                recordMp3File = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".mp3");
                if (!recordMp3File.exists()) {
                    showToast("\u672c\u5730\u97f3\u9891\u6587\u4ef6\u4e0d\u5b58\u5728,\u65e0\u6cd5\u64ad\u653e\u97f3\u9891\uff01");
                    return;
                }
                player.setDataSource(recordMp3File.toString());
                // Blocking prepare, so getDuration below already returns the file length in
                // milliseconds.
                player.prepare();
                long length = player.getDuration();
                toatTimeStr = Listener.formatTime((int) length / 1000);
                tvTotalTime.setText(toatTimeStr);
                // Entity lists win when present; otherwise the .fhr file beside the .mp3 is read,
                // and only this path counts beats into beatTimes.
                if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_INFO())) {
                    initDataFromEntity(length);
                } else {
                    new LoadFhrTaskFromFile().execute(length);
                }
            } else {
                // An empty path is only reported here; setDataSource below then throws and the
                // catch leaves the player unprepared.
                if (TextUtils.isEmpty(fhrRecordEntity.getSoundFilePath())) {
                    tvTaltavelDate.setText("\u97f3\u9891\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u56de\u653e\u58f0\u97f3");
                }
                int length = Integer.parseInt(fhrRecordEntity.getLOGNTIME());
                toatTimeStr = Listener.formatTime(length);
                tvTotalTime.setText(toatTimeStr);
                // LOGNTIME seconds times 1000 gives the milliseconds the loader divides by 250;
                // for example 1200 s gives 1,200,000 ms and 4800 samples.
                initDataFromEntity((long) length * 1000);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流播放类型
                player.setDataSource(fhrRecordEntity.getSoundFilePath());
                // Returns at once; onPrepared later sets the seek bar range and enables the play
                // toggle.
                player.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Length is in milliseconds and only sets how many 250 ms slots the array gets.
     */
    private void initDataFromEntity(long length) {
        new LoadFhrDataTask().execute(length);
    }


    /**
     * Reads the .fhr file off the main thread while a progress dialog is shown. onPostExecute then
     * publishes datas and the beat count on the UI thread.
     */
    class LoadFhrTaskFromFile extends AsyncTask<Long, Void, TimeData[]> {

        @Override
        protected void onPreExecute() {
            showFHRProgess(true);
        }

        @Override
        protected TimeData[] doInBackground(Long... params) {
            return getDatasFromFile(params[0]);
        }

        @Override
        protected void onPostExecute(TimeData[] result) {
            showFHRProgess(false);
            // Assigned before initView, which reads datas and passes it to the chart.
            datas = result;
            if (tvTaltavelFM != null) {
                tvTaltavelFM.setText(String.valueOf(beatTimes));
            }
            initView();
        }

    }

    /**
     * Parses the entity's comma lists off the main thread, then publishes datas and hands it to
     * the chart.
     */
    class LoadFhrDataTask extends AsyncTask<Long, Void, TimeData[]> {

        @Override
        protected void onPreExecute() {
            showFHRProgess(true);
        }

        @Override
        protected TimeData[] doInBackground(Long... params) {
            return getDatasFromEntity(params[0]);
        }

        @Override
        protected void onPostExecute(TimeData[] result) {
            showFHRProgess(false);
            datas = result;
            initView();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked before pause(), which would otherwise leave isPlaying false and hide whether the
        // toggle needs resetting.
        boolean wasPlaying = player != null && player.isPlaying();
        pause();
        if (wasPlaying) {
            ibPlay.setChecked(false);
        }
    }


    /**
     * Starts audio and the first poll after 100 ms; the guard stops a second start from posting a
     * duplicate playR.
     */
    private void play() {
        if (player != null && !player.isPlaying()) {
            player.start();
            handler.postDelayed(playR, 100);
        }
    }

    /**
     * 说明：暂停播放
     */
    private void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // Removed even when nothing was playing, so no poll survives a pause.
        handler.removeCallbacks(playR);
    }

    /**
     * Maps a player position in milliseconds to a sample slot. For example 12,345 ms gives the
     * time text for 12 s and index 49.
     */
    private void setRate(int position) {
        playFhrView.setTime(position);
        String curTime = Listener.formatTime(position / 1000);
        // Each sample covers 250 ms, so the index is position / 250.
        setRate(position / 250, curTime);

    }

    private void setRate(int pos, String curTime) {
        tvCurTime.setText(curTime);
        // Out-of-range indexes update only the time text; this guards positions past the sample
        // count, such as audio longer than the data.
        if (pos < datas.length && pos >= 0) {
            skbPlayProgress.setProgress(pos);
            TimeData timeData = datas[pos];
            // Heart rates outside 50 to 210 are shown as a placeholder instead of a number.
            if (timeData.heartRate < 50 || timeData.heartRate > 210) {
                tvTaltavelFHR.setText("---");
            } else {
                tvTaltavelFHR.setText(String.valueOf(timeData.heartRate));
            }
            // Toco values outside 0 to 100 are likewise shown as a placeholder.
            if (timeData.tocoWave < 0 || timeData.tocoWave > 100) {
                tv_taltavel_toco.setText("---");
            } else {
                tv_taltavel_toco.setText(String.valueOf(timeData.tocoWave));
            }
            // Holds the last heart rate shown.
            currRate = timeData.heartRate;
        }

    }

    /**
     * Builds the indeterminate progress dialog on first use and reuses it for both loader tasks;
     * false cancels it.
     */
    protected void showFHRProgess(boolean b) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(this).title("\u6b63\u5728\u5904\u7406\u80ce\u5fc3\u6570\u636e").content("\u8bf7\u7a0d\u7b49...").progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false).build();
        }
        if (b) {
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pause() runs first so playR is removed before the player is released and can no longer
        // be polled.
        if (player != null) {
            pause();
            player.stop();
            player.release();
        }
        // Cancels pending requests so their callbacks do not run against a finished screen.
        OkGo.getInstance().cancelTag(TAG_API_NEW_SELECTED_TAIXIN_BY_SLAVEID);//取消网络请求
        OkGo.getInstance().cancelTag(TAG_API_GET_SHARE_LINK);//取消网络请求

        player = null;
        datas = null;
    }

    /**
     * 说明：从本地 .fhr 文件读取监护数据，每条记录占 6 个字节
     */
    private TimeData[] getDatasFromFile(long length) {
        // One slot per 250 ms; for example 60,000 ms gives 240 slots.
        int size = (int) (length / 250L);
        TimeData[] result = new TimeData[size];
        File file = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".fhr");
        if (!file.exists()) {
            MLog.w("TaltaVelRecordActivity", file.getAbsolutePath());
            return null;
        }
        Boolean flag = true;
        // 1020 bytes hold exactly 170 six-byte records per read.
        byte[] buffer = new byte[1020];
        int len = 0;
        int pos = 0;
        try (FileInputStream fin = new FileInputStream(file.getAbsolutePath())) {
            len = fin.read(buffer);
            while (len > 0) {
                int i = 0;
                // Each record is read as byte 0 heart rate, byte 1 toco, byte 2 movement wave,
                // bytes 3 and 4 status; byte 5 is skipped. Reading stops once size slots are
                // filled.
                for (i = 0; i <= len - 6; i += 6) {
                    if (pos >= size) {
                        break;
                    }
                    result[pos] = new TimeData();
                    // Masking with 0xFF reads each byte as unsigned, 0 to 255, rather than a
                    // signed value.
                    result[pos].heartRate = (buffer[i] & 0x00FF);
                    result[pos].tocoWave = (buffer[i + 1] & 0x00FF);
                    result[pos].afmWave = (buffer[i + 2] & 0x00FF);
                    result[pos].status1 = 0x0000 | (buffer[i + 3] & 0x00FF);
                    result[pos].status2 = 0x0000 | (buffer[i + 4] & 0x00FF);
                    // Status bit 0x08 sets beatZd and bit 0x04 sets beatBd.
                    if ((result[pos].status1 & 0x08) != 0) {
                        result[pos].beatZd = 1;
                    } else {
                        result[pos].beatZd = 0;
                    }

                    if ((result[pos].status1 & 0x04) != 0) {
                        result[pos].beatBd = 1;
                    } else {
                        result[pos].beatBd = 0;
                    }

                    // Only beatZd feeds beatTimes, which LoadFhrTaskFromFile then shows in the
                    // movement readout.
                    if (result[pos].beatZd == 1) {
                        beatTimes++;
                    } else {
                        result[pos].beatZd = 0;
                    }

                    pos++;
                }
                len = fin.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }

        // When the file ends early, the remaining slots get zeroed samples so setRate never reads
        // a null entry.
        for (int i = pos; i < size; i++)
            result[i] = new TimeData(0, 0);
        return result;
    }

    /**
     * The local .mp3 found in initPlay, named after the record's file name.
     */
    private File recordMp3File;
    /**
     * Last in-range heart rate passed through setRate.
     */
    private int currRate;

    private void showPlayList() {

    }

    /**
     * Reports the failure on the date line. Returning false makes MediaPlayer go on to call
     * onCompletion, which resets the toggle.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (tvTaltavelDate != null) {
            tvTaltavelDate.setText("\u97f3\u9891\u64ad\u653e\u9519\u8bef\uff0c\u672a\u4e0a\u4f20\u97f3\u9891\u6587\u4ef6");
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Runs once prepareAsync finishes. It shows the recording time, using START_TIME when it is
     * set and CREATE_TIME otherwise, sets the seek bar range and enables playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isDestroyed()) {
            return;
        }
        if (tvTaltavelDate != null) {
            tvTaltavelDate.setText(String.format("\u5f55\u5236\u65f6\u95f4\uff1a%s", StringUtils.isEmptyNULL(fhrRecordEntity.getSTART_TIME()) ? fhrRecordEntity.getCREATE_TIME() : fhrRecordEntity.getSTART_TIME()));
        }
        int length = player != null ? player.getDuration() : 0;
        if (skbPlayProgress != null) {
            // Same 250 ms step as setRate; for example 60,000 ms gives a maximum of 240.
            skbPlayProgress.setMax(length / 250);
        }
        if (ibPlay != null) {
            ibPlay.setEnabled(true);
        }

    }


    /**
     * 说明：获取监护数据
     */
    private TimeData[] getDatasFromEntity(long length) {
        // Parses the comma lists stored on the entity into samples. Heart rate is required, while
        // toco, movement wave and hand-marked beats are optional and filled only where their list
        // has an entry at that index.
        MLog.i(TAG, "length=" + length);
        int pos = 0;
        List<String> fhrDatasList = null;
        List<String> tocoDatasList = null;
        List<String> afmDatasList = null;
        List<String> beatDatasList = null;
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_INFO())) {
            fhrDatasList = Arrays.asList(fhrRecordEntity.getMONI_INFO().split(","));
        }
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_UA())) {
            tocoDatasList = Arrays.asList(fhrRecordEntity.getMONI_UA().split(","));
        }
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_AFM())) {
            afmDatasList = Arrays.asList(fhrRecordEntity.getMONI_AFM().split(","));
        }
        if (!TextUtils.isEmpty(fhrRecordEntity.getHandFM())) {
            beatDatasList = Arrays.asList(fhrRecordEntity.getHandFM().split(","));
        }
        // Without heart-rate data the result is null and initView shows a failure toast.
        if (fhrDatasList == null || fhrDatasList.isEmpty()) {
            return null;
        }
        // When the length gives no slots, for example LOGNTIME of 0, the heart-rate list's own
        // length sets the size.
        int size = (int) (length / 250L);
        if (size <= 0) {
            size = fhrDatasList.size();
        }
        TimeData[] result = new TimeData[size];
        // Every slot starts zeroed, so slots past the end of the heart-rate list stay zero instead
        // of null; a non-numeric entry makes parseInt throw.
        while (pos < size) {
            result[pos] = new TimeData(0, 0, 0, 0, 0, 0);
            if (pos < fhrDatasList.size()) {
                result[pos].heartRate = Integer.parseInt(fhrDatasList.get(pos));
                if (tocoDatasList != null && pos < tocoDatasList.size()) {
                    result[pos].tocoWave = Integer.parseInt(tocoDatasList.get(pos));
                }
                if (afmDatasList != null && pos < afmDatasList.size()) {
                    result[pos].afmWave = Integer.parseInt(afmDatasList.get(pos));
                }
                if (beatDatasList != null && pos < beatDatasList.size()) {
                    result[pos].beatZd = Integer.parseInt(beatDatasList.get(pos));
                }
            }
            pos++;
        }

        return result;
    }

}
