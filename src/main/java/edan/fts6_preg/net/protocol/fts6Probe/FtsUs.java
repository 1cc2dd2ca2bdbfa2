/*
 * Decodes a probe status record made of type-length-value entries into fetal heart rate, movement
 * strength, battery, WLAN and ultrasound signal states, and keeps them in fields for the getters.
 * Init walks the entries with a read cursor inherited from FtsData, and the tag of each entry
 * picks which field it overwrites. Fields not present in a record keep their earlier values, so a
 * record carrying only tag 129 updates the heart rate alone.
 */
package edan.fts6_preg.net.protocol.fts6Probe;

import edan.common.utility.ConvertUtils;

public class FtsUs extends FtsData {
    public static final int KEY_DataNum = 128;//<128,超声数据计数>
    public static final int KEY_FHR = 129;//<129, 胎心率>
    public static final int KEY_AFM = 130;//<130, 胎动强度>
    public static final int KEY_Battery = 131;//<131, 电量状态>
    public static final int KEY_SignalQuality = 132; //<132, WiFi连接质量>
    public static final int KEY_US_SignalQuality = 133; //<133, 超声信号质量>

    private int iDataNum = 0;
    /**
     * Heart rate and movement start at 0xFF and stay there until a record carrying tag 129 or 130
     * is decoded.
     */
    private int iFhr = 0XFF;
    private int iAfm = 0XFF;
    private EProbeBatterySignal eBattery = EProbeBatterySignal.UnKnown;
    private EProbeWlanSignal eWlanSignal = EProbeWlanSignal.UnKnown;
    private EUsSignal eUsSignal = EUsSignal.UnKnown;

    @Override
    public void Init(byte[] buffer, byte nTLVCount) {
        initStartIndex();
        for (byte nIndex = 0; nIndex < nTLVCount; nIndex++) {
            // Key and length are read with identical arguments, so they can differ only because
            // the helper, given this object, moves the read position forward after each read; keep
            // the key read before the length read.
            int key = ConvertUtils.byteToShort(buffer, mStartIndex, this);
            int length = ConvertUtils.byteToShort(buffer,mStartIndex,this);

            switch (key) {
                case KEY_DataNum://计数
                    iDataNum = ByteToint(buffer,mStartIndex, length,this);
                    break;
                case KEY_FHR://胎心率
                    iFhr = ByteToint(buffer,mStartIndex, length,this);
                    break;
                case KEY_AFM://胎动率
                    iAfm = ByteToint(buffer,mStartIndex, length,this);
                    break;
                case KEY_Battery://电量
                    byte battery = ConvertUtils.getByte(buffer, mStartIndex, this);
                    // Masking with 0xff turns the signed byte into 0 to 255, so a raw 0x81 becomes
                    // 129 rather than -127.
                    eBattery = getBatteryElectricity(battery & 0xff);
                    break;
                case KEY_SignalQuality://wifi
                    byte wifi = ConvertUtils.getByte(buffer, mStartIndex, this);
                    eWlanSignal = getProbeWlanSignal(wifi & 0xff);
                    break;
                case KEY_US_SignalQuality:
                    byte usSignal = ConvertUtils.getByte(buffer, mStartIndex, this);
                    eUsSignal = getUsSignall(usSignal & 0xFF);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the ultrasound quality code as 128 Poor, 129 Better and 130 good, and any other value
     * to UnKnown; for example, byte 0x82 masked to 130 yields Us_good.
     */
    protected EUsSignal getUsSignall(int nWifi) {
        if(nWifi == 128)
            return EUsSignal.Us_Poor;
        else if(nWifi == 129)
            return EUsSignal.Us_Better;
        else if(nWifi == 130)
            return EUsSignal.Us_good;
        return EUsSignal.UnKnown;
    }

    public EUsSignal getUsSignal(){
        return eUsSignal;
    }

    public EProbeWlanSignal getWlanSignal() {
        return eWlanSignal;
    }

    public EProbeBatterySignal getBatteryElectricity() {
        return eBattery;
    }

    public int getFhr() {
        return iFhr;
    }

    public int getAfm() {
        return iAfm;
    }

    public enum EUsSignal{
        Us_good,
        Us_Better,
        Us_Poor,
        UnKnown
    }
}
