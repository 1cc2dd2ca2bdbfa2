/*
 * Holds a deposit-refund view of one order: order number, package name, refund amount, a list of
 * deposit items and a storeFlag whose codes are documented on the field. Each item is a
 * DepositUseItem with a name, a money amount as text and a description. Accessors read and assign
 * fields directly.
 */
package com.evvetra.system.entity;

import java.util.List;

public class OrderDepositListEntity {


    private String ORDER_NUMBER;
    private String PACKAGE_NAME;
    /**
     * 退款金额
     */
    private double returnMoney;
    /**
     * 保证金列表
     */
    private List<DepositUseItem> depositlist;

    /**
     * 0:非训练师订单  1：训练师订单（可以选择可归还保证金列表）  2：可归还保证列表
     */
    private int storeFlag;

    public int getStoreFlag() {
        return storeFlag;
    }

    public void setStoreFlag(int storeFlag) {
        this.storeFlag = storeFlag;
    }

    public String getPACKAGE_NAME() {
        return PACKAGE_NAME;
    }

    public void setPACKAGE_NAME(String PACKAGE_NAME) {
        this.PACKAGE_NAME = PACKAGE_NAME;
    }

    public String getORDER_NUMBER() {
        return ORDER_NUMBER;
    }

    public void setORDER_NUMBER(String ORDER_NUMBER) {
        this.ORDER_NUMBER = ORDER_NUMBER;
    }

    public double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        this.returnMoney = returnMoney;
    }

    public List<DepositUseItem> getDepositlist() {
        return depositlist;
    }

    public void setDepositlist(List<DepositUseItem> depositlist) {
        this.depositlist = depositlist;
    }

    /**
     * A non-static inner class, so every DepositUseItem holds a hidden reference to an enclosing
     * OrderDepositListEntity and can be created only through one, as outer.new DepositUseItem().
     */
    public class DepositUseItem{
        private String name;
        /**
         * money is text, unlike the outer double returnMoney, so summing items needs parsing
         * first.
         */
        private String money;
        private String describ;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getDescrib() {
            return describ;
        }

        public void setDescrib(String describ) {
            this.describ = describ;
        }

    }
}
