/*
 * Runs a worker thread that follows one sent probe command through to its acknowledgement.
 * SetCmdStatus stores a status and command id under the object lock and opens a ConditionVariable.
 * run waits on that variable, then calls Handle under the same lock. SEND starts a
 * CmdAskTimeoutTimeCheck, and the success, fail and timeout statuses each stop that check, set the
 * cancel flag and remove the command from SendCmdStatus. On failure the stored packet is resent to
 * a normally working device. On success some frame types send a follow-up command or post an
 * EventBus event.
 */
package edan.fts6_preg.net.protocol;

import android.os.ConditionVariable;

import edan.common.AppConfig;
import edan.common.FunHelper;
import edan.common.cache.PregSetting;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;
import edan.fts6_preg.view.PregSetEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * Thread that tracks the send/ack status of a single probe command
 */
class handleThread extends Thread {

	// command ack timeout check
	private static final int CHECK_DELAY = 500;
	private static final int CHECK_TIMES = 12;

	/**
	 * volatile so that a change made by close or Handle is seen by the run loop's next check.
	 */
	private volatile boolean isCancellabe = false; // thread close flag
	/**
	 * Starts as NONE, which Handle ignores.
	 */
	private FtsControl.ESendStatus meSendStatus = FtsControl.ESendStatus.NONE;
	private short miCmdId = 0;
	SendCmdStatus.CmdInfo mCmdInfo = null;
	// command ack timeout verification
	CmdAskTimeoutTimeCheck mTimeCheck = null;

	/**
	 * Wakes run once per SetCmdStatus; if two statuses arrive before run wakes, only the later one
	 * is handled, because the fields are overwritten.
	 */
	private ConditionVariable m_CV = new ConditionVariable();


	public handleThread(SendCmdStatus.CmdInfo CmdInfo)
	{
		mCmdInfo = CmdInfo;
	}


	public void SetCmdStatus(FtsControl.ESendStatus _eSendStatus, short _iCmdId)
	{
		synchronized (this)
		{
			meSendStatus = _eSendStatus;
			miCmdId = _iCmdId;
		}

		m_CV.open();
	}



	public void run()
	{
		while(!isCancellabe){
			try {

				m_CV.block();
				// Closing right after waking makes the next block wait for a new SetCmdStatus or
				// close call.
				m_CV.close();
				// close opens the variable only to wake this loop, so exit here without handling.
				if (isCancellabe) {
					break;
				}

				// Shares the lock with SetCmdStatus so that status and id are read as a matching
				// pair.
				synchronized (this) {
					// Processing
					Handle();
				}
			} catch (Exception e) {
				FunHelper.PrintException(e, "SendCmdStatus");
			}
		}
	}

	/* close thread */
	public void close() {
		isCancellabe = true;
		// Without this open, a thread waiting in block would never see the cancel flag.
		m_CV.open();
		interrupt();
	}

	public void Handle()
	{
		if(meSendStatus == FtsControl.ESendStatus.SEND)
		{
			FunHelper.PrintException("命令已发送", "fts");
			mTimeCheck = new CmdAskTimeoutTimeCheck(miCmdId);
			mTimeCheck.start(CHECK_TIMES, CHECK_DELAY);
		}
		else if(meSendStatus == FtsControl.ESendStatus.ASK_SUCCESS)
		{
			FunHelper.PrintException("命令接收成功", "fts");
			doSuccessOperation(miCmdId);
		}
		else if(meSendStatus == FtsControl.ESendStatus.ASK_FAIL)
		{
			FunHelper.PrintException("命令接收失败", "fts");
			doFailOperation(miCmdId);
		}
		else if(meSendStatus == FtsControl.ESendStatus.ASK_TIMEOUT)
		{
			FunHelper.PrintException("命令接收超时", "fts");
			doFailOperation(miCmdId);
		}
	}

	private void doFailOperation(short _iCmdID)
	{
		FunHelper.PrintException("fail, close timecheck.", "fts");

		// mTimeCheck is null when the ack came before the SEND status was handled.
		if (mTimeCheck != null) {
			mTimeCheck.exit();
		}
		// Ends the run loop after this Handle returns, so each thread serves one command.
		isCancellabe = true;
		SendCmdStatus.getInstance().RemoveCmdFromList(_iCmdID);

		// The resend reuses the original data, frame type and command id.
		if(NetDeviceManager.getInstance().IsDeviceWorkNormally(mCmdInfo.meDeviceType))
		{
			ReceiveTask receiveTask = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(mCmdInfo.meDeviceType);
			if(receiveTask != null)
			{
				// send cmd again
				receiveTask.sendPackage(mCmdInfo.marrData, mCmdInfo.meDeviceType, mCmdInfo.miFrameType, mCmdInfo.miCmdId);
			}
		}

	}



	// success operation
	private void doSuccessOperation(short _iCmdID)
	{
		FunHelper.PrintException("命令发送成功，关闭超时计数", "fts");

		if (mTimeCheck != null) {
			mTimeCheck.exit();
		}
		// As on failure, the thread stops once the command is acknowledged.
		isCancellabe = true;
		SendCmdStatus.getInstance().RemoveCmdFromList(_iCmdID);

		//发布相应事件；
		switch (mCmdInfo.miFrameType)
		{
			// Only the source-window reply leads to a follow-up command. Other frame types listed here post
			// an event, and unlisted ones do nothing.
			case FtsControl.SET_WINDOW_USSOURCE_CMD :
				// send setting cmd when success
				SendSyncSetingsCmd(mCmdInfo.meDeviceType);

				break;

			case FtsControl.SET_TOCO_TO_ZERO_CMD :
				FunHelper.PrintException("宫缩压归零命令成功的返回", "fts");
				FunHelper.PrintException("set toco to zero cmd success, "
						+ "device  = " + mCmdInfo.meDeviceType
						+ ", miFrameType = " + mCmdInfo.miFrameType, "fts");

				// Carries the device type so that listeners can tell which probe reset its
				// contraction pressure.
				EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.SET_TOCO_TOZERO_CMD_SUCCESS_EVENT, mCmdInfo.meDeviceType));
				break;

			case FtsControl.SET_DISCONNECT_AP_CMD :
				//发布相应事件；
				FunHelper.PrintException("给探头发送断开无线AP连接命令成功的返回", "fts");
				FunHelper.PrintException("set disconnect cmd  success, "
						+ "device  = " + mCmdInfo.meDeviceType
						+ ", miFrameType = " + mCmdInfo.miFrameType, "fts");
				EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.SET_DISCONNECT_CMD_SUCESS_EVENT, mCmdInfo.meDeviceType));

				break;


			case FtsControl.SET_AP_INFO_CMD :
				//发布相应事件；
				FunHelper.PrintException("给探头发送无线AP的SSID和密码，初始化成功的返回", "fts");
				FunHelper.PrintException("set ap success, "
						+ "device  = " + mCmdInfo.meDeviceType
						+ ", miFrameType = " + mCmdInfo.miFrameType, "fts");
				EventBus.getDefault().post(new PregSetEvent(PregSetEvent.EEventType.SET_AP_INFO_SUCESS_EVENT, mCmdInfo.meDeviceType));

				break;

		}

	}



	/**
	 *
	 * description : send cmd to adjust .
	 * @param _eDeviceType
	 */
	private void SendSyncSetingsCmd(EDeviceType _eDeviceType)
	{
		// TOCO receives its baseline; every other device type receives an audio enable or disable
		// command instead.
		if(_eDeviceType == EDeviceType.TOCO)
		{
			SetTocoBaseLine();
		}
		else
		{
			// Stays 0 (off) unless the device matches the selected channel; for example, US_2 with
			// US1_PLAY selected sends 0.
			byte audioSwitch = 0;
			// enable audio when this ultrasound channel is selected for playback
			if ( (_eDeviceType== EDeviceType.US_1) && (AppConfig.getPregSetting().getAudioSwitch() == PregSetting.EAudioSwitch.US1_PLAY) ||
					(_eDeviceType== EDeviceType.US_2) && (AppConfig.getPregSetting().getAudioSwitch() == PregSetting.EAudioSwitch.US2_PLAY) ) {
				//开启发送音频指令
				audioSwitch = 1;
			}

			// The follow-up gets a new id rather than reusing miCmdId.
			short iCmdId = FtsControl.MakeCmdID();

			byte[] data = FtsControl.MakeFhrAudioEnablePacket(	(short) 1,
					audioSwitch,
					iCmdId);

			ReceiveTask receiveTask = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(_eDeviceType);
			if(receiveTask != null)
			{
				FunHelper.PrintException("开启胎心音播放", "fts");
				receiveTask.sendPackage(data, _eDeviceType, FtsControl.SET_FHR_AUDIO_ENABLE_CMD, iCmdId);
			}
		}
	}


	// set base line to probe
	protected void SetTocoBaseLine()
	{
		// byteValue keeps only the low 8 bits, so a stored 300 would be sent as 44.
		byte baseLine = AppConfig.getHistory().getBaseLine().byteValue();

		short iCmdId = FtsControl.MakeCmdID();
		byte[] data = FtsControl.MakeTocoBaseLinePacket(	(short) 1,
				baseLine,
				iCmdId);
		for(int i =0; i < data.length; i++)
		{
			FunHelper.PrintException("data["+i+"], = " + data[i], "fts");
		}


		ReceiveTask receiveTask = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(EDeviceType.TOCO);
		// With no task registered, the baseline is silently not sent.
		if(receiveTask != null)
			receiveTask.sendPackage(data, EDeviceType.TOCO, FtsControl.SET_TOCO_BASE_LINE_CMD, iCmdId);
	}

}
