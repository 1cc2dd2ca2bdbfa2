/*
 * Streams short PCM samples to an Android AudioTrack in streaming mode through a sample queue and
 * a playback thread. Callers set parameters, then prepare() builds the track and play() starts the
 * thread. setAudioData() queues samples and opens m_CV; the thread wakes, drains up to 400 samples
 * under the queue lock and writes them. pause() and stop() raise the exit flag and join the
 * thread, and release() also clears the queue and frees the track.
 */
package com.evvetra.system.wtx.socket;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;

public class AudioPlayer {

	private boolean m_bReady = false;
	private static final String TAG = "TAG";
	/**
	 * BUF_SIZE is a static compile-time constant, so it already holds 1600 when this instance
	 * field is built, even though it is declared further down.
	 */
	private BufQueue<Short> bufAudioData = new BufQueue<Short>(BUF_SIZE);
	private AudioTrack m_audioTrack;
	private AudioPara m_audioParam;
	private PlayAudioThread m_playAudioThread;
	/**
	 * Volatile because stopThread() writes it on the caller's thread while the playback thread
	 * polls it.
	 */
	private volatile boolean m_bThreadExit = false;
	/**
	 * Twice the track's minimum buffer size, used as the AudioTrack buffer size.
	 */
	private int m_iPrimePlaySize = 0;
	private int m_iPlayState = 0;

	class AudioPara {
		int m_iFrequency;
		int m_iChannel;
		int m_iSampBit;
		int m_iVolume;
	}

	class PlayState {
		public static final int MPS_UNINIT = 0;
		public static final int MPS_PREPARE = 1;
		public static final int MPS_PLAYING = 2;
		public static final int MPS_PAUSE = 3;
	}

	private static final int BUF_SIZE = 1600;

	public void setAudioParam(int m_iFrequency, int m_iChannel, int m_iSampBit) {
		m_audioParam = new AudioPara();
		m_audioParam.m_iFrequency = m_iFrequency;
		m_audioParam.m_iChannel = m_iChannel;
		m_audioParam.m_iSampBit = m_iSampBit;
	}

	public ConditionVariable m_CV = new ConditionVariable();

	/**
	 * Samples pushed under the queue's lock, the same lock run() drains under. Opening
	 * m_CV then wakes the thread.
	 */
	public synchronized void setAudioData(short[] AudioData, int iSize) {
		// With no playback thread running, the samples are dropped rather than queued.
		PlayAudioThread playThread = m_playAudioThread;
		if (playThread == null) {
			return;
		}
		synchronized (bufAudioData) {
			int i = 0;
			for (i = 0; i < iSize; i++) {
				bufAudioData.Push(AudioData[i]);
			}
		}
		m_CV.open();
	}

	public void setVolume(int iVolume) {
		// Maps a 0–100 scale to the 0.0–1.0 gain range; for example, 50 becomes 0.5.
		float fVolume = iVolume / 100.0f;
		if (m_audioTrack != null) {
			m_audioTrack.setStereoVolume(fVolume, fVolume);
		}
	}

	public boolean prepare() {
		if (m_audioParam == null) {
			return false;
		}
		// A second prepare() keeps the existing track instead of building another.
		if (m_bReady) {
			return true;
		}
		try {
			createAudioTrack();
		} catch (Exception ex) {
			return false;
		}
		m_bReady = true;
		setPlayState(PlayState.MPS_PREPARE);
		return true;
	}

	public boolean release() {
		// The thread is joined before the track is freed, so it no longer writes to a released
		// track.
		stop();
		bufAudioData.Clear();
		releaseAudioTrack();
		m_bReady = false;
		setPlayState(PlayState.MPS_UNINIT);
		return true;
	}

	public boolean play() {
		if (!m_bReady) {
			return false;
		}
		// Only PREPARE and PAUSE start a thread; calling it while already playing does nothing but
		// still returns true.
		switch (m_iPlayState) {
		case PlayState.MPS_PREPARE:
			setPlayState(PlayState.MPS_PLAYING);
			startThread();
			break;
		case PlayState.MPS_PAUSE:
			setPlayState(PlayState.MPS_PLAYING);
			startThread();
			break;
		default:
			break;
		}
		return true;
	}

	public boolean pause() {
		if (!m_bReady) {
			return false;
		}
		if (m_iPlayState == PlayState.MPS_PLAYING) {
			setPlayState(PlayState.MPS_PAUSE);
			stopThread();
		}
		return true;
	}

	public boolean stop() {
		if (!m_bReady) {
			return false;
		}
		setPlayState(PlayState.MPS_PREPARE);
		stopThread();
		return true;
	}

	synchronized private void setPlayState(int iState) {
		m_iPlayState = iState;
	}

	private void createAudioTrack() throws Exception {
		int bufferSize = AudioTrack.getMinBufferSize(m_audioParam.m_iFrequency,
				m_audioParam.m_iChannel, m_audioParam.m_iSampBit);
		// For example, a minimum buffer of 1000 bytes gives a track buffer of 2000.
		m_iPrimePlaySize = bufferSize * 2;
		m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				m_audioParam.m_iFrequency, m_audioParam.m_iChannel,
				m_audioParam.m_iSampBit, m_iPrimePlaySize, AudioTrack.MODE_STREAM);
	}

	private void releaseAudioTrack() {
		if (m_audioTrack != null) {
			m_audioTrack.stop();
			m_audioTrack.release();
			m_audioTrack = null;
		}
	}

	private void startThread() {
		if (m_playAudioThread == null) {
			// The flag is reset before starting; otherwise a thread started after an earlier stop
			// would exit at once.
			m_bThreadExit = false;
			m_playAudioThread = new PlayAudioThread();
			m_playAudioThread.setPriority(Thread.MAX_PRIORITY);
			m_playAudioThread.start();
		}
	}

	/**
	 * Raises the exit flag, wakes the running thread and waits for it to finish before dropping
	 * the reference.
	 */
	private void stopThread() {
		if (m_playAudioThread != null) {
			m_bThreadExit = true;
			m_CV.open();
			try {
				m_playAudioThread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the reference is dropped even if the join did not
				// complete.
				Thread.currentThread().interrupt();
			}
			m_playAudioThread = null;
		}
	}

	class PlayAudioThread extends Thread {

		short[] audioBuf = new short[400];

		@Override
		public void run() {
			m_audioTrack.play();
			while (!m_bThreadExit) {
				try {
					// close() rearms the gate so the next block() waits for a fresh open();
					// leftover samples reopen it so draining continues without waiting.
					m_CV.block();
					m_CV.close();
					synchronized (bufAudioData) {
						int iLen = Math.min(bufAudioData.Size(), audioBuf.length);
						if (iLen > 0) {
							int i = 0;
							for (i = 0; i < iLen; i++) {
								audioBuf[i] = bufAudioData.Pop();
							}
							m_audioTrack.write(audioBuf, 0, iLen);
							if (bufAudioData.Size() > 0) {
								m_CV.open();
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends the thread without changing the play state.
					break;
				}

			}
		}
	};
}
