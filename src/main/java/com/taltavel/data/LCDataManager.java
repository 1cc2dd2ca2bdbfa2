/*
 * Holds the latest fetal monitor readings in one process-wide instance. Writers store values
 * through the setters, and both samplers read them through the data-source interface. No field is
 * volatile or locked, so a polling thread sees whatever value it reads at that moment.
 */
package com.taltavel.data;

public class LCDataManager implements LCIDataSource {

	private static LCDataManager mPatientManager = new LCDataManager();
	/**
	 * All three parameters start at 0xff, and they keep that value until a setter stores a
	 * reading.
	 */
	private int fhrParameter = 0xff;
	private int TOCOParameter = 0xff;
	private int AFMParameter = 0xff;

	private int status1;
	private int status2;
	private LCDataManager() {
	}

	public static LCDataManager getInstance() {
		return mPatientManager;
	}

	public void setFhrParameter(int fhrParameter) {
		this.fhrParameter = fhrParameter;
	}

	public void setTOCOParameter(int tOCOParameter) {
		TOCOParameter = tOCOParameter;
	}

	public void setAFMParameter(int aFMParameter) {
		AFMParameter = aFMParameter;
	}

	@Override
	public Integer getFhrParameter() {
		return fhrParameter;
	}
	@Override
	public Integer getTOCOParameter() {
		return TOCOParameter;
	}

	@Override
	public Integer getAFMParameter() {
		return AFMParameter;
	}

    @Override
    public int getStatus1() {
        return status1;
    }

    @Override
    public int getStatus2() {
	    return status2;
    }

    public void setStatus1(int status1) {
        this.status1 = status1;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

}
