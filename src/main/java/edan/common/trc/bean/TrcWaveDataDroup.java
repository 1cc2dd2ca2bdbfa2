/*
 * Groups the four wave channels FHR1, FHR2, UA and AFM into one frame. Each channel holds len
 * bytes, where len is the per-channel length inherited from the base bean. getData always writes
 * all four channels back to back. parseData also reads all four unless version is 3; in that case
 * it reads only the channels whose exist flags are set. So the version and flag setters must be
 * called before parsing.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

public class TrcWaveDataDroup extends TrcBaseBean {
    private static final long serialVersionUID = -2698096154259500124L;
    /**版本号*/
    private int version;
    /**fhr1波形是否存在*/
    private boolean FHR1Exist;
    /**fhr2波形是否存在*/
    private boolean FHR2Exist;
    /**ua波形是否存在*/
    private boolean UAExitst;
    /**afm波形是否存在*/
    private boolean AFMExist;
    
    /**
     * The constructor fills all four channel beans, so getData and parseData can call them without
     * null checks unless a setter replaces one with null.
     */
    private TrcWaveDataBean mFHR1Bean;
    private TrcWaveDataBean mFHR2Bean;
    private TrcWaveDataBean mUABean;
    private TrcWaveDataBean mAFMBean;
    
    public TrcWaveDataDroup() {
        mFHR1Bean = new TrcWaveDataBean();
        mFHR2Bean = new TrcWaveDataBean();
        mUABean = new TrcWaveDataBean();
        mAFMBean = new TrcWaveDataBean();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFHR1Exist(boolean exist) {
        FHR1Exist = exist;
    }
    public void setFHR2Exist(boolean exist) {
        FHR2Exist = exist;
    }
    public void setUAExitst(boolean exist) {
        UAExitst = exist; 
    }
    public void setAFMExist(boolean exist) {
        AFMExist = exist;
    }

    @Override
    public byte[] getData() {
        initStartPos();
        byte[] data = null;
        
        // When len is 0 the result is null rather than an empty array.
        if (len != 0) {
            // Here len is the length of one channel, so four channels need len × 4 bytes; for
            // example 240 per channel gives 960.
            data = new byte[len*4];
            
            //所有的波形数据都要发送
            ConvertUtils.setBytes(data, mFHR1Bean.getData(), mStartIndex, this);
            ConvertUtils.setBytes(data, mFHR2Bean.getData(), mStartIndex, this);
            ConvertUtils.setBytes(data, mUABean.getData(), mStartIndex, this);
            ConvertUtils.setBytes(data, mAFMBean.getData(), mStartIndex, this);
        }
        
        return data;
    }

    @Override
    public void parseData(byte[] valueBuffer) {
        initStartPos();
        if (valueBuffer != null) {
            // Flags and version default to false and 0, so a fresh group takes this branch and
            // expects four full channels.
            if (version != 3) {
                
                //所有的数据都解析，这里不判断存在与否
                mFHR1Bean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                mFHR2Bean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                mUABean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                mAFMBean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
            } else {
                // In version 3, absent channels take up no space: with len 240 and only FHR1 and
                // UA set, FHR1 is read from bytes 0 to 239 and UA from bytes 240 to 479, and the
                // skipped beans keep their earlier contents.
                if (FHR1Exist) {
                    mFHR1Bean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                }
                
                if (FHR2Exist) {
                    mFHR2Bean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                }
                
                if (UAExitst) {
                    mUABean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                }
            
                if (AFMExist) {
                    mAFMBean.parseData(ConvertUtils.getBytes(valueBuffer, mStartIndex, len, this));
                }
            }
        }
    }

    public TrcWaveDataBean getmFHR1Bean() {
        return mFHR1Bean;
    }

    public void setmFHR1Bean(TrcWaveDataBean mFHR1Bean) {
        this.mFHR1Bean = mFHR1Bean;
    }

    public TrcWaveDataBean getmFHR2Bean() {
        return mFHR2Bean;
    }

    public void setmFHR2Bean(TrcWaveDataBean mFHR2Bean) {
        this.mFHR2Bean = mFHR2Bean;
    }

    public TrcWaveDataBean getmUABean() {
        return mUABean;
    }

    public void setmUABean(TrcWaveDataBean mUABean) {
        this.mUABean = mUABean;
    }
    
    public TrcWaveDataBean getmAFMBean() {
        return mAFMBean;
    }

    public void setmAFMBean(TrcWaveDataBean mAFMBean) {
        this.mAFMBean = mAFMBean;
    }

    @Override
    public String toString() {
        return "TrcWaveDataDroup [mFHR1Bean=" + mFHR1Bean + ", mFHR2Bean="
                + mFHR2Bean + ", mUABean=" + mUABean + ", mAFMBean=" + mAFMBean
                + "]";
    }
}
