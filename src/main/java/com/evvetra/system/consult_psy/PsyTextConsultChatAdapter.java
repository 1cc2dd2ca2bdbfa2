/*
 * Binds chat entries to six layouts chosen by each entity's item type: sent and received text,
 * sent and received voice, and a transfer hint with or without buttons. Voice messages play
 * through one shared MediaPlayer. convert fills each row and gives voice rows a BtnOrTxtListener,
 * which toggles play, pause and resume through the fields mPosition, mSetData and mVoiceAnimation;
 * playVoice, pauseVoice and stopMediaPlayer also read and write these fields. setItemPBState
 * changes a hint row's state and re-binds it, so setItemViewState shows buttons or a progress
 * circle. After releaseMediaPlayer the player can no longer be used.
 */
package com.evvetra.system.consult_psy;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.common.StringUtils;
import com.evvetra.system.consult_new.entity.ConsultChatEntity;

import java.util.List;

/**
 * 心理文字咨询聊天列表适配器
 */

public class PsyTextConsultChatAdapter extends BaseQuickAdapter<ConsultChatEntity, BaseViewHolder> {
    /**
     * One player is shared by every voice row, so only one message sounds at a time; playVoice
     * resets it before loading each new source.
     */
    private final MediaPlayer mp = new MediaPlayer();
    /**
     * Adapter position of the message last loaded into the player; -1 until the first playVoice
     * call.
     */
    private int mPosition = -1;
    /**
     * Animated icon of the row clicked last; the listener stops it before handling any click, so
     * only one icon animates at a time.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * Set only by pauseVoice, meaning the player still holds mPosition's audio and can resume with
     * start instead of reloading. It is cleared on completion, on error and by stopMediaPlayer.
     */
    private boolean mSetData = false;

    /**
     * Set by setAudioPlayByEarPhone but read only when playVoice picks a stream type, so a change
     * takes effect from the next reload.
     */
    private boolean mIsEarPhoneOn;
    /**
     * Screen density, used by setVoceBGLength to turn the bubble width from dp into pixels.
     */
    private float mDensity;

    public PsyTextConsultChatAdapter(List<ConsultChatEntity> data, float density) {
        super(data);
        this.mDensity = density;

        // Each entity supplies its own type number, and the numbers registered below select the
        // layout inflated for it.
        setMultiTypeDelegate(new MultiTypeDelegate<ConsultChatEntity>() {
            @Override
            protected int getItemType(ConsultChatEntity entity) {
                return entity.getItemType();
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.list_item_ti_consult_chat_send_text)//发送的文本
                .registerItemType(2, R.layout.list_item_ti_consult_chat_receive_text)//接收的文本
                .registerItemType(5, R.layout.list_item_ti_consult_chat_send_voice)//发送的语音
                .registerItemType(6, R.layout.list_item_ti_consult_chat_receive_voice)//接收的语音
                .registerItemType(7, R.layout.list_item_ti_consult_chat_receive_hint)//130和320转给320
                .registerItemType(8, R.layout.list_item_ti_consult_chat_receive_hint_nobutton);//130和320转给320 转好了
        // Only an initial stream: playVoice replaces it with voice-call or music before every
        // playback.
        mp.setAudioStreamType(AudioManager.STREAM_RING);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ConsultChatEntity item) {

        switch (item.getItemType()) {
            case 1://发送的文本
                String txt = String.format("%s %s", item.getUserName(), StringUtils.delStrTimeLastTow(item.getSendTime()));
                holder.setText(R.id.tv_name_time, txt);
                holder.setText(R.id.tv_consultMsg, item.getSendMessages());
                break;
            case 2://接收的文本
                String hisName = String.format("%s %s", item.getDOC_NAME(), StringUtils.delStrTimeLastTow(item.getSendTime()));
                holder.setText(R.id.tv_name_time, hisName);
                holder.setText(R.id.tv_consultMsg, item.getSendMessages());
                break;
            case 5://发送的语音
                // A voice row with an empty or null duration gets no length text, width or click
                // listener. A non-numeric duration makes parseInt throw NumberFormatException.
                if (!StringUtils.isEmptyNULL(item.getVoiceLongTime())) {
                    int voiceLen = Integer.parseInt(item.getVoiceLongTime());
                    holder.setText(R.id.tv_tcChat_item_VoiceLength, voiceLen + mContext.getString(com.i12320.uikit.R.string.jmui_symbol_second));
                    TextView tv_tcChat_item_VoiceBGLen = holder.getView(R.id.tv_tcChat_item_VoiceBGLen);
                    // The tag and the listener both capture the adapter position at bind time.
                    tv_tcChat_item_VoiceBGLen.setTag(holder.getAdapterPosition());
                    setVoceBGLength(voiceLen, tv_tcChat_item_VoiceBGLen);//根据语音的时间设置长度
                    tv_tcChat_item_VoiceBGLen.setOnClickListener(new BtnOrTxtListener(holder.getAdapterPosition(), holder, item));
                }
                break;
            case 6://接收的语音
                if (!StringUtils.isEmptyNULL(item.getVoiceLongTime())) {
                    int voiceLen2 = Integer.parseInt(item.getVoiceLongTime());
                    holder.setText(R.id.tv_tcChat_item_VoiceLength, voiceLen2 + mContext.getString(com.i12320.uikit.R.string.jmui_symbol_second));
                    TextView tv_tcChat_item_VoiceBGLen2 = holder.getView(R.id.tv_tcChat_item_VoiceBGLen);
                    tv_tcChat_item_VoiceBGLen2.setTag(holder.getAdapterPosition());
                    setVoceBGLength(voiceLen2, tv_tcChat_item_VoiceBGLen2);//根据语音的时间设置长度
                    tv_tcChat_item_VoiceBGLen2.setOnClickListener(new BtnOrTxtListener(holder.getAdapterPosition(), holder, item));
                }
                break;
            case 7://130和320转给320
                holder.setText(R.id.tv_trunHintText, item.getAssistantMsgContent());
                // Clicks on these two buttons go to the adapter's child-click listener rather than
                // being handled in this class.
                holder.addOnClickListener(R.id.btn_turn320_cancel, R.id.btn_turn320_ok);
                // Visibility depends on the message state, so re-binding after setItemPBState
                // switches between buttons and the progress circle.
                setItemViewState(holder, item);
                break;
            case 8://130和320转给320 转好了
                holder.setText(R.id.tv_trunHintText, item.getAssistantMsgContent());
                break;
            default:
                break;
        }
    }


    /**
     * 设置转接给320,取消中的状态
     *
     * @param position  item的位置
     * @param itemState 消息状态
     */
    void setItemPBState(int position, ConsultChatEntity.MSGState itemState) {
        ConsultChatEntity item = getItem(position);
        // If getItem returns null for this position, the state change is skipped silently.
        if (item == null) {
            return;
        }
        item.setMsgState(itemState);
        // Re-binding the row runs convert again, so setItemViewState shows the new state.
        notifyItemChanged(position);
    }

    //根据信息状态，设置按钮和圈圈的显示
    private void setItemViewState(BaseViewHolder holder, ConsultChatEntity item) {
        // Sent-successful hides both the buttons and the circle, not-sent shows only the circle,
        // and every other state shows only the buttons.
        switch (item.getMsgState()) {
            case MSG_SEND_SUCCESSFUL://隐藏按钮-圈圈
                holder.setGone(R.id.ll_turn320, false);
                holder.setGone(R.id.pb_turn320, false);
                break;
            case MSG_NOT_SEND://隐藏按钮，显示圈圈
                holder.setGone(R.id.ll_turn320, false);
                holder.setGone(R.id.pb_turn320, true);
                break;
            default:
                holder.setGone(R.id.ll_turn320, true);//显示按钮，隐藏圈圈
                holder.setGone(R.id.pb_turn320, false);
                break;
        }
    }

    //根据语音的时间设置长度
    private void setVoceBGLength(int voiceLen, TextView tv_tcChat_item_VoiceBGLen) {
        // The width is a quadratic in seconds. For 10 s: -4 + 45.26 + 75.214 = 116.474. For 1 s
        // the result is 79.7. The curve peaks near 56 s, so longer messages get narrower bubbles
        // again.
        double Y_Value = -0.04 * voiceLen * voiceLen + 4.526 * voiceLen + 75.214;
        // The dp value is truncated to an int before scaling. For example, 116 dp at density 2.0
        // gives 232 px.
        int bubbleWidth = (int) (((int) Y_Value) * mDensity);// 语音气泡的长度 dp to px
        tv_tcChat_item_VoiceBGLen.setWidth(bubbleWidth);
    }

    /**
     * One listener per voice row, holding the position, holder and entity captured when the row
     * was bound.
     */
    public class BtnOrTxtListener implements View.OnClickListener {
        private int position;
        private BaseViewHolder helper;
        private ConsultChatEntity item;

        public BtnOrTxtListener(int position, BaseViewHolder helper, ConsultChatEntity item) {
            this.position = position;
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mVoiceAnimation != null) {//同时只能播放一个语音
                mVoiceAnimation.stop();
            }
            ImageView iv_voiceIcon = helper.getView(R.id.iv_tcChat_item_voiceIcon);
            // Pausing happens only when the player is running this same position; a click on any
            // other row, or on a paused row, goes to the play or resume branch.
            if (mp.isPlaying() && mPosition == position) {//当前语音正在播放，暂停
                if (item.getItemType() == 5) {//发送的语音
                    helper.setImageResource(R.id.iv_tcChat_item_voiceIcon, R.drawable.tc_chat_icon_voice_send);
                } else {//接收的语音
                    helper.setImageResource(R.id.iv_tcChat_item_voiceIcon, R.drawable.tc_chat_icon_voice_receive);
                }
                // pauseVoice then replaces this icon with a static image, so the animation stays
                // stopped.
                mVoiceAnimation = (AnimationDrawable) iv_voiceIcon.getDrawable();
                boolean b = item.getItemType() == 5;
                pauseVoice(b, iv_voiceIcon);
            } else {//当前没有语音在播放，从头播放
                if (item.getItemType() == 5) {//发送的语音
                    iv_voiceIcon.setImageResource(R.drawable.tc_chat_icon_voice_send);
                    mVoiceAnimation = (AnimationDrawable) iv_voiceIcon.getDrawable();
                    // Resumes from the paused point when pauseVoice left this position's audio
                    // loaded; otherwise the audio is reloaded from its URL.
                    if (mSetData && mPosition == position) {
                        mVoiceAnimation.start();
                        mp.start();
                    } else {
                        playVoice(position, iv_voiceIcon, true);
                    }
                } else {//接收的语音
                    // Catches state and argument exceptions that start can throw, so a failed
                    // resume only logs a stack trace.
                    try {
                        iv_voiceIcon.setImageResource(R.drawable.tc_chat_icon_voice_receive);
                        mVoiceAnimation = (AnimationDrawable) iv_voiceIcon.getDrawable();
                        if (mSetData && mPosition == position) {
                            if (mVoiceAnimation != null) {
                                mVoiceAnimation.start();
                            }
                            mp.start();
                        } else {
                            iv_voiceIcon.setImageResource(R.drawable.tc_chat_icon_voice_receive);
                            mVoiceAnimation = (AnimationDrawable) iv_voiceIcon.getDrawable();
                            playVoice(position, iv_voiceIcon, false);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 播放语音
     *
     * @param position    要播放语音的位置
     * @param VoiceIcon   语音播放的图标
     * @param isSendVoice 是不是发送的语音
     */
    public void playVoice(final int position, final ImageView VoiceIcon, final boolean isSendVoice) {
        // Recorded first so that later clicks can be matched against the message being loaded.
        mPosition = position;
        try {
            // Stop and reset bring the player back to idle, so a new data source can be set
            // whatever state the player was in before.
            mp.stop();
            mp.reset();
            // The URL comes from the current data list at this position, not from the entity the
            // listener captured.
            mp.setDataSource(getData().get(position).getVoicePathUrl());
            if (mIsEarPhoneOn) {
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts whichever icon mVoiceAnimation holds when preparation finishes, which
                    // is the icon of the row clicked last.
                    mVoiceAnimation.start();
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVoiceAnimation.stop();
                    mp.stop();
                    mp.reset();
                    // With mSetData false, the next click on this row reloads the audio through
                    // playVoice instead of resuming.
                    mSetData = false;
                    if (isSendVoice) {
                        VoiceIcon.setImageResource(R.drawable.ic_speak_send3);
                    } else {
                        VoiceIcon.setImageResource(R.drawable.ic_speak_receive3);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mVoiceAnimation.stop();
                    mp.stop();
                    mp.reset();
                    mSetData = false;
                    if (isSendVoice) {
                        VoiceIcon.setImageResource(R.drawable.ic_speak_send3);
                    } else {
                        VoiceIcon.setImageResource(R.drawable.ic_speak_receive3);
                    }
                    Toast.makeText(mContext, "播放失败，语音读取错误", Toast.LENGTH_SHORT).show();
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // repeats the same reset and icon change.
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception from setting the source or preparing ends here; mPosition stays set to
            // the failed message.
            Toast.makeText(mContext, "播放失败，可能网络错误", Toast.LENGTH_SHORT).show();
        }
    }


    // 暂停语音播放
    private void pauseVoice(boolean isSendVoice, ImageView VoiceIcon) {
        if (isSendVoice) {
            VoiceIcon.setImageResource(R.drawable.ic_speak_send3);
        } else {
            VoiceIcon.setImageResource(R.drawable.ic_speak_receive3);
        }
        mp.pause();
        // Keeping the loaded source lets the next click on the same position resume with start
        // instead of reloading.
        mSetData = true;
    }


    /**
     * 设置语音播放模式 : 扬声器播放 或 听筒播放
     *
     * @param mode 0:外放 其他:听筒
     */
    public void setAudioPlayByEarPhone(int mode) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        // The audio mode switches to in-call for both choices; only the speaker and the volume
        // differ.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        // The speaker branch raises voice-call volume to its maximum; the earpiece branch writes
        // back the volume read before the mode change.
        if (mode == 0) {    //扬声器，通话音量调到最大
            mIsEarPhoneOn = false;
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    AudioManager.STREAM_VOICE_CALL);
        } else { //听筒
            mIsEarPhoneOn = true;
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    currVolume,
                    AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * This clears mSetData but not mPosition. The next playVoice() resets the player anyway.
     */
    public void stopMediaPlayer() {
        if (mp.isPlaying())
            mp.stop();
        mSetData = false;
    }

    public void releaseMediaPlayer() {
        // After release, the shared player can't be used by playVoice or the click listener, so
        // call this only when the list is no longer used.
        if (mp != null)
            mp.release();
    }

    public void sendVoiceMsg(ConsultChatEntity item) {
        // A new message is appended at the end of the data list through addData.
        addData(item);
    }


}
