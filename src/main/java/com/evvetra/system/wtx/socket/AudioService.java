/*
 * Singleton that owns at most one AudioPlayer, rebuilt by initSound() with fixed parameters,
 * prepared and set to full volume. The other methods forward to it and do nothing when no player
 * exists.
 */
package com.evvetra.system.wtx.socket;

/*语音处理服务单类*/

public class AudioService {
	private static AudioService m_AudioService = new AudioService();
	public AudioPlayer m_AudioPlayer = null;
	private int m_ringMode = -1;
	
	private AudioService() {
		
	}
	
	public static AudioService getInstance(){
		return m_AudioService;
	}
	
	public void initSound() {
		// Releases any earlier player first, so repeated init does not leave an old track or
		// thread behind.
		CloseSound();
		m_AudioPlayer = new AudioPlayer();
		m_AudioPlayer.setAudioParam(4000, 4, 2);
		m_AudioPlayer.prepare();
		m_AudioPlayer.setVolume(100);
	}
	
	public void setVolume(int iVolume) {
		if (m_AudioPlayer != null) {
			m_AudioPlayer.setVolume(iVolume);
		}
	}
	
	public synchronized void CloseSound() {
		if (m_AudioPlayer == null) {
			return;
		}
		m_AudioPlayer.release();
		m_AudioPlayer = null;
	}

	public void play() {
		if (m_AudioPlayer == null) {
			return;
		}
		m_AudioPlayer.play();
	}
	
	public void stop() {
		if (m_AudioPlayer == null) {
			return;
		}
		m_AudioPlayer.stop();
	}
	
	public synchronized void setData(short[] audioBuf, int i) {
		if (m_AudioPlayer == null) {
			return;
		}
		m_AudioPlayer.setAudioData(audioBuf, audioBuf.length);
	}
	
}
