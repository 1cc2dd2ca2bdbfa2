/*
 * Collects a recording's patient details, start time, wave samples and events into the FileToModel
 * held in mFileToModel, and reads them back out of it. Setters copy values into its head, data and
 * event models, and save() and read() hand off to saveModelToFile and readFileToModel. After that,
 * the getters rebuild beans and lists from whatever the model holds. Wave channels are chosen by
 * wave_type 0 to 3 in both directions: setWaveData splits each sample into four parallel integer
 * lists, and getWaveData returns one of them.
 */
package edan.common.trc;

import edan.common.bean.EventBean;
import edan.common.bean.FetalParameter;
import edan.common.bean.PatFormBean;
import edan.common.bean.StartTime;
import edan.common.utility.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TrcFileService {
	/**
	 * Single model shared by every method; its state outlives each call, so getters after read()
	 * see the loaded contents and getters after the setters see what was set.
	 */
	private FileToModel mFileToModel = new FileToModel();


	public void setFileName(String name) {
		mFileToModel.setFileName(name);

	}
	public void setVertion(int major,int minor) {
		mFileToModel.getmHeadModel().setMajor(major);
		mFileToModel.getmHeadModel().setMinor(minor);
	}
	// wave_type: 0 = FHR1, 1 = FHR2, 2 = TOCO, 3 = AFM
	public int getData(FetalParameter FetalPar,int wave_type){
		// Unboxes the chosen channel; a null channel or any wave_type outside 0 to 3 ends at the
		// fallback below, e.g. wave_type 4 gives 255.
		switch (wave_type) {
		case 0:
			if(FetalPar.getFHR1() != null)
				return FetalPar.getFHR1();
			break;
		case 1:
			if(FetalPar.getFHR2() != null)
				return FetalPar.getFHR2();
			break;

		case 2:
			if(FetalPar.getTOCO() != null)
				return FetalPar.getTOCO();
			break;
		case 3:
			if(FetalPar.getAFM() != null)
				return FetalPar.getAFM();
			break;

		}
		// value used when the channel has no data
		return 255;
	}
	public void setPatientInfo(PatFormBean patient) {
		mFileToModel.getmHeadModel().setId(String.valueOf(patient.getId()));
		mFileToModel.getmHeadModel().setName(patient.getName());
		mFileToModel.getmHeadModel().setAge(patient.getAge());
		mFileToModel.getmHeadModel().setFetation_times(patient.getFetation_times());
		mFileToModel.getmHeadModel().setLabor_times(patient.getLabor_times());
		mFileToModel.getmHeadModel().setGes_week(patient.getGes_week());
		mFileToModel.getmHeadModel().setGes_day(patient.getGes_day());

	}
	public void setMonitorTime(StartTime starttime) {
		mFileToModel.getmHeadModel().setDate(starttime.getStartMonitorTime());
		mFileToModel.getmHeadModel().setTime(starttime.getStartMonitorTime());
	}
	public void setWaveData(List<FetalParameter> list) { 
		// Null or empty input zeroes both lengths and returns without touching the data model, so
		// any earlier wave lists stay in it.
		if(list == null || list.size()==0){
			mFileToModel.getmHeadModel().setTime_len(0);
			mFileToModel.getmHeadModel().setDot_count(0);
			return;
		}

		List<FetalParameter> tmpList = new ArrayList<FetalParameter>();
		List<Integer> mFHR1;
		List<Integer> mFHR2;
		List<Integer> mUA;
		List<Integer> mAFM;

		tmpList.addAll(list);		
		int num  = tmpList.size();
		// Each pass yields one value per sample, so all four lists share the input's length; with
		// three samples whose FHR2 is null, mFHR2 becomes [255, 255, 255].
		mFHR1 =	initWaveData(tmpList, 0);
		mFHR2 =	initWaveData(tmpList, 1);
		mUA = initWaveData(tmpList, 2);
		mAFM = initWaveData(tmpList, 3);

		mFileToModel.getmDataModel().setWaveDataSource(mFHR1, mFHR2, mUA, mAFM);

		// Time length and dot count both equal the sample count, e.g. 240 samples set both to 240;
		// getRecordLen reads the former back.
		mFileToModel.getmHeadModel().setTime_len(num);
		mFileToModel.getmHeadModel().setDot_count(num);
	}
	
	private List<Integer> initWaveData(List<FetalParameter> fetalParList, int wave_type) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < fetalParList.size(); i++) {
			result.add(getData(fetalParList.get(i), wave_type));
		}
		return result;
	}

	public void setEventData(List<EventBean> alarmEvent,
			List<EventBean> zeroEvent, List<EventBean> moveEvent,List<EventBean> loginEvent) {	
		mFileToModel.getmEventDataModel().setLoginEvent(loginEvent);
		mFileToModel.getmEventDataModel().setAlarmEvent(alarmEvent);
		mFileToModel.getmEventDataModel().setZeroEvent(zeroEvent);
		mFileToModel.getmEventDataModel().setMoveEvent(moveEvent);

		// Sum of the four list sizes, e.g. 2 alarm, 0 zero, 1 move and 1 login events give 4; a
		// null list makes size() throw here, after the event model has already been given the
		// lists.
		int count = alarmEvent.size() + zeroEvent.size() + moveEvent.size() + loginEvent.size();
		mFileToModel.getmHeadModel().setEvent_count(count);				

	}
	public boolean save() {
		return mFileToModel.saveModelToFile();
	}
	public boolean read() {
		return mFileToModel.readFileToModel();
	}
	public PatFormBean getPatFormBean() {
		// The stored id is parsed back to an int, so an id that is not a decimal number throws
		// NumberFormatException.
		if(mFileToModel.getmHeadModel() == null)
			return null;
		else
			return new PatFormBean(Integer.parseInt(mFileToModel.getmHeadModel().getId()),
					mFileToModel.getmHeadModel().getName(),
					mFileToModel.getmHeadModel().getAge(),
					mFileToModel.getmHeadModel().getFetation_times(),
					mFileToModel.getmHeadModel().getLabor_times(),
					mFileToModel.getmFileName(),
					DateUtils.getTime(mFileToModel.getmHeadModel().getDate()),
					null,
					mFileToModel.getmHeadModel().getGes_week(),
					mFileToModel.getmHeadModel().getGes_day()
					);
	}

	public List<Integer> getWaveData(int wave_type) {
		List<Integer> list = new ArrayList<Integer>();
		// Copies the chosen channel into a new list, so changes to the result do not reach the
		// model; an absent channel or unknown wave_type yields an empty list.
		switch (wave_type) {
		case 0:
			if(mFileToModel.getmDataModel().getmFHR1() != null)
				list.addAll(mFileToModel.getmDataModel().getmFHR1());
			break;
		case 1:
			if(mFileToModel.getmDataModel().getmFHR2() != null)
				list.addAll(mFileToModel.getmDataModel().getmFHR2());
			break;

		case 2:
			if(mFileToModel.getmDataModel().getmUA() != null)
				list.addAll(mFileToModel.getmDataModel().getmUA());
			break;
		case 3:
			if(mFileToModel.getmDataModel().getmAFM() != null)
				list.addAll(mFileToModel.getmDataModel().getmAFM());
			break;

		}

		return list;
	}

	public List<EventBean> getMoveEventData() {
		List<EventBean> list = new ArrayList<EventBean>();
		// Returns the event model's list itself rather than a copy made here, unlike getWaveData;
		// the new empty list is used only when that list is null.
		if(mFileToModel.getmEventDataModel().getmMoveEventBeans() != null)
			return mFileToModel.getmEventDataModel().getmMoveEventBeans();
		return list;
	}

	public List<EventBean> getZeroEventData() {
		List<EventBean> list = new ArrayList<EventBean>();
		if(mFileToModel.getmEventDataModel().getmZeroEventBeans() != null)
			return mFileToModel.getmEventDataModel().getmZeroEventBeans();
		return list;
	}

	public List<EventBean> getAlarmEventData() {
		List<EventBean> list = new ArrayList<EventBean>();
		if(mFileToModel.getmEventDataModel().getmAlarmEventBeans() != null)
			return mFileToModel.getmEventDataModel().getmAlarmEventBeans();
		return list;
	}

	public StartTime getStartTime() {
		return mFileToModel.getmHeadModel().getMonitorTime();
	}

	public int getRecordLen() {
		return mFileToModel.getmHeadModel().getTime_len();
	}

}
