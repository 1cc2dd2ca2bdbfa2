/*
 * Process-wide singleton that keeps the application Context and the current patient record
 * (PatFormBean) for other code to reach through getInstance. getContext returns null until init or
 * setContext has run, and setPatientData replaces the held record rather than copying it.
 */
package edan.fts6_preg.application;

import android.content.Context;

import edan.common.bean.PatFormBean;

/**
 * Application的容器
 *
 */
public class ApplicationData {

	private static ApplicationData mData = new ApplicationData();
	
	private Context mContext;
	
	//病人信息
	private PatFormBean m_objPatientData = new PatFormBean();
	
	private ApplicationData(){
		
	}
	
	public void init(Context appContext){
		mContext = appContext;
	}
	
	public static ApplicationData getInstance(){
		return mData;
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public PatFormBean getPatientData() {
		return m_objPatientData;
	}

	public void setPatientData(PatFormBean m_objPatientData) {
		this.m_objPatientData = m_objPatientData;
	}
}
