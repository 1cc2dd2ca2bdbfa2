/*
 * Keeps, in one eager singleton, the latest live value for each probe and each probe's WLAN and
 * ultrasound signal state, written by its setters. Each getter first asks NetDeviceManager whether
 * the matching device works normally and returns the stored value only then. Otherwise readings
 * come back null and signals UnKnown, so callers see no stored value from a device reported as not
 * working.
 */
package edan.common.bean;

import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.protocol.fts6Probe.EProbeWlanSignal;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUs;

public class PatientDataManager implements IDataSource {
	
	private static PatientDataManager mPatientManager = new PatientDataManager();
	
	public static PatientDataManager getInstance() {
		return mPatientManager;
	}
	
	private PatientDataManager() {
	}
	
	/**
	 * Each holds 0xFF (255) until its first set call, and that value is returned as is if the
	 * device is working before any reading arrives.
	 */
	private int US1ProbeParameter = 0xFF;
	private int US2ProbeParameter = 0xFF;
	private int TOCOProbeParameter = 0xFF;
	private int AFMProbeParameter = 0xFF;
	private EProbeWlanSignal mUS1WlanSignal = EProbeWlanSignal.UnKnown;
	private EProbeWlanSignal mUS2WlanSignal = EProbeWlanSignal.UnKnown;
	private EProbeWlanSignal mTocoWlanSignal = EProbeWlanSignal.UnKnown;
	private FtsUs.EUsSignal mUS1Signal = FtsUs.EUsSignal.UnKnown;
	private FtsUs.EUsSignal mUS2Signal = FtsUs.EUsSignal.UnKnown;
	public void setUS1ProbeParameter(int parameter) {
		US1ProbeParameter = parameter;
	}
	public void setUS2ProbeParameter(int parameter) {
		US2ProbeParameter = parameter;
	}
	public void setTOCOProbeParameter(int parameter) {
		TOCOProbeParameter = parameter;
	}
	public void setAFMProbeParameter(int parameter) {
		AFMProbeParameter = parameter;
	}
	@Override
	public Integer getUS1ProbeParameter() {
		Integer result = null;
		if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_1)) {
			result = US1ProbeParameter;
		}
		return result;
	}

	@Override
	public Integer getUS2ProbeParameter() {
		Integer result = null;
		if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_2)) {
			result = US2ProbeParameter;
		}
		return result;
	}

	@Override
	public Integer getTOCOProbeParameter() {
		Integer result = null;
		if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.TOCO)) {
			result = TOCOProbeParameter;
		}
		return result;
	}

	@Override
	public Integer getAFMProbeParameter() {
		Integer result = null;
		// AFM readings are returned only while the US_1 device works normally.
		if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_1)) {
			result = AFMProbeParameter;
		}	
		return result;
	}
	
	/**
	 * Stores the signal for the given probe type; a null probe type makes the switch throw
	 * NullPointerException.
	 */
	public void setProbeWlanSignal(EProbeWlanSignal signal, EProbeType eProbeType) {
		switch (eProbeType) {
		case ProbeUS1:
			mUS1WlanSignal = signal;
			break;
		case ProbeUS2:
			mUS2WlanSignal = signal;
			break;
		case ProbeTOCO:
			mTocoWlanSignal = signal;
			break;
		}
	}
	@Override
	public EProbeWlanSignal getProbeWlanSignal(EProbeType eProbeType) {
		// Starts as UnKnown, so a probe whose device is not working normally falls through to that
		// value.
		EProbeWlanSignal eWlanSignal = EProbeWlanSignal.UnKnown;
		switch (eProbeType) {
		case ProbeUS1:
			if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_1)) {
				eWlanSignal = mUS1WlanSignal;
			}
			break;
		case ProbeUS2:
			if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_2)) {
				eWlanSignal = mUS2WlanSignal;
			}
			break;
		case ProbeTOCO:
			if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.TOCO)) {
				eWlanSignal = mTocoWlanSignal;
			}
			break;
		}
		return eWlanSignal;
	}

	/**
	 * Only the two ultrasound probes have a stored signal; ProbeTOCO is ignored here and always
	 * reads back as UnKnown from getUsSignal.
	 */
	public void setUsSignal(FtsUs.EUsSignal eUsSignal, EProbeType eProbeType) {
		switch (eProbeType) {
		case ProbeUS1:
			mUS1Signal = eUsSignal;
			break;
		case ProbeUS2:
			mUS2Signal = eUsSignal;
			break;
		}
	}

	@Override
	public FtsUs.EUsSignal getUsSignal(EProbeType eProbeType) {
		FtsUs.EUsSignal eUsSignal = FtsUs.EUsSignal.UnKnown;
		switch (eProbeType) {
		case ProbeUS1:
			if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_1)) {
				eUsSignal = mUS1Signal;
			}
			break;
		case ProbeUS2:
			if (NetDeviceManager.getInstance().IsDeviceWorkNormally(EDeviceType.US_2)) {
				eUsSignal = mUS2Signal;
			}
			break;
		}
		return eUsSignal;
	}    
}
