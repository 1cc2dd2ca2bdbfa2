/*
 * Callback through which a task identifier string is handed over.
 */
package com.evvetra.system.etx.server;

public interface ITaskIdListener {
    void setTaskId(String taskId);
}
