/*
 * Data holder for one device line of an order. Gson fills it by field name, so names such as the
 * capitalised Equip_ ones must match the server keys exactly. Only checked has a setter; it is the
 * local selection state a list can toggle.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

/**
 * 订单中的一台设备 (由 Gson 从订单的 datalist 解析). status 为换货状态, 0 表示可以申请; reason 为审核未通过的原因;
 * checked 只是本地的选中状态.
 */
public class OrderDeviceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_number;
    private String Equip_id;
    private String Equip_name;
    private int status;
    private String reason;
    private boolean checked;

    public String getOrder_number() {
        return order_number;
    }

    public String getEquip_id() {
        return Equip_id;
    }

    public String getEquip_name() {
        return Equip_name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 换货审核未通过的原因
     */
    public String getReason() {
        return reason;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Lists every field except reason.
        return "OrderDeviceEntity{order_number=" + order_number + ", Equip_id=" + Equip_id
                + ", Equip_name=" + Equip_name + ", status=" + status + ", checked=" + checked + "}";
    }
}
