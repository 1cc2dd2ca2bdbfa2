/*
 * Timer for one command id: its periodic check does nothing, and on timeout it calls the inherited
 * exit() and then reports ASK_TIMEOUT for that id to SendCmdStatus, which ignores ids no longer
 * listed.
 */
package edan.fts6_preg.net.protocol;

import edan.common.FunHelper;
import edan.fts6_preg.net.TimeCheck;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;

class CmdAskTimeoutTimeCheck extends TimeCheck {
    short miCmdId = 0;

    public CmdAskTimeoutTimeCheck(short iCmdId) {
        super();
        miCmdId = iCmdId;
    }

    @Override
    public void doTimerCheckWork() {
    }

    @Override
    public void doTimeOutWork() {
        FunHelper.PrintException("ask time out, send again ", "fts");
        exit();
        SendCmdStatus.getInstance().SetCmdStatus(FtsControl.ESendStatus.ASK_TIMEOUT, miCmdId);
    }

}
