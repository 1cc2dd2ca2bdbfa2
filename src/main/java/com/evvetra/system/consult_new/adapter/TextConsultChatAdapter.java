/*
 * Binds chat messages into four layouts chosen by entity item type (1 sent text, 2 received text,
 * 5 sent voice, 6 received voice) and plays voice messages through one shared MediaPlayer. Voice
 * rows show a duration in seconds and a bubble whose width grows with that duration. Clicking a
 * bubble runs BtnOrTxtListener, which pauses, resumes or starts playback depending on whether the
 * player is playing, whether mSetData marks a pause, and whether mPosition matches the clicked
 * row. playVoice loads the message URL asynchronously and clears the pause state on completion or
 * error. setAudioPlayByEarPhone picks the stream for the next playVoice, and releaseMediaPlayer
 * frees the player for good.
 */
package com.evvetra.system.consult_new.adapter;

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

public class TextConsultChatAdapter extends BaseQuickAdapter<ConsultChatEntity, BaseViewHolder> {
    /**
     * One player serves every row, so starting a voice in one row replaces whatever another row
     * had loaded.
     */
    private  final MediaPlayer mp = new MediaPlayer();
    /**
     * Animation of the icon in the row clicked last; each click stops it first so only one row
     * animates.
     */
    private AnimationDrawable mVoiceAnimation;
    /**
     * Adapter position of the voice currently loaded into mp; -1 until the first playVoice.
     */
    private int mPosition = -1;
    private boolean mSetData = false; //为 true 表示当前语音已暂停，可继续播放
    /**
     * Screen density that converts the dp bubble width from setVoceBGLength into pixels.
     */
    private float mDensity;
    /**
     * Written by setAudioPlayByEarPhone and read only in playVoice, so a change takes effect on
     * the next voice loaded, not the one playing.
     */
    private boolean mIsEarPhoneOn;

    public TextConsultChatAdapter(List<ConsultChatEntity> data, float density) {
        super(data);
        mDensity = density;
        // The delegate returns the entity's own type, which must be one of the ids registered
        // below for a layout to exist.
        setMultiTypeDelegate(new MultiTypeDelegate<ConsultChatEntity>() {
            @Override
            protected int getItemType(ConsultChatEntity entity) {

                return entity.getItemType();
            }
        });

                getMultiTypeDelegate().registerItemType(1, R.layout.list_item_ti_consult_chat_send_text)
                .registerItemType(2, R.layout.list_item_ti_consult_chat_receive_text)
                .registerItemType(5, R.layout.list_item_ti_consult_chat_send_voice)
                .registerItemType(6, R.layout.list_item_ti_consult_chat_receive_voice);



        // Initial stream only; playVoice sets the voice-call or music stream before each new data
        // source.
        mp.setAudioStreamType(AudioManager.STREAM_RING);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ConsultChatEntity item) {

                // Any other type matches no case, and its row is left as inflated.
                switch (item.getItemType()) {
                    case 1:
                      //发送消息
                        helper.setText(R.id.tv_name_time, String.format("%s %s",item.getUserName(), StringUtils.delStrTimeLastTow(item.getSendTime())));
                        helper.setText(R.id.tv_consultMsg, item.getSendMessages());
                        break;
                    case 2:
                        //接受消息
                        helper.setText(R.id.tv_name_time, String.format("%s %s",item.getDOC_NAME(),StringUtils.delStrTimeLastTow(item.getSendTime())));
                        helper.setText(R.id.tv_consultMsg, item.getSendMessages());
                        break;

                    case 5:

                        // A row with an empty voice duration gets no length label, width or click
                        // handler.
                        if (!StringUtils.isEmptyNULL(item.getVoiceLongTime())) {
                            // The duration must be a decimal integer string of seconds, or
                            // parseInt throws NumberFormatException.
                            int voiceLen = Integer.parseInt(item.getVoiceLongTime());
                            helper.setText(R.id.tv_tcChat_item_VoiceLength, voiceLen + mContext.getString(com.i12320.uikit.R.string.jmui_symbol_second));
                            TextView tvVoiceBGLen = helper.getView(R.id.tv_tcChat_item_VoiceBGLen);
                            tvVoiceBGLen.setTag(helper.getAdapterPosition());
                            setVoceBGLength(voiceLen, tvVoiceBGLen);
                            // The listener keeps the adapter position at bind time, which
                            // playVoice later uses to index getData().
                            tvVoiceBGLen.setOnClickListener(new BtnOrTxtListener(helper.getAdapterPosition(), helper, item));
                        }
                        break;
                    case 6:
                        //接受消息
                        if (!StringUtils.isEmptyNULL(item.getVoiceLongTime())) {
                            // Same binding as the sent voice row; only the layout and, in the
                            // listener, the icon drawables differ.
                            int voiceLen = Integer.parseInt(item.getVoiceLongTime());
                            helper.setText(R.id.tv_tcChat_item_VoiceLength, voiceLen + mContext.getString(com.i12320.uikit.R.string.jmui_symbol_second));
                            TextView tvVoiceBGLen = helper.getView(R.id.tv_tcChat_item_VoiceBGLen);
                            tvVoiceBGLen.setTag(helper.getAdapterPosition());
                            setVoceBGLength(voiceLen, tvVoiceBGLen);
                            tvVoiceBGLen.setOnClickListener(new BtnOrTxtListener(helper.getAdapterPosition(), helper, item));
                        }
                        break;
                }

    }

    private void setVoceBGLength(int voceTimeLen, TextView tvShowBGLen) {
        // Width in dp as a quadratic of seconds: 0 s gives 75.214, 10 s gives -4 + 45.26 + 75.214
        // = 116.474, and the curve peaks near 56.6 s (about 203 dp at 60 s), shrinking for longer
        // clips.
        double formulaLen = (-0.04) * voceTimeLen * voceTimeLen + 4.526 * voceTimeLen + 75.214;
        // Truncated to whole dp before scaling, so 116.474 becomes 116 and at density 2 the bubble
        // is 232 px wide.
        int voiceLen = (int) formulaLen;
        float voiceBGLen = voiceLen * mDensity;
        tvShowBGLen.setWidth((int) voiceBGLen);
    }

    /**
     * Click handler for one voice bubble; it holds the holder, bind-time position and entity so
     * the icon can be switched without a lookup.
     */
    public class BtnOrTxtListener implements View.OnClickListener {
        private BaseViewHolder helper;
        private int position;
        private ConsultChatEntity item;

        public BtnOrTxtListener(int adapterPosition, BaseViewHolder helper, ConsultChatEntity item) {
            this.position = adapterPosition;
            this.helper = helper;
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            // Stops the previous row's animation, if any, before this row's state is decided.
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
            }
            ImageView iv_TcChatItemVoiceIcon = helper.getView(R.id.iv_tcChat_item_voiceIcon);

            // Same row already playing: switch the icon back to its animation drawable and pause.
            if (mp.isPlaying() && mPosition == position) {
                if (item.getItemType() == 5) {
                    helper.setImageResource(R.id.iv_tcChat_item_voiceIcon, R.drawable.tc_chat_icon_voice_send);
                } else {
                    helper.setImageResource(R.id.iv_tcChat_item_voiceIcon, R.drawable.tc_chat_icon_voice_receive);
                }
                // The cast requires the voice icon drawables to be animation-lists.
                mVoiceAnimation = (AnimationDrawable) iv_TcChatItemVoiceIcon.getDrawable();
                pauseVoice(item.getItemType() == 5, iv_TcChatItemVoiceIcon);

            } else {
                // Sent voice path; a pause on this same row resumes, anything else loads the URL
                // afresh.
                if (item.getItemType() == 5) {
                    iv_TcChatItemVoiceIcon.setImageResource(R.drawable.tc_chat_icon_voice_send);
                    mVoiceAnimation = (AnimationDrawable) iv_TcChatItemVoiceIcon.getDrawable();
                    // mSetData is set only by pauseVoice and cleared on completion or error, so
                    // true here means this row's clip is paused mid-way.
                    if (mSetData && mPosition == position) {

                            mVoiceAnimation.start();

                        mp.start();
                    } else {
                        playVoice(position, iv_TcChatItemVoiceIcon, true);
                    }
                } else {
                    // Receiving path catches the player's state and argument exceptions that
                    // mp.start or playVoice may throw.
                    try {
                        iv_TcChatItemVoiceIcon.setImageResource(R.drawable.tc_chat_icon_voice_receive);
                        mVoiceAnimation = (AnimationDrawable) iv_TcChatItemVoiceIcon.getDrawable();
                        if (mSetData && mPosition == position) {
                            if (mVoiceAnimation != null) {
                                mVoiceAnimation.start();
                            }
                            mp.start();
                        } else {
                            iv_TcChatItemVoiceIcon.setImageResource(R.drawable.tc_chat_icon_voice_receive);
                            mVoiceAnimation = (AnimationDrawable) iv_TcChatItemVoiceIcon.getDrawable();
                            playVoice(position, iv_TcChatItemVoiceIcon, false);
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

    public void playVoice(int position, final ImageView iv, final boolean isSend) {
        // Recorded before loading, so a later click on the same row is seen as the current clip
        // even if loading fails.
        mPosition = position;
        try {
            // stop then reset returns the player to idle, which setDataSource requires, whatever
            // state the previous clip left it in.
            mp.stop();
            mp.reset();
            mp.setDataSource(getData().get(position).getVoicePathUrl()); // 设置数据源
            if (mIsEarPhoneOn) {
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }


                // Playback starts only in onPrepared, once the remote source has buffered.
                mp.prepareAsync();// prepare 之后自动播放
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Uses the field's animation at preparation time, which is the one set by
                        // the click that triggered this load.
                        mVoiceAnimation.start();
                        mp.start();
                    }
                });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // On completion the player is reset and mSetData cleared, so the next click on
                    // this row reloads from the URL.
                    mVoiceAnimation.stop();
                    mp.stop();
                    mp.reset();
                    mSetData = false;
                    if (isSend) {
                        iv.setImageResource(R.drawable.ic_speak_send3);
                    } else {
                        iv.setImageResource(R.drawable.ic_speak_receive3);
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
                    if (isSend) {
                        iv.setImageResource(R.drawable.ic_speak_send3);
                    } else {
                        iv.setImageResource(R.drawable.ic_speak_receive3);
                    }

                    Toast.makeText(mContext, "播放失败，语音读取错误", Toast.LENGTH_SHORT).show();

                    // Returning false means the player also calls OnCompletionListener after this
                    // handler.
                    return false;
                }
            });
        } catch (Exception e) {
            // Failures from setDataSource or prepareAsync land here; mPosition has already been
            // updated.
            Toast.makeText(mContext, "播放失败，可能网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 暂停播放时，重置图标
     */
    private void pauseVoice(final boolean isSend, final ImageView view) {
        if (isSend) {
            view.setImageResource(R.drawable.ic_speak_send3);
        } else {
            view.setImageResource(R.drawable.ic_speak_receive3);
        }
        mp.pause();// 暂停
        mSetData = true;

    }

    /**
     * 设置播放程序的模式
     *
     * @param status (如果status==0 语音播放在喇叭上;如果status==1 语音播放在听筒上;)
     */
    public void setAudioPlayByEarPhone(int status) {
        // Both branches switch the audio mode to MODE_IN_CALL; status 0 routes to the speaker, any
        // other value to the earpiece.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Read before any change so the earpiece branch can put back the user's voice-call volume.
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (status == 0) {
            // The speaker branch also raises the voice-call stream to its maximum volume.
            mIsEarPhoneOn = false;
            // 设置喇叭
            audioManager.setSpeakerphoneOn(true);
            // 音量设置
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager
                    .STREAM_VOICE_CALL), 0);

        } else {
            mIsEarPhoneOn = true;
            // 设置听筒
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);

        }

    }

    /**
     * 停止播放
     */
    public void stopMediaPlayer() {
        // 先判断在播放音乐
        if (mp.isPlaying()) {
            // Leaves the player stopped; playVoice resets it before reuse, but mSetData is not
            // cleared here.
            mp.stop();
        }
    }

    /**
     * 释放播放器和资源
     */
    public void releaseMediaPlayer() {
        if (mp != null) {
            // mp is final and never recreated, so after this call the adapter can no longer play
            // voice.
            mp.release();
        }
    }

    /**
     * 发送语音消息
     */
    public void sendVoiceMsg(ConsultChatEntity item) {
        // addData appends the entity and notifies the adapter; its item type decides which layout
        // it gets.
        addData(item);

    }
}
