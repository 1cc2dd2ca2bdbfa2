/*
 * Replays a recorded heart-monitoring session (its messages call it fetal heart data) as audio
 * plus a synchronized trace. It reads an FHRRecordEntity from the intent extras and, if the entity
 * has no trace text, fetches it from the server. It then prepares a MediaPlayer for the
 * recording's audio and builds a TimeData array on a background task, with one entry per 250 ms of
 * recording. During playback, a Runnable reposts itself on the handler every 500 ms and maps the
 * player position to an index into datas to update the seek bar and the heart-rate and toco
 * labels. The play button does nothing until initPlay has created the player and the task has set
 * datas, and onDestroy releases the player and cancels both tagged network requests.
 */
package taltavel.doppler;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.taltavel.lmtpdecorder.Listener;
import com.taltavel.lmtpdecorder.TimeData;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.evvetra.system.app.activity.R;
import java.util.Arrays;
import android.os.AsyncTask;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.factory.HDBaseActivity;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.okgohttp.JsonCallback;

import edan.common.utility.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import taltavel.entity.FHRRecordEntity;
import taltavel.view.FhrHeader;
import taltavel.view.FhrPlayView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放数据
 */

public class TaltaVelRecordActivity extends HDBaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "TaltaVelRecordActivity";
    /**
     * Incremented in getDatasFromFile for each sample whose status1 has bit 0x8 set.
     */
    private int beatTimes;
    /**
     * Heart-rate value of the sample last shown by setRate(int, String).
     */
    private int currRate;
    /**
     * 传递参数
     */
    public static final String FILE = "recordFile";
    /**
     * Record taken from the intent extras; getMonitorData may fill its MONI_INFO, MONI_INFO2,
     * MONI_UA, MONI_AFM and handFM fields later, before initPlay runs.
     */
    private FHRRecordEntity fhrRecordEntity;

    @BindView(R.id.fhrview)
    FhrPlayView playFhrView;
    @BindView(R.id.ib_play)
    CheckBox ibPlay;
    /**
     * Created in initPlay and released and nulled in onDestroy; it is null before initPlay, so the
     * playback methods check for null first.
     */
    private MediaPlayer player;
    /**
     * Trace samples, one per 250 ms slot, so a position of p milliseconds maps to index p / 250;
     * null until LoadFhrDataTask finishes or when no heart data was found.
     */
    private TimeData[] datas;
    private File recordMp3File;
    /**
     * Formatted total duration, set by initPlay and shown again when playback completes.
     */
    private String toatTimeStr = "00:00";
    private String fName = null;
    @BindView(R.id.ll_player)
    LinearLayout ll_player;
    @BindView(R.id.tv_fhrviewTitle)
    TextView tvFhrviewTitle;
    @BindView(R.id.tv_taltavel_FHR)
    TextView tvTaltavelFHR;
    @BindView(R.id.tv_taltavel_FM)
    TextView tvTaltavelFM;
    @BindView(R.id.tv_taltavel_toco)
    TextView tv_taltavel_toco;
    @BindView(R.id.tv_curTime)
    TextView tvCurTime;
    @BindView(R.id.tv_totalTime)
    TextView tvTotalTime;
    @BindView(R.id.tv_taltavel_timelenght)
    TextView tvTaltavelTimelenght;
    @BindView(R.id.skb_playProgress)
    SeekBar skbPlayProgress;
    @BindView(R.id.tv_taltavel_date)
    TextView tvTaltavelDate;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        // The activity cannot work without a record, so missing extras or a missing "moni_entity"
        // entry crash it at creation.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            throw new RuntimeException("没有胎心数据！");
        }
        fhrRecordEntity = (FHRRecordEntity) bundle.getSerializable("moni_entity");
        if (fhrRecordEntity == null) {
            throw new RuntimeException("没有胎心数据！");
        }
        // Consuming every touch stops the user from dragging the seek bar; its progress only
        // changes through setRate.
        skbPlayProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvTaltavelFM.setText(fhrRecordEntity.getMonicount());
        tvTotalTime.setText(""); //播放音乐后显示总时间
        // LOGNTIME is a duration in seconds stored as a decimal string; a non-numeric value makes
        // parseInt throw here and crashes onCreate.
        tvTaltavelTimelenght.setText(Listener.formatTime(Integer.parseInt(fhrRecordEntity.getLOGNTIME())));
        // With no trace text, initPlay is deferred until getMonitorData succeeds; otherwise
        // playback setup starts at once.
        if (StringUtils.isEmptyNULL(fhrRecordEntity.getMONI_INFO())) {
            HttpParams params = new HttpParams();
            params.put("MoniSlaveId", fhrRecordEntity.getMONI_SLAVE_ID());
            getMonitorData(params);
        } else {
            initPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs after LoadFhrDataTask finishes, handing the parsed samples and the player to the chart
     * view; a null result only shows a toast.
     */
    private void initView() {
        if (datas != null) {
            playFhrView.setDatas(datas);
            playFhrView.setMediaPlay(player);
        } else {
            showToast("数据文件读取失败，无法回放！！");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu appears when the record has a slave id or is not marked as uploaded
        // (isUpLoad other than 1).
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_SLAVE_ID()) || fhrRecordEntity.getIsUpLoad() != 1) {
            getMenuInflater().inflate(R.menu.menu_taltavel_record_act, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //进行分享
        if (item.getItemId() == R.id.action_moni_record_share) {
            HttpParams params = new HttpParams();
            params.put("moniSlaveId", fhrRecordEntity.getMONI_SLAVE_ID());
            params.put("memberID", getMemberId());
            getShareDatas(params);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取检测到数据
     */
    private void getMonitorData(HttpParams params) {
        // Tagged so that onDestroy can cancel it; on success only the first list element is used,
        // and an empty list ends without a message or playback.
        OkGo.<JSONObject>post(HttpUrlCode.API_NEW_SELECTED_TAIXIN_BY_SLAVEID)
                .tag("API_NEW_SELECTED_TAIXIN_BY_SLAVEID")
                .params(params)
                .execute(new JsonCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        TaltaVelRecordActivity.this.showProgess(true);
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        JSONObject responseObj = response.body();
                        try {
                            if (200 == responseObj.getInt("return_code")) {
                                JSONArray jsonArray = responseObj.getJSONArray("list");
                                // Stops a late response from creating a player after the activity
                                // is gone.
                                if (isDestroyed()) return;
                                if (jsonArray.length() > 0) {
                                    JSONObject dataJSON = jsonArray.getJSONObject(0);
                                    // getString throws when a key is absent, so a partial record
                                    // can be left and initPlay is skipped; the exception is only
                                    // logged, and onFinish still hides the progress indicator.
                                    fhrRecordEntity.setMONI_INFO(dataJSON.getString("MONI_INFO"));
                                    fhrRecordEntity.setMONI_INFO2(dataJSON.getString("MONI_INFO2"));
                                    fhrRecordEntity.setMONI_UA(dataJSON.getString("MONI_UA"));
                                    fhrRecordEntity.setMONI_AFM(dataJSON.getString("MONI_AFM"));
                                    fhrRecordEntity.setHandFM(dataJSON.getString("handFM"));

                                    initPlay();
                                }
                            } else {
                                showToast("胎心数据读取错误！请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        TaltaVelRecordActivity.this.showProgess(false);
                    }

                    @Override
                    public void onError(Response<JSONObject> response) {
                        super.onError(response);
                        showToast("网络连接异常或数据获取失败！");
                    }
                });
    }

    /**
     * 获取分享的URL地址 JSON
     *
     * @param params
     */
    private void getShareDatas(HttpParams params) {
        // The server answers with a map holding the URL, title, text and logo for the share sheet;
        // a non-200 code shows the server's return_msg instead.
        OkGo.<JSONObject>post(HttpUrlCode.API_GET_SHARE_LINK).
                tag("API_GET_SHARE_LINK").params(params).execute(new JsonCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                showProgess(true);
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                JSONObject responseObj = response.body();
                try {
                    if (200 == responseObj.getInt("return_code")) {
                        JSONObject shareObj = responseObj.getJSONObject("map");
                        share(shareObj.getString("shareUrl"),
                                shareObj.getString("sharetitle"),
                                shareObj.getString("sharecontent"),
                                shareObj.getString("imglogo"));
                    } else {
                        showToast(responseObj.getString("return_msg"));
                    }
                } catch (JSONException e) {
                    showToast("获取分享连接失败！");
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

    private void share(String url, String title, String text, String imgUrl) {
        // All four values come straight from the getShareDatas response and are shown in the share
        // dialog over this activity.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        //imageUrl 图片网络地址  Linked-in以外的平台都支持此参数
        oks.setImageUrl(imgUrl);

        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(TaltaVelRecordActivity.this);
    }


    /**
     * The checkbox state is set explicitly so that it matches the player after each toggle; if
     * datas is still null and nothing is playing, no playback starts.
     */
    @OnClick({R.id.ib_play})
    public void onViewClicked() {
        //播放音频，同时播放波形UI ib_play
        if ((player != null) && player.isPlaying()) {
            pause();
            ibPlay.setChecked(false);
        } else if (datas != null) {
            play();
            ibPlay.setChecked(true);
        }
    }

    /**
     * The first two branches play the local mp3 named after the record, preparing it synchronously
     * so that the duration in milliseconds is known and passed to the task. The third branch
     * streams getSoundFilePath asynchronously, so it takes the duration from LOGNTIME instead. For
     * example, LOGNTIME "1200" gives 1,200,000 ms, or 4,800 slots.
     */
    private void initPlay() {
        // Listeners are attached before any prepare call so that preparation, errors, seeks and
        // completion all reach this activity.
        player = new MediaPlayer();
        player.setOnCompletionListener(mpCompleListener);
        player.setOnSeekCompleteListener(mpSeekListener);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        try {
            long l;
            String s;
            if (fhrRecordEntity.getIsExpHosp() == 1) {
                recordMp3File = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".mp3");
                // Returning here skips LoadFhrDataTask, so datas stays null and the play button
                // stays inert.
                if (!recordMp3File.exists()) {
                    showToast("本地音频文件不存在,无法播放音频！");
                    return;
                }
                player.setDataSource(recordMp3File.toString());
                player.prepare();
                l = player.getDuration();
                // The cast applies before the division, so a duration of 65,400 ms becomes 65
                // seconds for formatting.
                s = Listener.formatTime((int) l / 1000);
                toatTimeStr = s;
                tvTotalTime.setText(s);
                new LoadFhrDataTask().execute(l);
            } else if (fhrRecordEntity.getIsUpLoad() == 1) {
                //已上传
                recordMp3File = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".mp3");
                if (!recordMp3File.exists()) {
                    showToast("本地音频文件不存在,无法播放音频！");
                    return;
                }
                player.setDataSource(recordMp3File.toString());
                player.prepare();
                l = player.getDuration();
                s = Listener.formatTime((int) l / 1000);
                toatTimeStr = s;
                tvTotalTime.setText(s);
                new LoadFhrDataTask().execute(l);
            } else if (!TextUtils.isEmpty(fhrRecordEntity.getSoundFilePath())) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置音频流类型-音乐或闹钟(AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM)
                player.setDataSource(fhrRecordEntity.getSoundFilePath());
                player.prepareAsync();
                // prepareAsync has not reported a duration yet, so the stored seconds are used
                // here and multiplied by 1000 for the task.
                l = Integer.parseInt(fhrRecordEntity.getLOGNTIME());
                s = Listener.formatTime((int) l);
                toatTimeStr = s;
                tvTotalTime.setText(s);
                new LoadFhrDataTask().execute(l * 1000);
            } else {
                showToast("音频文件不存在，无法回放声音");
            }
        } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
            e.printStackTrace();
            showToast("音频文件读取失败，无法回放声音");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unchecks the button only if audio was actually playing, then always stops the polling
        // Runnable through pause.
        if (player != null && player.isPlaying()) {
            ibPlay.setChecked(false);
        }
        pause();
    }

    //开始播放音乐
    private void play() {
        // The first progress update comes 100 ms after start; playR then keeps a 500 ms cycle.
        if (player != null && !player.isPlaying()) {
            player.start();
            handler.postDelayed(playR, 100);
        }
    }

    //暂停音乐播放
    private void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // Removing the callback even when nothing was playing makes sure no queued tick updates
        // the views after a pause.
        handler.removeCallbacks(playR);
    }

    /**
     * Reads the position in milliseconds, updates the display and reposts itself, so it runs every
     * 500 ms until pause, completion or onDestroy removes it.
     */
    Runnable playR = new Runnable() {
        @Override
        public void run() {
            int rate = player.getCurrentPosition();
            setRate(rate);
            handler.postDelayed(playR, 500);
        }
    };
    /**
     * Created on the main thread when the activity is built, so playR runs on the UI thread; only
     * postDelayed and removeCallbacks are used with it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    //拖动完成
    private MediaPlayer.OnSeekCompleteListener mpSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            int rate = player.getCurrentPosition();
            setRate(rate);
        }
    };

    //播放完成
    private MediaPlayer.OnCompletionListener mpCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (ibPlay != null) {
                ibPlay.setChecked(false);
            }
            handler.removeCallbacks(playR);
            try {
                // Because onError returns false, MediaPlayer also calls this completion listener
                // after an error.
                setRate(datas.length - 1, toatTimeStr);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Converts a position in milliseconds to a slot index and a seconds label; for example, 12,750
     * ms gives index 51 and 12 seconds.
     */
    private void setRate(int rate) {
        playFhrView.setTime(rate);
        String time = Listener.formatTime(rate / 1000);
        setRate(rate / 250, time);
    }

    /**
     * The time text is always updated, but an index outside datas leaves the progress and value
     * labels unchanged. Heart rate is shown only within 50 to 210 and toco only within 0 to 100,
     * otherwise "---".
     */
    private void setRate(int rate, String time) {
        tvCurTime.setText(time);
        if (rate < datas.length && rate >= 0) {
            skbPlayProgress.setProgress(rate);
            if ((datas[rate].heartRate >= 50) && (datas[rate].heartRate <= 210)) {
                tvTaltavelFHR.setText(String.valueOf(datas[rate].heartRate));
            } else {
                tvTaltavelFHR.setText("---");
            }
            if ((datas[rate].tocoWave >= 0) && (datas[rate].tocoWave <= 100)) {
                tv_taltavel_toco.setText(String.valueOf(datas[rate].tocoWave));
            } else {
                tv_taltavel_toco.setText("---");
            }
            currRate = datas[rate].heartRate;
        }
    }

    /**
     * 显示分析进度
     */
    protected void showFHRProgess(boolean show) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(this)
                    .title("正在处理胎心数据")
                    .content("请稍等...")
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        if (show) {
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    /**
     * Splits each comma-separated field of the record into tokens. The array has millSecond / 250
     * slots, or as many slots as heart values when that quotient is zero. Slots past the end of
     * the heart list stay all zero, and toco, movement and manual-movement values are filled only
     * where a heart value exists. For example, 60,000 ms gives 240 slots, and with 200 heart
     * values, slots 200 to 239 stay zero. A non-numeric token makes parseInt throw on the
     * background thread.
     */
    private TimeData[] getDatasFromEntity(long millSecond) {
        MLog.i("TaltaVelRecordActivity", "length=" + millSecond);
        List<String> heartBeatList = null;
        List<String> tocowave = null;
        List<String> afmWave = null;
        List<String> zjwList = null;
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_INFO())) {//心率数据
            heartBeatList = Arrays.asList(fhrRecordEntity.getMONI_INFO().split(","));
        }
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_UA())) {//宫缩
            tocowave = Arrays.asList(fhrRecordEntity.getMONI_UA().split(","));
        }
        if (!TextUtils.isEmpty(fhrRecordEntity.getMONI_AFM())) {//胎动
            afmWave = Arrays.asList(fhrRecordEntity.getMONI_AFM().split(","));
        }
        if (!TextUtils.isEmpty(fhrRecordEntity.getHandFM())) {//手指胎动
            zjwList = Arrays.asList(fhrRecordEntity.getHandFM().split(","));
        }

        // Without heart data there is nothing to chart, so null is returned and initView reports
        // the failure.
        if ((heartBeatList != null) && (!heartBeatList.isEmpty())) {
            int length = (int) (millSecond / 250L);
            int size = length > 0 ? length : heartBeatList.size();
            TimeData[] data = new TimeData[size];
            for (int i = 0; i < size; i++) {
                data[i] = new TimeData(0, 0, 0, 0, 0, 0);
                if (i < heartBeatList.size()) {
                    data[i].heartRate = Integer.parseInt(heartBeatList.get(i));

                    if ((tocowave != null) && i < tocowave.size()) {
                        data[i].tocoWave = Integer.parseInt(tocowave.get(i));
                    }

                    if ((afmWave != null) && i < afmWave.size()) {
                        data[i].afmWave = Integer.parseInt(afmWave.get(i));
                    }

                    if ((zjwList != null) && i < zjwList.size()) {
                        data[i].beatZd = Integer.parseInt(zjwList.get(i));
                    }
                }
            }
            return data;
        } else {
            return null;
        }
    }

    /**
     * 获取文件中的数据, 播放时候没有波管
     * 按照250MS进行分组一次
     */
    private TimeData[] getDatasFromFile(long total) {
        int time = (int) (total / 250L);
        TimeData[] datas = new TimeData[time];
        File file = new File(FileUtils.getRecordFileDir(), fhrRecordEntity.getFileName() + ".wav");
        if (!file.exists()) {
            MLog.w(TAG, file.getAbsolutePath());
            return null;
        }
        FileInputStream in = null;
        int index = 0;
        try {
            FhrHeader fh = new FhrHeader();
            fh.readFromFile(file);
            in = new FileInputStream(file.getAbsolutePath());
            if (fh.isHaveHead()) {
                in.skip(fh.length);
            }
            // The buffer holds 170 whole frames (1020 bytes, a multiple of 6), so a full read
            // never splits a frame.
            int count = 6 * 170;
            byte[] b = new byte[count];
            int len = 0;
            int status1 = 0, status2 = 0;
            // Toggled at the start of every frame, so it is false for the first frame of each pair
            // and true for the second.
            Boolean flag = true;
            readLoop:
            while ((len = in.read(b)) > 0) {
                for (int i = 0; i <= len - 6; i += 6) {
                    if (!flag) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (!flag) {
                        status1 = b[i + 3] & 0xff;
                        status2 = b[i + 4] & 0xff;
                    }
                    if (flag) {
                        if (index >= time) {
                            break readLoop;
                        }
                        datas[index] = new TimeData();
                        datas[index].heartRate = (b[i] & 0xff);
                        datas[index].tocoWave = (b[i + 1] & 0xff);
                        datas[index].afmWave = (b[i + 2] & 0xff);
                        datas[index].status1 = ((b[i + 3] & 0xff) | status1);
                        datas[index].status2 = ((b[i + 4] & 0xff) | status2);
                        if ((datas[index].status1 & 0x8) != 0) {
                            datas[index].beatZd = 1;
                        } else {
                            datas[index].beatZd = 0;
                        }

                        if ((datas[index].status1 & 0x4) != 0) {
                            datas[index].beatBd = 1;
                        } else {
                            datas[index].beatBd = 0;
                        }

                        if (datas[index].beatZd == 1) {
                            beatTimes++;
                        } else {
                            datas[index].beatZd = 0;
                        }

                        index++;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Running in finally, this zero-fills every slot not reached, whether the file ended
            // early or a read failed, so callers never see null entries.
            for (int i = index; i < time; i++) {
                datas[i] = new TimeData(0, 0);
            }
        }
        return datas;
    }

    /**
     * Receives the duration in milliseconds; the dialog is shown and hidden on the UI thread,
     * while parsing runs in the background and the result is assigned to datas before initView.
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

    private void showPlayList() {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (tvTaltavelDate != null) {
            tvTaltavelDate.setText("播放出现错误，请重新打开当前页面重试...");
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Ignored once the activity is destroyed. Sets the seek bar maximum to duration / 250 so that
     * progress values match datas indices (for example, 60,000 ms gives 240) and enables the play
     * button. The label uses START_TIME, falling back to CREATE_TIME when it is empty.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isDestroyed()) return;
        if (tvTaltavelDate != null) {
            tvTaltavelDate.setText(String.format("录制时间：%s", StringUtils.isEmptyNULL(fhrRecordEntity.getSTART_TIME()) ? fhrRecordEntity.getCREATE_TIME() : fhrRecordEntity.getSTART_TIME()));
        }
        int time = player != null ? player.getDuration() : 0;
        if (skbPlayProgress != null) {
            skbPlayProgress.setMax(time / 250);
        }
        if (ibPlay != null) {
            ibPlay.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pause removes playR before the player is released, so no tick can read a released
        // player.
        if (player != null) {
            pause();
            player.stop();
            player.release();
        }
        // Cancelling both tags keeps pending responses from acting on a destroyed activity.
        com.lzy.okgo.OkGo.getInstance().cancelTag("API_NEW_SELECTED_TAIXIN_BY_SLAVEID");
        com.lzy.okgo.OkGo.getInstance().cancelTag("API_GET_SHARE_LINK");
        player = null;
        datas = null;
    }

}
