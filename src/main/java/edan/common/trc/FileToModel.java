/*
 * Bridges a TrcFile on disk and three editable models: HeadModel for header fields, ParaDataModel
 * for the four wave channels and EventDataModel for events. setFileName must come before reading
 * or saving, because TrcFile rejects a null name. readFileToModel lets TrcFile parse the file and
 * then copies its beans into fresh models. saveModelToFile goes the other way: it copies the
 * current models into the TrcFile beans and writes them out.
 */
package edan.common.trc;

import edan.common.FunHelper;
import edan.common.trc.bean.TrcEventBean;
import edan.common.trc.bean.TrcTime;
import edan.common.trc.bean.TrcWaveDataBean;

import java.util.List;

public class FileToModel {

    private String mFileName;

    private TrcFile mTrcFile = new TrcFile();
    private HeadModel mHeadModel = new HeadModel();
    private ParaDataModel mDataModel = new ParaDataModel();
    private EventDataModel mEventDataModel = new EventDataModel();

    /**
     * Also forwards the name to the TrcFile, which is what read and save actually use.
     */
    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
        mTrcFile.setFileName(mFileName);
    }

    /**
     * Returns false when TrcFile.save reports failure or throws, for example on a null file name.
     * The exception is logged, not rethrown.
     */
    public boolean saveModelToFile() {
        modelToContent();
        boolean saved = false;
        try {
            saved = mTrcFile.save();
        } catch (Exception e) {
            FunHelper.PrintException(e, "FileToModel");
        }
        return saved;
    }


    /**
     * Overwrites the TrcFile's header, wave and event beans from the models. Date and time are
     * each wrapped in their own TrcTime through setDate.
     */
    private void modelToContent() {
        mTrcFile.getmTrcHeadInfo().setMajor(mHeadModel.getMajor());
        mTrcFile.getmTrcHeadInfo().setMinor(mHeadModel.getMinor());
        setHeadLen(mHeadModel.getMajor(), mHeadModel.getMinor());
        mTrcFile.getmTrcHeadInfo().getPatient_info().setId(mHeadModel.getId());
        mTrcFile.getmTrcHeadInfo().getPatient_info().setName(mHeadModel.getName());
        mTrcFile.getmTrcHeadInfo().getPatient_info().setAge(mHeadModel.getAge());
        mTrcFile.getmTrcHeadInfo().getPatient_info().setFetation_times(mHeadModel.getFetation_times());
        mTrcFile.getmTrcHeadInfo().getPatient_info().setLabor_times(mHeadModel.getLabor_times());

        TrcTime mDate = new TrcTime();
        mDate.setDate(mHeadModel.getDate());

        TrcTime mTime = new TrcTime();
        mTime.setDate(mHeadModel.getTime());

        mTrcFile.getmTrcHeadInfo().getMonitor_info().setDate(mDate);
        mTrcFile.getmTrcHeadInfo().getMonitor_info().setTime(mTime);
        mTrcFile.getmTrcHeadInfo().getMonitor_info().setTime_len(mHeadModel.getTime_len());
        mTrcFile.getmTrcHeadInfo().getMonitor_info().setGes_week(mHeadModel.getGes_week());
        mTrcFile.getmTrcHeadInfo().getMonitor_info().setGes_day(mHeadModel.getGes_day());
        mTrcFile.getmTrcHeadInfo().setDot_count(mHeadModel.getDot_count());
        mTrcFile.getmTrcHeadInfo().setEvent_count(mHeadModel.getEvent_count());
        // The wave group length follows the header dot count. Each channel list is wrapped in a
        // new TrcWaveDataBean, so a null list in the model is passed on as null data.
        mTrcFile.getmTrcWaveDataDroup().setLen(mHeadModel.getDot_count());
        mTrcFile.getmTrcWaveDataDroup().setmFHR1Bean(getTrcWaveDataBean(mDataModel.getmFHR1()));
        mTrcFile.getmTrcWaveDataDroup().setmFHR2Bean(getTrcWaveDataBean(mDataModel.getmFHR2()));
        mTrcFile.getmTrcWaveDataDroup().setmUABean(getTrcWaveDataBean(mDataModel.getmUA()));
        mTrcFile.getmTrcWaveDataDroup().setmAFMBean(getTrcWaveDataBean(mDataModel.getmAFM()));
        setEventLen(mHeadModel.getMajor(), mHeadModel.getMinor());
        // getEventGroup builds a new group on each call, so it runs twice here. When the event
        // model is empty it returns null, and the TrcFile group is given null event beans.
        mTrcFile.getmTrcEventGroup().setmEventBeans(mEventDataModel.getEventGroup() == null ? null : mEventDataModel.getEventGroup().getmEventBeans());
    }

    /**
     * Ignores the version; the event length is always TrcEventBean.SIZE.
     */
    private void setEventLen(int major, int minor) {
        mTrcFile.getmTrcEventGroup().setLen(TrcEventBean.SIZE);
    }


    private void setHeadLen(int Major, int Minor) {

    }

    private TrcWaveDataBean getTrcWaveDataBean(List<Integer> data) {
        TrcWaveDataBean waveDataBean = new TrcWaveDataBean();
        waveDataBean.setData(data);
        return waveDataBean;
    }

    /**
     * Returns what TrcFile.read reports. Exceptions from reading or copying, such as a null file
     * name, are logged and give false.
     */
    public boolean readFileToModel() {
        boolean readOk = false;
        try {
            readOk = mTrcFile.read();
            contentToModel();
        } catch (Exception e) {
            FunHelper.PrintException(e, "FileToModel");
        }

        return readOk;
    }

    /**
     * The head and wave models are replaced by new instances, so references obtained earlier from
     * the getters no longer see the loaded data.
     */
    private void contentToModel() {
        if (mTrcFile.getmTrcHeadInfo() != null) {
            mHeadModel = new HeadModel();
            mHeadModel.setMajor(mTrcFile.getmTrcHeadInfo().getMajor());
            mHeadModel.setMinor(mTrcFile.getmTrcHeadInfo().getMinor());
            mHeadModel.setId(mTrcFile.getmTrcHeadInfo().getPatient_info().getId());
            mHeadModel.setName(mTrcFile.getmTrcHeadInfo().getPatient_info().getName());
            mHeadModel.setAge(mTrcFile.getmTrcHeadInfo().getPatient_info().getAge());
            mHeadModel.setFetation_times(mTrcFile.getmTrcHeadInfo().getPatient_info().getFetation_times());
            mHeadModel.setLabor_times(mTrcFile.getmTrcHeadInfo().getPatient_info().getLabor_times());
            mHeadModel.setDate(mTrcFile.getmTrcHeadInfo().getMonitor_info().getDate().getDate());
            mHeadModel.setTime(mTrcFile.getmTrcHeadInfo().getMonitor_info().getTime().getDate());
            mHeadModel.setTime_len(mTrcFile.getmTrcHeadInfo().getMonitor_info().getTime_len());
            mHeadModel.setDot_count(mTrcFile.getmTrcHeadInfo().getDot_count());
            mHeadModel.setEvent_count(mTrcFile.getmTrcHeadInfo().getEvent_count());
            mHeadModel.setGes_week(mTrcFile.getmTrcHeadInfo().getMonitor_info().getGes_week());
            mHeadModel.setGes_day(mTrcFile.getmTrcHeadInfo().getMonitor_info().getGes_day());
        }

        if (mTrcFile.getmTrcWaveDataDroup() != null) {
            // ParaDataModel keeps its lists null if any channel's list is null.
            mDataModel = new ParaDataModel();
            mDataModel.setWaveDataSource(mTrcFile.getmTrcWaveDataDroup().getmFHR1Bean().getListData(),
                    mTrcFile.getmTrcWaveDataDroup().getmFHR2Bean().getListData(),
                    mTrcFile.getmTrcWaveDataDroup().getmUABean().getListData(),
                    mTrcFile.getmTrcWaveDataDroup().getmAFMBean().getListData());
        }

        // The event model is replaced only when the file had events. Otherwise the previous event
        // model, with whatever it held, stays in place.
        if (!mTrcFile.getmTrcEventGroup().isEmpty()) {
            mEventDataModel = new EventDataModel();
            setEventLen(mTrcFile.getmTrcHeadInfo().getMajor(), mTrcFile.getmTrcHeadInfo().getMinor());
            mEventDataModel.setEventData(mTrcFile.getmTrcEventGroup());
        }
    }

    public HeadModel getmHeadModel() {
        if (mHeadModel == null) {
            mHeadModel = new HeadModel();
        }
        return mHeadModel;
    }

    public ParaDataModel getmDataModel() {
        if (mDataModel == null) {
            mDataModel = new ParaDataModel();
        }
        return mDataModel;
    }

    public EventDataModel getmEventDataModel() {
        if (mEventDataModel == null) {
            mEventDataModel = new EventDataModel();
        }
        return mEventDataModel;
    }

    public String getmFileName() {
        return mFileName;
    }
}
