/*
 * Carries one event of a kind listed in EEventType, the device type it concerns, and an optional
 * payload object. Both constructors overwrite the NONE and Unknow defaults; after construction
 * only the payload can change, through setObjMsg.
 */
package edan.fts6_preg.view;

import edan.fts6_preg.net.EDeviceType;

public class PregSetEvent {
	
	private EEventType meEventType = EEventType.NONE;
	
	private EDeviceType meDeviceType = EDeviceType.Unknow;
	
	/**
	 * Stays null after the two-argument constructor until setObjMsg is called.
	 */
	private Object objMsg;
	
	public PregSetEvent(EEventType eEventType,EDeviceType eDeviceType)
	{
		meEventType = eEventType;
		meDeviceType = eDeviceType;
	}
	
	public PregSetEvent(EEventType eEventType,EDeviceType eDeviceType,Object obj)
	{
		meEventType = eEventType;
		meDeviceType = eDeviceType;
		objMsg = obj;
	}
	
	public EEventType getEventType()
	{
		return meEventType;
	}
	
	public EDeviceType getDeviceType()
	{
		return meDeviceType;
	}
	
	public Object getObjMsg()
	{
		return objMsg;
	}
	
	public void setObjMsg(Object obj)
	{
		objMsg = obj;
	}
	
	/**
	 * Event kinds: probe added, removed, working, failing or disconnected, plus success and
	 * failure pairs for the commands.
	 */
	public static enum EEventType
	{
		NONE,
		ADD_PROBE_EVENT,
		DELETE_PROBE_EVENT,
		PROBE_WORK_NORMALLY_EVENT,
		PROBE_WORK_ABNORMALLY_EVENT,
		PROBE_DISCONNECT_EVENT,
		SET_AP_INFO_SUCESS_EVENT,
		SET_AP_INFO_FAIL_EVENT,
		SET_DISCONNECT_CMD_SUCESS_EVENT,
		SET_DISCONNECT_CMD_FAIL_EVENT,
		SET_TOCO_BASELINE_CMD_SUCCESS_EVENT,
		SET_TOCO_BASELINE_CMD_FAIL_EVENT,
		SET_TOCO_TOZERO_CMD_SUCCESS_EVENT,
		SET_TOCO_TOZERO_CMD_FAIL_EVENT,
		MAC_ADDRESS_NOT_AUTHOR
	}
}
