/*
 * Source of the latest Integer reading for each probe, which implementations may return as null.
 * It also reports each probe's WLAN and ultrasound signal state. DemoData and PatientDataManager
 * implement it.
 */
package edan.common.bean;

import edan.fts6_preg.net.protocol.fts6Probe.EProbeWlanSignal;
import edan.fts6_preg.net.protocol.fts6Probe.FtsUs;

public interface IDataSource {
	public enum EProbeType { ProbeUS1, ProbeUS2, ProbeTOCO }
	public Integer getUS1ProbeParameter();
	public Integer getUS2ProbeParameter();
	public Integer getTOCOProbeParameter();
	public Integer getAFMProbeParameter();
	public EProbeWlanSignal getProbeWlanSignal(EProbeType eProbeType);
	public FtsUs.EUsSignal getUsSignal(EProbeType eProbeType);

}
