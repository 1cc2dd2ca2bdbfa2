/*
 * Holds the playback and capture settings of an audio stream, with the byte rate derived from
 * them. The four-argument constructor turns the Android encoding constant into bits per sample and
 * the input channel mask into a channel count, then computes the byte rate from those.
 * getAudioInfo returns a fresh preset for a device type. The setters only store their value, so
 * changing the sample rate, format or channel count afterwards leaves mByteRate as it was until
 * setmByteRate is called.
 */
package edan.fts6_doctor.dataHandler;

import android.media.AudioFormat;

import edan.fts6_doctor.device.EDeviceType;

public class AudioInfo
{
    private int mSampleRate;
    private int mAudioFormat;
    /**
     * Bytes per second, derived only in the four-argument constructor; it stays 0 after the
     * no-argument constructor.
     */
    private int mByteRate;
    private int mOutChannelConfig;
    private int mInChannelConfig;
    private int mChannelCount = 1;//1 单声道；2立体声

    /**
     * Playback volumes run from 0 to 1, and both start at full volume.
     */
    private float mLeftVolume = 1;
    private float mRightVolume = 1;

    /**
     * Bits per sample, derived from mAudioFormat; it stays 16 when the encoding is neither 8-bit
     * nor 16-bit PCM.
     */
    private int mFormatPCM = 16;

    public AudioInfo()
    {
    }

    public AudioInfo(int mSampleRate, int mAudioFormat, int mOutChannelConfig, int mInChannelConfig)
    {
        this.mSampleRate = mSampleRate;
        this.mAudioFormat = mAudioFormat;
        this.mOutChannelConfig = mOutChannelConfig;
        this.mInChannelConfig = mInChannelConfig;
        // Reset to mono first so that an unrecognised input mask below counts as one channel.
        this.mChannelCount = 1;

        switch (mAudioFormat)
        {
            case AudioFormat.ENCODING_PCM_16BIT:
                mFormatPCM = 16;
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                mFormatPCM = 8;
                break;

            // Other encodings, such as float PCM, keep the default of 16 bits.
            default:
                break;
        }

        switch (mInChannelConfig)
        {
            case AudioFormat.CHANNEL_IN_STEREO:
                mChannelCount = 2;
                break;
            case AudioFormat.CHANNEL_IN_MONO:
                mChannelCount = 1;
                break;

            default:
                break;
        }
        // Example: 8000 Hz, 16-bit mono gives 8000 * 16 * 1 / 8 = 16000 bytes per second, and 4000
        // Hz, 8-bit mono gives 4000.
        mByteRate = mSampleRate * mFormatPCM * mChannelCount / 8;
    }

    public int getmFormatPCM()
    {
        return mFormatPCM;
    }

    public void setmFormatPCM(int mFormatPCM)
    {
        this.mFormatPCM = mFormatPCM;
    }

    public int getmChannelCount()
    {
        return mChannelCount;
    }

    public void setmChannelCount(int mChannelCount)
    {
        this.mChannelCount = mChannelCount;
    }

    public int getmOutChannelConfig()
    {
        return mOutChannelConfig;
    }

    public void setmOutChannelConfig(int mOutChannelConfig)
    {
        this.mOutChannelConfig = mOutChannelConfig;
    }

    public int getmInChannelConfig()
    {
        return mInChannelConfig;
    }

    public void setmInChannelConfig(int mInChannelConfig)
    {
        this.mInChannelConfig = mInChannelConfig;
    }

    public int getmSampleRate()
    {
        return mSampleRate;
    }

    public void setmSampleRate(int mSampleRate)
    {
        this.mSampleRate = mSampleRate;
    }

    public int getmAudioFormat()
    {
        return mAudioFormat;
    }

    public void setmAudioFormat(int mAudioFormat)
    {
        this.mAudioFormat = mAudioFormat;
    }

    public int getmByteRate()
    {
        return mByteRate;
    }

    public void setmByteRate(int mByteRate)
    {
        this.mByteRate = mByteRate;
    }

    public float getmLeftVolume()
    {
        return mLeftVolume;
    }

    public void setmLeftVolume(float mLeftVolume)
    {
        this.mLeftVolume = mLeftVolume;
    }

    public float getmRightVolume()
    {
        return mRightVolume;
    }

    public void setmRightVolume(float mRightVolume)
    {
        this.mRightVolume = mRightVolume;
    }

    /**
     * Builds a new preset and ignores this instance's fields. Every preset is mono, and only the
     * sample rate and sample size differ by device. Any device type without a case here returns
     * null.
     */
    public AudioInfo getAudioInfo(EDeviceType eDev)
    {
        AudioInfo tempAudioInfo = null;
        switch (eDev)
        {
            case DEVICE_BLUE:
                tempAudioInfo = new AudioInfo(4000, AudioFormat.ENCODING_PCM_8BIT, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.CHANNEL_IN_MONO);
                break;
            case DEVICE_WIFI:
                tempAudioInfo = new AudioInfo(4000, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.CHANNEL_IN_MONO);
                break;
            case DEVICE_AUDIO:
                tempAudioInfo = new AudioInfo(8000, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.CHANNEL_IN_MONO);
                break;
            case DEVICE_DEMO:
                tempAudioInfo = new AudioInfo(4000, AudioFormat.ENCODING_PCM_8BIT, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.CHANNEL_IN_MONO);
                break;
        }
        return tempAudioInfo;
    }

    @Override
    public String toString()
    {
        return "AudioInfo [mSampleRate=" + mSampleRate + ", mAudioFormat=" + mAudioFormat + ", mByteRate=" + mByteRate + ", mOutChannelConfig=" + mOutChannelConfig + ", mInChannelConfig=" + mInChannelConfig + ", mChannelCount=" + mChannelCount + ", mLeftVolume=" + mLeftVolume + ", mRightVolume=" + mRightVolume + ", mFormatPCM=" + mFormatPCM + "]";
    }
}
