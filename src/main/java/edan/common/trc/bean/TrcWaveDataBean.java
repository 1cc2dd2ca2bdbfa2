/*
 * Wraps one wave channel as raw bytes, one byte per sample, and len is kept equal to the sample
 * count. The samples can be exchanged as a byte array through getData and parseData, or as a list
 * of integers through setData and getListData.
 */
package edan.common.trc.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrcWaveDataBean extends TrcBaseBean {
    private static final long serialVersionUID = 1623850867829923229L;
    
    private byte[] waveData;

    @Override
    public byte[] getData() {
        // The stored array itself is returned, and parseData keeps the caller's buffer the same
        // way.
        return waveData;
    }

    @Override
    public void parseData(byte[] valueBuffer) {
        len = valueBuffer.length;
        waveData = valueBuffer;
    }
    
    /**
     * 设置波形数据
     * @param data
     */
    public void setData(List<Integer> data) {
        // A null or empty list leaves the previous samples and len unchanged.
        if (data != null && data.size() > 0) {
            len = data.size();
            
            waveData = new byte[len];
            for (int i = 0; i < data.size(); i++) {
                // Only the low byte is kept, so 300 becomes 44; getListData then reports it as 44.
                waveData[i] = data.get(i).byteValue(); 
            }
        }
    }
    
    /**
     * 获取list的波形
     * @return
     */
    public List<Integer> getListData() {
        // This stays null when there is no data, so callers get null rather than an empty list.
        List<Integer> data = null;
        
        if (waveData != null && waveData.length > 0) {
            data = new ArrayList<Integer>();
            for (byte ele : waveData) {
                // Samples are returned unsigned, 0 to 255, so 200 set through setData comes back
                // as 200.
                data.add(ele & 0xff);
            }
        }
        
        return data;
    }

    @Override
    public String toString() {
        return "TrcWaveDataBean [waveData=" + Arrays.toString(waveData) + "]";
    }
}
