package com.evvetra.system.utils.db.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * 探头设备: a probe of the user's order (Gson reads the server's Equip_id, Equip_type,
 * factoryNO, ORDER_NUMBER, sreiaNo and isForceCheck fields). As a SectionEntity it is also a row
 * of the probe selection list, where a header row carries only its title.
 */
public class ProbeDevice extends SectionEntity implements Serializable {

    /** 设备MAC / 设备ID */
    private String Equip_id;
    /** 设备类型: "01" 胎心探头, 其余为宫缩压探头 */
    private String Equip_type;
    /** 厂家编号 */
    private String factoryNO;
    /** 订单号 */
    private String ORDER_NUMBER;
    /** 设备序列号 */
    private String sreiaNo;
    /** 是否强制检测 */
    private int isForceCheck;
    /** 在选择列表中是否选中 */
    private boolean checked;

    public ProbeDevice(String t) {
        super(t);
    }

    /** 分组标题行 */
    public ProbeDevice(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public String getEquip_id() {
        return Equip_id;
    }

    public void setEquip_id(String equip_id) {
        Equip_id = equip_id;
    }

    public String getEquip_type() {
        return Equip_type;
    }

    public String getFactoryNO() {
        return factoryNO;
    }

    public void setFactoryNO(String factoryNO) {
        this.factoryNO = factoryNO;
    }

    public String getORDER_NUMBER() {
        return ORDER_NUMBER;
    }

    public String getSreiaNo() {
        return sreiaNo;
    }

    public void setSreiaNo(String sreiaNo) {
        this.sreiaNo = sreiaNo;
    }

    public int getIsForceCheck() {
        return isForceCheck;
    }

    public void setIsForceCheck(int isForceCheck) {
        this.isForceCheck = isForceCheck;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 订单选择列表中显示的文字: 订单号 */
    @Override
    public String toString() {
        return "订单号：" + ORDER_NUMBER;
    }
}
