/*
 * Callback contract that receives a task id as a string.
 */
package com.evvetra.system.etx.server.date;

public interface ITaskIdListener {
	public void setTaskId(String taskId);
}
