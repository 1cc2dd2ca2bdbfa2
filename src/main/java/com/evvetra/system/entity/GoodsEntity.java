/*
 * Describes one row of a goods list that mixes group titles and purchasable packages: viewType
 * tells which kind a row is, viewTitle holds title text, and the other fields describe a package
 * with its price as text, a stock count and product data kept as a raw JSON string. Accessors read
 * and assign fields directly.
 */
package com.evvetra.system.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable {

    public static final int TYPE_ITEM = 0;//item
    public static final int TYPE_TITLE = 1;//组标题

    /**
     * Defaults to TYPE_ITEM, so only title rows need setViewType(TYPE_TITLE); no check keeps the
     * value to those two constants.
     */
    private int viewType = TYPE_ITEM;//item  title  类型

    private String viewTitle;

    private String PACKAGE_NAME;
    private String package_alias;
    private String price;
    private String productJsonData;
    private int stock;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getPACKAGE_NAME() {
        return PACKAGE_NAME;
    }

    public void setPACKAGE_NAME(String PACKAGE_NAME) {
        this.PACKAGE_NAME = PACKAGE_NAME;
    }

    public String getPackage_alias() {
        return package_alias;
    }

    public void setPackage_alias(String package_alias) {
        this.package_alias = package_alias;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductJsonData() {
        return productJsonData;
    }

    public void setProductJsonData(String productJsonData) {
        this.productJsonData = productJsonData;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
