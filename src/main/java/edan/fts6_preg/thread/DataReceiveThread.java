/*
 * Polls the data source once a second for four probe readings and appends each sample, as a
 * FetalParameter, to the FetalMonitorConfig singleton once any reading has appeared. When updating
 * is enabled, it also passes the source to every attached observer. The source is held in a static
 * field, so setDataSource on any instance changes what every running thread reads. attach, detach
 * and the notify loop all lock on the thread object. close sets the stop flag and interrupts the
 * one-second sleep so the loop can end.
 */
package edan.fts6_preg.thread;

import edan.common.FunHelper;
import edan.common.bean.DemoData;
import edan.common.bean.FetalParameter;
import edan.common.bean.IDataSource;
import edan.common.bean.PatientDataManager;
import edan.fts6_preg.config.FetalMonitorConfig;
import edan.fts6_preg.view.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取探头数据线程
 */
public class DataReceiveThread extends Thread {

    /**
     * 数据来源
     */
    public enum EDataSource {
        DEMO_DATA, REAL_DATA
    }

    /**
     * Static and shared by every instance; whichever setDataSource call ran last decides where all
     * threads read from.
     */
    private static IDataSource objSource;
    /**
     * Static start gate: once any reading is non-null it becomes true, and nothing in this class
     * sets it back to false, so later all-null samples are still recorded.
     */
    private static boolean mbStartDraw;

    /**
     * 接口列表
     */
    private List<Observer> mListeners = null;

    /**
     * 是否关闭参数
     */
    private boolean isCancellabe = false;

    /**
     * 是否更新UI的参数
     */
    private boolean isUpdated = false;

    /**
     * 初始化参数，设置成真实的数据
     */
    public DataReceiveThread() {
        mListeners = new ArrayList<Observer>();
        // New threads default to patient data; switch to demo data with setDataSource before
        // start.
        setDataSource(EDataSource.REAL_DATA);
    }

    /**
     * 设置数据类型
     * 
     * @param ds 数据来源
     */
    public void setDataSource(EDataSource ds) {

        // Any value other than REAL_DATA, including null, selects the demo source.
        if (ds == EDataSource.REAL_DATA) {
            objSource = PatientDataManager.getInstance();
        } else {
            objSource = DemoData.getInstance();
        }

    }

    /**
     * 将当前在线程中运行的对象添加进接口列表
     */
    public void attach(Observer o) {
        if (o == null) {
            return;
        }

        // Same lock as the notify loop in run, so the list is not changed while observers are
        // being called.
        synchronized (this) {
            // A second attach of the same observer is ignored, so it is notified only once per
            // cycle.
            if (!mListeners.contains(o)) {
                mListeners.add(o);
            }
        }
    }

    /**
     * 从接口列表中移除当前线程中运行的对象
     * 
     * @param o 观察者
     */
    public void detach(Observer o) {
        if (o == null) {
            return;
        }

        synchronized (this) {
            mListeners.remove(o);
        }
    }

    @Override
    public void run() {
        while (!isCancellabe) {
            try {
                Integer US1Value = objSource.getUS1ProbeParameter(); // 获取探头数据值
                Integer US2Value = objSource.getUS2ProbeParameter();
                Integer TOCOValue = objSource.getTOCOProbeParameter();
                Integer AFMvalue = objSource.getAFMProbeParameter();
                // Samples are skipped until at least one of the four probes returns a value.
                if (!mbStartDraw && (US1Value != null || US2Value != null || TOCOValue != null || AFMvalue != null)) {
                    mbStartDraw = true;
                }

                if (mbStartDraw) {
                    // 更新胎心率参数
                    FetalParameter param = new FetalParameter(US1Value, US2Value, TOCOValue, AFMvalue);
                    // One parameter is appended per cycle, and it may hold null for probes that
                    // gave no value.
                    FetalMonitorConfig.getInstance().add(param);
                    // isUpdated starts false, so observers get nothing until setUpdated(true) is
                    // called.
                    if (isUpdated) {
                        synchronized (this) {
                            for (int i = 0; i < mListeners.size(); i++) {
                                // Observers run on this background thread while the lock is held.
                                mListeners.get(i).update(objSource);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // An exception is logged and the loop carries on with the next cycle.
                FunHelper.PrintException(e, "DataReceiveThread");
            } finally {
                try {
                    // The sleep is in finally so the one-second pace holds even after an
                    // exception; an interrupt from close is swallowed here and the loop condition
                    // then ends it.
                    sleep(1000);
                } catch (Exception e) {
                }
            }
        }
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public void close() {
        // The flag is set before the interrupt so the woken loop sees it and exits.
        isCancellabe = true;
        interrupt();
    }

}
