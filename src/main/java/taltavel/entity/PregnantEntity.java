/*
 * A plain serializable holder of five String and two int values, with a getter and setter for each
 * and no validation. It declares no serialVersionUID, so the JVM derives one from the class shape,
 * and adding or changing members makes earlier serialized instances unreadable.
 */
package taltavel.entity;

import java.io.Serializable;

public class PregnantEntity implements Serializable{
	
	//孕妇名字
	private String GRVAIDA_NAME;
	
	//孕妇预产期
	private String GESTATION_DATE;
	
	//孕妇id
	private String MEMBER_ID;
	
	/**
	 * A primitive int, so it reads 0 when never set rather than null.
	 */
	private int ID;

	private String GRVAIDA_AGE;

	//孕妇绑定的设备
	private String bindDeviceId;

	//训练主任推送 为是否强制建档 1强制 0不
	private int isForceCheck;
	
	public String getGRVAIDA_NAME() {
		return GRVAIDA_NAME;
	}
	public void setGRVAIDA_NAME(String gRVAIDA_NAME) {
		GRVAIDA_NAME = gRVAIDA_NAME;
	}
	public String getGESTATION_DATE() {
		return GESTATION_DATE;
	}
	public void setGESTATION_DATE(String gESTATION_DATE) {
		GESTATION_DATE = gESTATION_DATE;
	}
	
	public String getMEMBER_ID() {
		return MEMBER_ID;
	}
	public void setMEMBER_ID(String mEMBER_ID) {
		MEMBER_ID = mEMBER_ID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}

	public String getGRVAIDA_AGE() {
		return GRVAIDA_AGE;
	}
	/**
	 * The parameter shadows the field here, unlike in the other setters, so this. is required for
	 * the assignment to take effect.
	 */
	public void setGRVAIDA_AGE(String GRVAIDA_AGE) {
		this.GRVAIDA_AGE = GRVAIDA_AGE;
	}

	public String getBindDeviceId() {
		return bindDeviceId;
	}

	public void setBindDeviceId(String bindDeviceId) {
		this.bindDeviceId = bindDeviceId;
	}

	public int getIsForceCheck() {
		return isForceCheck;
	}

	/**
	 * Stores any int; nothing limits it to the 1 or 0 described on the field.
	 */
	public void setIsForceCheck(int isForceCheck) {
		this.isForceCheck = isForceCheck;
	}
}
