/*
 * Callback that receives a command task ID; NetDeviceManager stores one per device and finds
 * devices by its identity.
 */
package edan.fts6_preg.net;

public interface ITaskIdListener {
	/** 设置下发命令ID */
	void setTaskId(String taskId);
}
