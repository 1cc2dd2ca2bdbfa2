/*
 * Serializable snapshot of one set of fetal readings: two heart rates, TOCO and AFM, held as
 * Integer so that null is possible.
 */
package edan.common.bean;

import java.io.Serializable;

public class FetalParameter implements Serializable {
	private static final long serialVersionUID = -8792392873442969886L;

	/**
	 * The 255 initial values are always overwritten by the only constructor, so a field holds 255
	 * only when that value is passed in.
	 */
	private Integer mFetalHR1 = 255;
	private Integer mFetalHR2 = 255;
	private Integer mToco = 255;
	private Integer mAFM = 255;
	
	public FetalParameter(Integer FetalHR1, Integer FetalHR2, Integer Toco, Integer AFM) {
		this.mFetalHR1 = FetalHR1;
		this.mFetalHR2 = FetalHR2;
		this.mToco = Toco;
		this.mAFM = AFM;
	}
	
	public Integer getFHR1() {
		return mFetalHR1;
	}
	
	public Integer getFHR2() {
		return mFetalHR2;
	}
	
	public Integer getTOCO() {
		return mToco;
	}
	public void setTOCO(Integer value) {
		mToco = value;
	}
	
	public Integer getAFM() {
		return mAFM;
	}

	@Override
	public String toString() {
		return "FetalParameter [mFetalHR1=" + mFetalHR1 + ", mFetalHR2="
				+ mFetalHR2 + ", mToco=" + mToco + ", mAFM=" + mAFM + "]";
	}


}
