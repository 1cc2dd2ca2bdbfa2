/*
 * Serves one accepted TCP connection. run() reads up to 1024 bytes at a time and passes each chunk
 * to a protocol handler chosen by the TCP type. It stops when the server closes, Close() is
 * called, the peer ends the stream or a read fails. On exit it closes the streams and the socket
 * and posts a disconnect event for the device named by setTaskId. sendPackage queues outgoing
 * writes on chained SendTask threads and records each command in SendCmdStatus.
 */
package edan.fts6_preg.net;

import edan.common.FunHelper;
import edan.fts6_preg.net.protocol.IProtocolDataHandler;
import edan.fts6_preg.net.protocol.SendCmdStatus;
import edan.fts6_preg.net.protocol.TCPDataHandlerFactory;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;
import edan.fts6_preg.view.PregSetEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;

public class ReceiveTask implements Runnable,ITaskIdListener
{

	private Socket mSocket = null;
	private InputStream mIps;
	private OutputStream mOps;
	private IProtocolDataHandler mProtocolDataHandler;
	
	SendTask mSendTask = null;
	/**
	 * Written by Close() from another thread and read by the run loop; it takes effect only after
	 * the current read returns, at most 5 seconds later.
	 */
	private volatile boolean isCancellabe = false;
	
	private  String mTaskId;
	private ITCPServer mServer;
	public ReceiveTask(Socket socket, ITCPServer mServer,ETCPType eTCPType)
	{
		// The handler gets this task as its ITaskIdListener; until setTaskId is called, mTaskId
		// stays null and a disconnect posts no event.
		mProtocolDataHandler = TCPDataHandlerFactory.getProtocolDataHandler(eTCPType
				, this);
		mSocket = socket;
		this.mServer = mServer;
		try 
		{
			// A read that waits 5 seconds without data throws SocketTimeoutException, an
			// IOException, which ends run() and is treated as a disconnect.
			socket.setSoTimeout(5000);
			mSocket.setTcpNoDelay(true);
		} catch (SocketException e) 
		{
			FunHelper.PrintException(e,"ReceiveTask");
		}
	}


	@Override
	public void run() 
	{
		
		try 
		{
			mIps = mSocket.getInputStream();
			mOps = mSocket.getOutputStream();
			
			while(!this.mServer.isClosed() && !isCancellabe)
			{
				if(!handler(mIps))
					break;
			}
		} 
		catch (IOException e) 
		{
		}
		finally{
			CloseSocket();
		}
		
	}
	
	private void CloseSocket()
	{
		if(mIps!=null)
		{				
			try 
			{
				mIps.close();
			}catch (IOException e) 
			{
				FunHelper.PrintException(e,"ReceiveTask");				
			}
		}
		
		if(mOps!=null)
		{
			try 
			{
				mOps.close();
			}catch (IOException e) 
			{
				FunHelper.PrintException(e,"ReceiveTask");				
			}
		}
			
		
		if(mSocket!=null)
		{
			try 
			{
				mSocket.close();				
			} 
			catch (IOException e1) 
			{
				FunHelper.PrintException(e1,"ReceiveTask");
			}
		}
		
		
		sendUnconnectBroadcast();
		
	}
	
	public void Close()
	{
		this.isCancellabe  = true;
	}
	
	private void sendUnconnectBroadcast()
	{
		if(null == mTaskId)
		{
			return;
		}
		// Each branch marks the matched device abnormal and posts PROBE_DISCONNECT_EVENT for it;
		// an id matching none of US_1, US_2 or TOCO is reported as Unknow.
		if(mTaskId.equals(EDeviceType.US_1.getName()))  //探头1
		{
			EDeviceType eTmp = EDeviceType.US_1;
			NetDeviceManager.getInstance().setDeviceWorkAbnormally(eTmp);
			EventBus.getDefault().post(
					new PregSetEvent(PregSetEvent.EEventType.PROBE_DISCONNECT_EVENT,
							eTmp));
			FunHelper.PrintException("Probe US1 Unconnected", "fts");
		}
		else if(mTaskId.equals(EDeviceType.US_2.getName()))  //探头2
		{
			EDeviceType eTmp = EDeviceType.US_2;
			NetDeviceManager.getInstance().setDeviceWorkAbnormally(eTmp);
			EventBus.getDefault().post(
					new PregSetEvent(PregSetEvent.EEventType.PROBE_DISCONNECT_EVENT,
							eTmp));
			FunHelper.PrintException("Probe US2 Unconnected", "fts");
		}
		else if(mTaskId.equals(EDeviceType.TOCO.getName()))
		{
			EDeviceType eTmp = EDeviceType.TOCO;
			NetDeviceManager.getInstance().setDeviceWorkAbnormally(eTmp);
			EventBus.getDefault().post(
					new PregSetEvent(PregSetEvent.EEventType.PROBE_DISCONNECT_EVENT,
							eTmp));
			FunHelper.PrintException("Probe TOCO Unconnected", "fts");
		}
		else
		{
			EDeviceType eTmp = EDeviceType.Unknow;
			NetDeviceManager.getInstance().setDeviceWorkAbnormally(eTmp);
			EventBus.getDefault().post(
					new PregSetEvent(PregSetEvent.EEventType.PROBE_DISCONNECT_EVENT,
							eTmp));
			FunHelper.PrintException("Probe Unknow Unconnected", "fts");
		}
	
	}
	
	private boolean handler(InputStream ips) throws IOException
	{
		byte[] data = new byte[1024];
		int len = ips.read(data);
		// -1 means the peer closed the stream; returning false ends the loop.
		if(len == -1)
		{
			return false;
		}
		// TCP keeps no message boundaries, so a chunk may hold part of a frame or several frames;
		// only the first len bytes are valid.
		mProtocolDataHandler.process(data, len);
		
		return true;
	}


	@Override
	public void setTaskId(String taskId)
	{
		this.mTaskId = taskId;
	}

	
	public void sendPackage(byte[] data,EDeviceType eProbeType,short FrameType,
			short CmdId)
	{
		FunHelper.PrintException("send Cmd " + CmdId + ", eProbeType = " + eProbeType
				+ ", FrameType = " + FrameType , "fts");
		// Linking to the previous task and replacing mSendTask must happen together, or two
		// callers could chain onto the same predecessor and write out of order. With calls A, B,
		// C, B joins A and C joins B.
		synchronized (this)
		{
			SendTask task = new SendTask(data);
			task.mPrevTask = mSendTask;
			mSendTask = task;
			mSendTask.start();
		}
		
		SendCmdStatus.CmdInfo mCmdInfo = new SendCmdStatus.CmdInfo();
		mCmdInfo.miCmdId = CmdId;
		mCmdInfo.meDeviceType = eProbeType;
		mCmdInfo.miFrameType = FrameType;
		mCmdInfo.marrData = new byte[data.length];
		System.arraycopy(data, 0, mCmdInfo.marrData, 0, data.length);
		mCmdInfo.meSendStatus = FtsControl.ESendStatus.SEND;
		
		SendCmdStatus.getInstance().AddCmdToList(mCmdInfo);
		
		SendCmdStatus.getInstance().SetCmdStatus(FtsControl.ESendStatus.SEND, CmdId);
	}
	
	class SendTask extends Thread
	{
		private byte[] mdata = null;
		private SendTask mPrevTask = null;
		public SendTask(byte[] data)
		{
			mdata = data;
		}
		
		@Override
		public void run()
		{
			SendTask prev = mPrevTask;
			// Dropping the link lets finished tasks be collected instead of keeping the whole
			// chain reachable.
			mPrevTask = null;
			if (prev != null)
			{
				try
				{
					prev.join();
				} catch (InterruptedException e)
				{
					// Restores the interrupt flag and skips this write.
					Thread.currentThread().interrupt();
					return;
				}
			}
			sendsocketMsg(mdata);		   
		}

		
		public void sendsocketMsg(byte[] data)   
		{
			// The write is skipped without error when the socket is closed or run() has not yet
			// opened mOps.
			if (mSocket != null && data != null && !mSocket.isClosed())  
			{
				if (mOps != null)
				{
					try
					{
						mOps.write(data);
						mOps.flush();
					} catch (IOException e)
					{
						FunHelper.PrintException(e, "ReceiveTask");
					}
					
				}
			}
		}   
	}
}
