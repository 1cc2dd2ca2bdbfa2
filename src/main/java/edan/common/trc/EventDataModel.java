/*
 * Collects trace events into four typed lists (login, alarm, zero and move) and converts between
 * them and a TrcEventGroup. getEventGroup flattens the lists into one new group for saving.
 * setEventData(TrcEventGroup) clears every list and sorts a loaded group's events back into them
 * by event type. The lists are held by reference, so the setters share the caller's list and
 * clear() empties that list too.
 */
package edan.common.trc;

import edan.common.bean.EventBean;
import edan.common.trc.bean.TrcEventBean;
import edan.common.trc.bean.TrcEventGroup;

import java.util.ArrayList;
import java.util.List;

public class EventDataModel {

    private List<EventBean> loginBean = new ArrayList<>();               // 登录事件
    private List<EventBean> mAlarmEventBeans = new ArrayList<>();           // 报警事件
    private List<EventBean> mZeroEventBeans = new ArrayList<>();           // 清0事件
    private List<EventBean> mMoveEventBeans = new ArrayList<>();           // 移动事件

    /**
     * Keeps the given list itself, not a copy. A null list makes getEventGroup and clear throw,
     * since both call methods on every list.
     */
    public void setLoginEvent(List<EventBean> loginBean) {
        this.loginBean = loginBean;
    }

    public void setAlarmEvent(List<EventBean> mAlarmEventBeans) {
        this.mAlarmEventBeans = mAlarmEventBeans;
    }

    public void setZeroEvent(List<EventBean> mZeroEventBeans) {
        this.mZeroEventBeans = mZeroEventBeans;
    }

    public void setMoveEvent(List<EventBean> mMoveEventBeans) {
        this.mMoveEventBeans = mMoveEventBeans;
    }

    /**
     * Builds a fresh group on every call, adding zero, move, alarm and then login events in that
     * order. It returns null rather than an empty group when all four lists are empty.
     */
    public TrcEventGroup getEventGroup() {
        TrcEventGroup mEventGroup = new TrcEventGroup();
        setEventData(mEventGroup, mZeroEventBeans);
        setEventData(mEventGroup, mMoveEventBeans);
        setEventData(mEventGroup, mAlarmEventBeans);
        setEventData(mEventGroup, loginBean);
        if (mEventGroup.isEmpty()) {
            return null;
        } else {
            return mEventGroup;
        }
    }

    private void setEventData(TrcEventGroup mTrcEventGroup, List<EventBean> mEventBeans) {
        if (mEventBeans.size() != 0) {
            for (EventBean mEventBean : mEventBeans) {
                mTrcEventGroup.add(mEventBean.getTrcEventBean());
            }
        }
    }

    /**
     * Clears first, so a second load replaces the events rather than appending to them. Type 1065
     * goes to the alarm list, 257 to zero and 258 to move. Any other type is dropped, so the login
     * list always ends up empty here.
     */
    public void setEventData(TrcEventGroup mTrcEventGroup) {
        clear();
        for (TrcEventBean mTrcEventBean : mTrcEventGroup.getmEventBeans()) {
            // 其他类型的事件不转换
            switch (mTrcEventBean.getEventType()) {
                case 1065:
                    convertTrcEvent(mTrcEventBean, mAlarmEventBeans);
                    break;
                case 257:
                    convertTrcEvent(mTrcEventBean, mZeroEventBeans);
                    break;
                case 258:
                    convertTrcEvent(mTrcEventBean, mMoveEventBeans);
                    break;
            }
        }
    }

    private void convertTrcEvent(TrcEventBean mTrcEventBeans, List<EventBean> mEvents) {
        mEvents.add(new EventBean(mTrcEventBeans));
    }

    public void clear() {
        loginBean.clear();
        mZeroEventBeans.clear();
        mMoveEventBeans.clear();
        mAlarmEventBeans.clear();
    }

    public List<EventBean> getmMoveEventBeans() {
        return mMoveEventBeans;
    }
    public List<EventBean> getmAlarmEventBeans() {
        return mAlarmEventBeans;
    }
    public List<EventBean> getmZeroEventBeans() {
        return mZeroEventBeans;
    }
}
