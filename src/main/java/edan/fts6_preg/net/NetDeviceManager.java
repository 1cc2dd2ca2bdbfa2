/*
 * Process-wide registry of connected probes, each held as a Device with its type, MAC address,
 * work status and task listener. AddDevice registers a device in UNKNOW status, and the
 * setDeviceWork methods later move it to NORMAL or ABNORMAL. Devices are found by type, MAC bytes,
 * listener identity or list position. Every lookup scans in insertion order and returns the first
 * match. All reads and structural changes of mDeviceList happen inside synchronized(this).
 */
package edan.fts6_preg.net;

import java.util.ArrayList;
import java.util.Arrays;

public class NetDeviceManager {
	// 枚举设备工作状态
	public enum EWorkStatus {
		UNKNOW, // 没有连接
		NORMAL, // 正常工作
		ABNORMAL, // 异常工作
		IN_SEAT;
	}

	// 设备资料
	public class Device {
		public EDeviceType eDeviceType = null;// 设备类型
		public byte[] arrProbeMAC = null;// 探头MAC地址
		public EWorkStatus eWorkStatus = EWorkStatus.UNKNOW;// 工作状态
		public ITaskIdListener listener = null;
	}

	private static NetDeviceManager mNetDeviceManager = new NetDeviceManager();
	private ArrayList<Device> mDeviceList = new ArrayList<Device>();

	public static NetDeviceManager getInstance() {
		return mNetDeviceManager;
	}

	public int getDeviceNum() {
		synchronized (this) {
			return mDeviceList.size();
		}
	}

	/**
	 * Counts each device whose type name starts with "US"; with TOCO, US1 and US2 registered the
	 * result is 2.
	 */
	public int getUSDeviceNum() {
		synchronized (this) {
			int cout = 0;
			for (int j = 0; j < mDeviceList.size(); j++) {
				if(mDeviceList.get(j).eDeviceType.getName().startsWith("US")){
					cout++;
				}
			}
			return cout;
		}
	}
	
	public void AddDevice(byte[] arrProbeMAC, EDeviceType eDeviceType,
			ITaskIdListener listener) {
		Device device = new Device();
		device.eDeviceType = eDeviceType;
		// 探头mac地址
		device.arrProbeMAC = Arrays.copyOf(arrProbeMAC, arrProbeMAC.length);
		// 设置为未连接
		device.eWorkStatus = EWorkStatus.UNKNOW;
		device.listener = listener;
		synchronized (this) {
			mDeviceList.add(device);
		}
	}

	/**
	 * Only swaps the listener of the first device of that type and leaves its work status as it
	 * is; returns false when no device of that type is registered.
	 */
	public boolean setDeviceConnect(EDeviceType eDeviceType,
			ITaskIdListener listener) {
		// 查找设备
		Device device = FindDevice(eDeviceType);
		// 如果没有找到
		if (device == null)
			return false;
		device.listener = listener;
		return true;
	}

	public boolean setDeviceWorkNormally(EDeviceType eDeviceType) {
		// 查询设备类型
		Device device = FindDevice(eDeviceType);
		// 如果没有找到该设备
		if (device == null)
			return false;
		// 设置为工作正常
		device.eWorkStatus = EWorkStatus.NORMAL;
		return true;
	}

	// 设置设备工作不正常
	public boolean setDeviceWorkAbnormally(EDeviceType eDeviceType) {
		// 查找设备
		Device device = FindDevice(eDeviceType);
		if (device == null)
			return false;
		// 设备不能为正常
		device.eWorkStatus = EWorkStatus.ABNORMAL;
		// Clearing the listener means a lookup by the old listener no longer reaches this device,
		// and getTaskListener returns null for it.
		device.listener = null;
		return true;
	}

	// 删除设备
	public void DeleteDevice(EDeviceType eDeviceType) {
		synchronized (this) {
			for (int j = 0; j < mDeviceList.size(); j++) {
				// remove(j--) steps the index back so the element shifted into slot j is tested
				// next; with [US1, US1, TOCO], deleting US1 removes both entries.
				if (eDeviceType == mDeviceList.get(j).eDeviceType)
					mDeviceList.remove(j--);
			}
		}
	}

	public void DeleteAllDevice() {
		synchronized (this) {
			mDeviceList.clear();
		}
	}

	public Device FindDevice(EDeviceType eDeviceType) {
		synchronized (this) {
			for (int j = 0; j < mDeviceList.size(); j++) {
				if (eDeviceType == mDeviceList.get(j).eDeviceType) {
					return mDeviceList.get(j);
				}
			}
		}

		return null;
	}

	public Device FindDevice(byte[] mac) {
		synchronized (this) {
			for (int j = 0; j < mDeviceList.size(); j++) {
				if (Arrays.equals(mac, mDeviceList.get(j).arrProbeMAC)) {
					return mDeviceList.get(j);
				}
			}
		}
		return null;
	}

	/**
	 * Matches by reference; a null listener finds the first device whose listener is null, such as
	 * one marked abnormal.
	 */
	public Device FindDevice(ITaskIdListener listener) {
		synchronized (this) {
			for (int j = 0; j < mDeviceList.size(); j++) {
				if (listener == mDeviceList.get(j).listener) {
					return mDeviceList.get(j);
				}
			}
		}
		return null;
	}

	public EDeviceType getDeviceType(byte[] arrProbeMAC) {
		Device device = FindDevice(arrProbeMAC);
		if (device != null) {
			return device.eDeviceType;
		} else {
			return EDeviceType.Unknow;
		}
	}

	public EDeviceType getDeviceType(ITaskIdListener taskId) {
		Device device = FindDevice(taskId);
		if (device != null) {
			return device.eDeviceType;
		} else {
			return EDeviceType.Unknow;
		}
	}

	public EDeviceType getDeviceType(int nNum) {
		if (nNum >= getDeviceNum())
			return null;
		synchronized (this) {
			return mDeviceList.get(nNum).eDeviceType;
		}
	}
	
	public EDeviceType getUsDeviceType(int nNum) {
		// With [TOCO, US1, US2] the US count is 2, so nNum 1 returns US_2; nNum 2 passes this
		// check, finds no match and returns Unknow; nNum 3 returns null.
		if (nNum > getUSDeviceNum())
			return null;
		synchronized (this) {
			int index = 0;
			for (int j = 0; j < mDeviceList.size(); j++) {
				if(mDeviceList.get(j).eDeviceType.getName().startsWith("US")){
					if(index == nNum){
						return mDeviceList.get(j).eDeviceType;
					}
					index++;
				}
			}
		}
		return EDeviceType.Unknow;
	}

	public byte[] getMACAdress(EDeviceType eDeviceType) {
		Device device = FindDevice(eDeviceType);
		if (device != null) {
			return device.arrProbeMAC;
		}
		return null;
	}

	public byte[] getMACAdress(int nNum) {
		if (nNum >= getDeviceNum())
			return null;
		synchronized (this) {
			return mDeviceList.get(nNum).arrProbeMAC;
		}
	}
	
	public byte[] getUsMACAdress(int nNum) {
		if (nNum > getUSDeviceNum())
			return null;
		synchronized (this) {
			int index = 0;
			for (int j = 0; j < mDeviceList.size(); j++) {
				if(mDeviceList.get(j).eDeviceType.getName().startsWith("US")){
					if(index == nNum){
						return mDeviceList.get(j).arrProbeMAC;
					}
					index++;
				}
			}
		}
		return null;
	}

	/**
	 * Prefers the first ultrasound probe and falls back to the first device of any type; it
	 * returns null only when the list is empty.
	 */
	public byte[] getFirstUsOrDeviceMACAdress(){
		synchronized (this) {
			for (int j = 0; j < mDeviceList.size(); j++) {
				if(mDeviceList.get(j).eDeviceType.getName().startsWith("US")){
					return mDeviceList.get(j).arrProbeMAC;
				}
			}
			if(mDeviceList.size()>0){
				return mDeviceList.get(0).arrProbeMAC;
			}else{
				return null;
			}
		}
	}
	
	public boolean IsDeviceWorkNormally(byte[] arrProbeMAC) {
		Device device = FindDevice(arrProbeMAC);
		if (device == null)
			return false;
		if (device.eWorkStatus == EWorkStatus.NORMAL) {
			return true;
		}
		return false;
	}

	public boolean IsDeviceWorkNormally(int nNum) {
		if (nNum >= getDeviceNum())
			return false;
		synchronized (this) {
			if (mDeviceList.get(nNum).eWorkStatus == EWorkStatus.NORMAL) {
				return true;
			}
			return false;
		}
	}

	public boolean IsDeviceWorkNormally(EDeviceType eDeviceType) {
		Device device = FindDevice(eDeviceType);
		if (device == null) {
			return false;
		} else {
			if (device.eWorkStatus == EWorkStatus.NORMAL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registration alone counts as connected, so a device in UNKNOW or ABNORMAL status still
	 * returns true.
	 */
	public boolean IsDeviceConnected(EDeviceType eDeviceType) {
		Device device = FindDevice(eDeviceType);
		if (device == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An unregistered type also reports UNKNOW, the same status a freshly added device has, so
	 * this result alone cannot tell the two apart.
	 */
	public EWorkStatus getDeviceConnectedStatus(EDeviceType eDeviceType) {
		Device device = FindDevice(eDeviceType);
		if (device != null) {
			return device.eWorkStatus;
		}
		return EWorkStatus.UNKNOW;
	}

	public EWorkStatus getDeviceConnectedStatus(ITaskIdListener listener) {
		Device device = FindDevice(listener);
		if (device != null) {
			return device.eWorkStatus;
		}
		return EWorkStatus.UNKNOW;
	}

	public ITaskIdListener getTaskListener(EDeviceType eDeviceType) {
		Device device = FindDevice(eDeviceType);
		if (device != null) {
			return device.listener;
		}
		return null;
	}

}
