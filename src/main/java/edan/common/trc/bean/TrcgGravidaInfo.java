/*
 * Packs the pregnant woman's record into a fixed 112-byte block. The block holds a 40-byte GBK id,
 * then a 60-byte GBK name, then three four-byte ints for age, pregnancy count and natural-birth
 * count. getData and parseData walk the same order from the offset set by initStartPos.
 */
package edan.common.trc.bean;

import edan.common.utility.ConvertUtils;

/**
 * 孕妇信息
 */
public class TrcgGravidaInfo extends TrcBaseBean {
    private static final long serialVersionUID = 356229389336419574L;
    
    private String id;                          //患者Id
    private String name;                        //患者名字
    /**
     * The three counts start at -1, and getData writes that value unchanged when they have not
     * been set.
     */
    private int age = -1;                       //年龄
    private int fetation_times = -1;            //怀孕次数
    private int labor_times = -1;               //顺产次数

    /**
     * 构造函数
     */
    public TrcgGravidaInfo() {
        // 40 + 60 + 3 × 4 = 112 bytes.
        len = 112;
    }
    
    @Override
    public byte[] getData() {
        
        initStartPos();
        byte[] data = new byte[len];
        
        // Strings are limited to their slots in GBK bytes, not characters; most Chinese characters
        // take two bytes in GBK, so at most about 20 of them fit in the id slot.
        ConvertUtils.strToByte(data, id, mStartIndex, 40, "GBK", this);
        ConvertUtils.strToByte(data, name, mStartIndex, 60, "GBK", this);
        ConvertUtils.intToByte(data, age, mStartIndex, this);
        ConvertUtils.intToByte(data, fetation_times, mStartIndex, this);
        ConvertUtils.intToByte(data, labor_times, mStartIndex, this);
        
        return data;
    }

    @Override
    public void parseData(byte[] valueBuffer) {
        initStartPos();
        id = ConvertUtils.byteToStr(valueBuffer, mStartIndex, 40, "GBK", this);
        name = ConvertUtils.byteToStr(valueBuffer, mStartIndex, 60, "GBK", this);
        // Reads back the int that getData writes at the same position, after the 100 bytes of
        // strings.
        age = ConvertUtils.byteToIntBySmall(valueBuffer, mStartIndex, this);
        fetation_times = ConvertUtils.byteToIntBySmall(valueBuffer, mStartIndex, this);
        labor_times = ConvertUtils.byteToIntBySmall(valueBuffer, mStartIndex, this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getFetation_times() {
        return fetation_times;
    }

    public void setFetation_times(int fetation_times) {
        this.fetation_times = fetation_times;
    }

    public int getLabor_times() {
        return labor_times;
    }

    public void setLabor_times(int labor_times) {
        this.labor_times = labor_times;
    }

    @Override
    public String toString() {
        return "TrcgGravidaInfo [id=" + id + ", name=" + name + ", age=" + age
                + ", fetation_times=" + fetation_times + ", labor_times="
                + labor_times + "]";
    }
}
