/*
 * Turns press-and-hold on the button into an AMR voice recording. ACTION_DOWN runs startRecord,
 * which creates a file under a "voice" cache directory, starts MediaRecorder, shows the tip dialog
 * and posts mTicker. The ticker refreshes the tip every 500 ms and ends the recording at 60 s.
 * ACTION_UP runs finishRecord with the cancel flag set by sliding up, while ACTION_CANCEL and
 * detaching from the window discard the recording. The methods share mRecording, mRecorder, mFile
 * and mStartTime, and every caller of finishRecord first checks that mRecording is true, so it
 * only runs after a successful start.
 */
package com.evvetra.system.consult_new.view.voice_edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

/**
 * 按住说话的录音按钮: 按下开始用 MediaRecorder 录 AMR 语音, 松开结束并把录音文件和时长 (秒) 交给
 * OnRecordFinishedListener; 按住时手指上滑超过一定距离后松开则取消. 不足 1 秒的录音丢弃,
 * 满 60 秒自动结束.
 */
public class TxRecordVoiceButton extends AppCompatButton {

    private static final String TAG = "TxRecordVoiceButton";
    /**
     * Whole seconds: a recording that truncates to less than this is deleted and never reaches the
     * listener.
     */
    private static final int MIN_SECONDS = 1;
    /**
     * Used twice: the ticker stops the recording once this is reached, and the duration handed to
     * the listener is capped to it.
     */
    private static final int MAX_SECONDS = 60;

    /**
     * 录音完成回调
     */
    public interface OnRecordFinishedListener {
        /**
         * @param voiceFile 录音文件 (AMR)
         * @param duration  时长, 单位秒
         */
        void onRecordFinshed(File voiceFile, int duration);
    }

    /**
     * Bound to the main looper, so mTicker runs on the UI thread, where the tip dialog and button
     * text may be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRecordFinishedListener mListener;
    /**
     * Non-null only between the start of a start attempt and releaseRecorder.
     */
    private MediaRecorder mRecorder;
    /**
     * The file of the current or last recording; it is kept after a normal finish so the listener
     * can use it, and deleted on cancel or when too short.
     */
    private File mFile;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock during recording do not affect the
     * duration.
     */
    private long mStartTime;
    /**
     * Set only after MediaRecorder.start succeeds, so MOVE, UP and CANCEL ignore a press whose
     * start failed.
     */
    private boolean mRecording;
    private boolean mWantCancel;
    private Dialog mTipDialog;
    private TextView mTipText;

    /**
     * Reposts itself every 500 ms while recording, so the seconds shown on the tip change about
     * twice a second. It returns without reposting once mRecording is false.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            // At 60 s it finishes as a normal release (not a cancel), so the file is delivered to
            // the listener.
            if (elapsedSeconds() >= MAX_SECONDS) {
                finishRecord(false);
                return;
            }
            updateTip();
            mHandler.postDelayed(this, 500);
        }
    };

    public TxRecordVoiceButton(Context context) {
        super(context);
        init();
    }

    public TxRecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TxRecordVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText("按住 说话");
    }

    public void setOnRecordFinishedListener(OnRecordFinishedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events of
                // the same gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // getY is relative to the button's top, so cancel means the finger is more
                    // than one button height above it: with a height of 120 px, y = -130 cancels
                    // and y = -100 does not. Sliding back down clears the flag again.
                    boolean cancel = event.getY() < -getHeight();
                    // The tip text is rewritten only when the cancel state flips, not on every
                    // move.
                    if (cancel != mWantCancel) {
                        mWantCancel = cancel;
                        updateTip();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mRecording) {
                    finishRecord(mWantCancel);
                }
                // Runs on every release, even when no recording started, so click listeners and
                // accessibility still see the gesture.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mRecording) {
                    // The gesture was taken away from the view, so the recording is always
                    // discarded.
                    finishRecord(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startRecord() {
        // The external cache directory can be null when shared storage is unavailable; the
        // internal cache is then used.
        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        dir = new File(dir, "voice");
        // If the directory can't be created, the press does nothing beyond the toast, and
        // mRecording stays false.
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(getContext(), "无法创建录音文件", Toast.LENGTH_SHORT).show();
            return;
        }
        mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start. Reordering these calls makes it throw IllegalStateException.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            releaseRecorder();
            deleteFile();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        mRecording = true;
        mWantCancel = false;
        mStartTime = SystemClock.elapsedRealtime();
        setText("松开 结束");
        showTip();
        // A post with no delay, so the first tick shows 0" at once.
        mHandler.post(mTicker);
    }

    /**
     * 结束录音: cancel 为 true 时丢弃, 否则 (满 1 秒时) 交给监听者
     */
    private void finishRecord(boolean cancel) {
        // The flag is cleared and pending ticks are removed first, so no tick can run against a
        // recorder being torn down.
        mRecording = false;
        mHandler.removeCallbacks(mTicker);
        // Measured before stopping and truncated: 1999 ms gives 1 (kept), while 999 ms gives 0
        // (too short).
        int seconds = elapsedSeconds();
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured (e.g. released at once)
            stopped = false;
        }
        // The recorder is released whether or not stop succeeded.
        releaseRecorder();
        hideTip();
        setText("按住 说话");
        // A cancel deletes the file silently, with no toast and no callback.
        if (cancel) {
            deleteFile();
            return;
        }
        if (!stopped || seconds < MIN_SECONDS) {
            deleteFile();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mListener != null) {
            // The cap matters when the release comes after the limit: 61 elapsed seconds are
            // reported as 60.
            mListener.onRecordFinshed(mFile, Math.min(seconds, MAX_SECONDS));
        }
    }

    private int elapsedSeconds() {
        // Integer division truncates toward zero, so 59.9 s counts as 59.
        return (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void deleteFile() {
        if (mFile != null && mFile.exists() && !mFile.delete()) {
            Log.w(TAG, "could not delete " + mFile);
        }
    }

    private void showTip() {
        // The dialog and its TextView are built once, on the first recording, and reused
        // afterwards.
        if (mTipDialog == null) {
            mTipText = new TextView(getContext());
            mTipText.setTextColor(Color.WHITE);
            mTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTipText.setGravity(Gravity.CENTER);
            // 24 dp converted to pixels; the corner radius below is a third of it, about 8 dp.
            int pad = (int) (24 * getResources().getDisplayMetrics().density);
            mTipText.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#B3000000"));
            bg.setCornerRadius(pad / 3f);
            mTipText.setBackground(bg);
            mTipDialog = new Dialog(getContext());
            mTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mTipDialog.setContentView(mTipText);
            Window window = mTipDialog.getWindow();
            if (window != null) {
                // A transparent window with no dimming, so only the rounded text box appears over
                // the page.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0f);
            }
            // Not cancelable, so the back key cannot close the tip while a finger is still
            // recording.
            mTipDialog.setCancelable(false);
        }
        updateTip();
        mTipDialog.show();
    }

    private void updateTip() {
        // Returns early if the dialog has never been built.
        if (mTipText == null) {
            return;
        }
        if (mWantCancel) {
            mTipText.setText("松开手指，取消发送");
        } else {
            // Shows elapsed whole seconds, such as 7", above the slide-to-cancel hint.
            mTipText.setText(String.format("%d\"\n手指上滑，取消发送", elapsedSeconds()));
        }
    }

    private void hideTip() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window mid-recording discards it, which releases the recorder and closes the
        // dialog.
        if (mRecording) {
            finishRecord(true);
        }
        super.onDetachedFromWindow();
    }
}
