/*
 * A consulting person parsed by Gson, plus two transient fields for grid cell type and selection
 * that Gson leaves alone.
 */
package com.evvetra.system.consult_new.entity;

/**
 * 咨询人 (由 Gson 从服务器的咨询人列表解析).
 * itemType 是网格的格子类型: 1 咨询人 (默认), 2 "添加咨询人"格子. checked 只是本地的选中状态.
 */
public class Patient {

    private String patient_id;
    private String name;
    /**
     * "1" 为女, 其他为男
     */
    private String sex;
    /**
     * 出生日期, 如 1990-01-01
     */
    private String birth;
    /**
     * Gson builds objects through the no-argument constructor, so this initialiser runs and parsed
     * people default to 1, a person cell. Only a cell built in code and set to 2 becomes the add
     * cell.
     */
    private transient int itemType = 1;
    private transient boolean checked;

    public Patient() {
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
