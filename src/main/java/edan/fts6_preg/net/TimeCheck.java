package edan.fts6_preg.net;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时检查：start(次数, 间隔毫秒) 后每个间隔调用一次 doTimerCheckWork()，
 * 满次数仍未 exit() 时调用 doTimeOutWork()（例如 12 次 × 500 ms 即 6 s 超时）。
 * 子类一般在 doTimeOutWork 里调用 exit() 关闭定时器。
 */
public abstract class TimeCheck {
    private Timer mTimer = null;
    private int mCheckTimes = 0;
    private int mCount = 0;

    /** 每个间隔要做的检查 */
    public abstract void doTimerCheckWork();

    /** 超时处理 */
    public abstract void doTimeOutWork();

    /**
     * @param checkTimes 检查次数，超过后判为超时
     * @param intervalMs 每次检查的间隔（毫秒）
     */
    public synchronized void start(int checkTimes, int intervalMs) {
        exit();
        mCheckTimes = Math.max(1, checkTimes);
        mCount = 0;
        long period = Math.max(1, intervalMs);
        mTimer = new Timer("TimeCheck", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, period, period);
    }

    /** 关闭定时器 */
    public synchronized void exit() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void tick() {
        boolean timeout;
        synchronized (this) {
            if (mTimer == null) {
                return;
            }
            mCount++;
            timeout = mCount >= mCheckTimes;
            if (timeout) {
                // 没有 exit 时下一轮重新计数
                mCount = 0;
            }
        }
        doTimerCheckWork();
        if (timeout) {
            doTimeOutWork();
        }
    }
}
