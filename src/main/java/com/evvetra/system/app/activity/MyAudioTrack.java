/*
 * Wraps a streaming AudioTrack on the music stream, built from the given sample rate, channel
 * configuration and encoding. init must run before playAudioTrack, and release stops and frees the
 * track.
 */
package com.evvetra.system.app.activity;

import android.media.AudioManager;
import android.media.AudioTrack;

public class MyAudioTrack {
	AudioTrack mAudioTrack;
	int mFrequency;
	int mChannel;
	int mSampBit;
	public MyAudioTrack(int frequency,int channel,int sampbit)
	{
		mFrequency=frequency;
		mChannel=channel;
		mSampBit=sampbit;
	}
	public void init()
	{
		// Calling init again releases the previous track first.
		if(mAudioTrack!=null)
			release();
		int minBufSize=AudioTrack.getMinBufferSize(mFrequency, 
				mChannel, mSampBit);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				mFrequency, 
                //in Hz 
			mChannel,mSampBit,minBufSize*1,AudioTrack.MODE_STREAM); 
		mAudioTrack.play();
	}
	public void release()
	{
		if(mAudioTrack!=null)
		{
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack=null;
		}
	}
	public void playAudioTrack(byte[] data,int offset,int length)
	{
		try {
			// Null or empty data is ignored. Any exception from write, including the one thrown
			// when init has not run, is swallowed.
			if(data==null||data.length==0)
				return;
			mAudioTrack.write(data,offset,length);
		} catch (Exception e) {
		}
		
	}
	/**
	 * Twice the minimum buffer size, so a minimum of 4096 bytes gives 8192.
	 */
	public int getPrimePlaySize()
	{
		return 
				AudioTrack.getMinBufferSize(mFrequency, 
				mChannel, mSampBit)*2;
	}

}
