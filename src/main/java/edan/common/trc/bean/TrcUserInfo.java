/*
 * Packs two GBK text fields into an 80-byte block, with 60 bytes for organize followed by 20 for
 * sn. parseData reads them back from the same fixed positions.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

public class TrcUserInfo  extends TrcBaseBean {
    private static final long serialVersionUID = 1269590428815015684L;
    private String organize;
    private String sn;
    
    /**
     * 构造函数
     */
    public TrcUserInfo() {
        len = 80;
    }

    @Override
    public byte[] getData() {
        initStartPos();
        byte[] data = new byte[len];
        
        // Each call passes the same mStartIndex field, so sn lands after organize only because
        // ConvertUtils is handed this bean and can move that offset.
        ConvertUtils.strToByte(data, organize, mStartIndex, 60, "GBK", this);
        ConvertUtils.strToByte(data, sn, mStartIndex, 20, "GBK", this);
        
        return data;
    }

    @Override
    public void parseData(byte[] valueBuffer) {
        initStartPos();
        organize = ConvertUtils.byteToStr(valueBuffer, mStartIndex, 60, "GBK", this);
        sn = ConvertUtils.byteToStr(valueBuffer, mStartIndex, 20, "GBK", this);
    }

    @Override
    public String toString() {
        return "Trc_userInfo [organize=" + organize + ", sn=" + sn + "]";
    }
}
