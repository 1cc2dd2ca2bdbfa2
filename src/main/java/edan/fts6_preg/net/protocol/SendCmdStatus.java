/*
 * Keeps a process-wide list of sent commands, each paired with its own handleThread, and routes
 * status updates to those threads by command id. AddCmdToList starts the thread before the entry
 * is listed, and SetCmdStatus ignores ids not yet or no longer in the list. Every list access is
 * synchronized on the singleton.
 */
package edan.fts6_preg.net.protocol;

import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;

import java.util.ArrayList;

public class SendCmdStatus {
    public static class CmdInfo {
        public short miCmdId = 0;
        public EDeviceType meDeviceType;
        public short miFrameType = 0;
        public FtsControl.ESendStatus meSendStatus;
        public byte[] marrData = null;
        public handleThread mThread = null;
    }

    private static SendCmdStatus mSendStatusTask = new SendCmdStatus();
    private ArrayList<CmdInfo> mSendCmdList = new ArrayList<>();

    public static SendCmdStatus getInstance() {
        return mSendStatusTask;
    }

    public void AddCmdToList(CmdInfo cmd) {
        cmd.mThread = new handleThread(cmd);
        cmd.mThread.start();
        synchronized (this) {
            mSendCmdList.add(cmd);
        }
    }

    public void SetCmdStatus(FtsControl.ESendStatus iSendStatus, short iCmdId) {
        CmdInfo cmd = FindCmdFromList(iCmdId);
        if (null == cmd) {
            return;
        }
        cmd.mThread.SetCmdStatus(iSendStatus, iCmdId);
    }

    /**
     * Closes and removes every entry with the id, so duplicates added under one id are all
     * removed; i-- keeps the loop from skipping the element shifted into the removed slot.
     */
    public void RemoveCmdFromList(short iCmdId) {
        synchronized (this) {
            for (int i = 0; i < mSendCmdList.size(); ++i) {
                if (mSendCmdList.get(i).miCmdId == iCmdId) {
                    mSendCmdList.get(i).mThread.close();
                    mSendCmdList.remove(i--);
                }
            }
        }
    }

    /**
     * Returns the first entry with the id, or null when none matches.
     */
    public CmdInfo FindCmdFromList(short iCmdId) {
        synchronized (this) {
            for (int i = 0; i < mSendCmdList.size(); ++i) {
                if (mSendCmdList.get(i).miCmdId == iCmdId) {
                    return mSendCmdList.get(i);
                }
            }
        }
        return null;
    }
}
