/*
 * A condition entry parsed by Gson, with a local selection flag.
 */
package com.evvetra.system.consult_new.entity;

/**
 * 病情信息 (由 Gson 从服务器的病情列表解析). checked 只是本地的选中状态.
 */
public class IllnessInfo {

    private int matter_id;
    private String title;
    private String symptom;
    /**
     * Transient, so Gson neither reads nor writes it, and every parsed entry starts unchecked.
     */
    private transient boolean checked;

    public int getMatter_id() {
        return matter_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 病情描述
     */
    public String getSymptom() {
        return symptom;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
