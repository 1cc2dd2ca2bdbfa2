/*
 * Holds one list row as plain fields, each with a getter and setter that store and return values
 * unchanged. Because it is Serializable, every field is written out when the object is put in an
 * Intent or Bundle, so a field of a non-serializable type added later would make that write fail.
 */
package com.evvetra.system.utils.db.entity;

import java.io.Serializable;

/**
 * 通用列表数据实体: the screens fill the text slots tv01..tv018, the numbers int01..int03 and
 * doubble01..doubble02, and arrjson (a JSON text) with whatever one list row shows. It is
 * Serializable so that it can travel in an Intent.
 */
public class ListEntity implements Serializable {

    /**
     * Text slots stay null until set; nothing here substitutes an empty string.
     */
    private String tv01;
    private String tv02;
    private String tv03;
    private String tv04;
    private String tv05;
    private String tv06;
    private String tv07;
    private String tv08;
    private String tv09;
    private String tv010;
    private String tv011;
    private String tv012;
    private String tv013;
    private String tv014;
    private String tv015;
    private String tv016;
    private String tv017;
    private String tv018;
    /**
     * Numeric slots default to 0, which cannot be told apart from an explicit 0.
     */
    private int int01;
    private int int02;
    private int int03;
    /**
     * Decimal slots likewise default to 0.0.
     */
    private double doubble01;
    private double doubble02;
    /**
     * Kept as raw text; nothing in this class parses it or checks that it is valid JSON.
     */
    private String arrjson;

    /**
     * Each accessor reads or writes its field directly, with no copying, trimming or validation.
     */
    public String getTv01() {
        return tv01;
    }

    /**
     * Setters accept null, which clears the slot.
     */
    public void setTv01(String tv01) {
        this.tv01 = tv01;
    }

    public String getTv02() {
        return tv02;
    }

    public void setTv02(String tv02) {
        this.tv02 = tv02;
    }

    public String getTv03() {
        return tv03;
    }

    public void setTv03(String tv03) {
        this.tv03 = tv03;
    }

    public String getTv04() {
        return tv04;
    }

    public void setTv04(String tv04) {
        this.tv04 = tv04;
    }

    public String getTv05() {
        return tv05;
    }

    public void setTv05(String tv05) {
        this.tv05 = tv05;
    }

    public String getTv06() {
        return tv06;
    }

    public void setTv06(String tv06) {
        this.tv06 = tv06;
    }

    public String getTv07() {
        return tv07;
    }

    public void setTv07(String tv07) {
        this.tv07 = tv07;
    }

    public String getTv08() {
        return tv08;
    }

    public void setTv08(String tv08) {
        this.tv08 = tv08;
    }

    public String getTv09() {
        return tv09;
    }

    public void setTv09(String tv09) {
        this.tv09 = tv09;
    }

    public String getTv010() {
        return tv010;
    }

    public void setTv010(String tv010) {
        this.tv010 = tv010;
    }

    public String getTv011() {
        return tv011;
    }

    public void setTv011(String tv011) {
        this.tv011 = tv011;
    }

    public String getTv012() {
        return tv012;
    }

    public void setTv012(String tv012) {
        this.tv012 = tv012;
    }

    public String getTv013() {
        return tv013;
    }

    public void setTv013(String tv013) {
        this.tv013 = tv013;
    }

    public String getTv014() {
        return tv014;
    }

    public void setTv014(String tv014) {
        this.tv014 = tv014;
    }

    public String getTv015() {
        return tv015;
    }

    public void setTv015(String tv015) {
        this.tv015 = tv015;
    }

    public String getTv016() {
        return tv016;
    }

    public void setTv016(String tv016) {
        this.tv016 = tv016;
    }

    public String getTv017() {
        return tv017;
    }

    public void setTv017(String tv017) {
        this.tv017 = tv017;
    }

    public String getTv018() {
        return tv018;
    }

    public void setTv018(String tv018) {
        this.tv018 = tv018;
    }

    public int getInt01() {
        return int01;
    }

    /**
     * Any int is accepted, negatives included.
     */
    public void setInt01(int int01) {
        this.int01 = int01;
    }

    public int getInt02() {
        return int02;
    }

    public void setInt02(int int02) {
        this.int02 = int02;
    }

    public int getInt03() {
        return int03;
    }

    public void setInt03(int int03) {
        this.int03 = int03;
    }

    public double getDoubble01() {
        return doubble01;
    }

    public void setDoubble01(double doubble01) {
        this.doubble01 = doubble01;
    }

    public double getDoubble02() {
        return doubble02;
    }

    public void setDoubble02(double doubble02) {
        this.doubble02 = doubble02;
    }

    /**
     * Returns the stored text unchanged, or null when it was never set.
     */
    public String getArrjson() {
        return arrjson;
    }

    public void setArrjson(String arrjson) {
        this.arrjson = arrjson;
    }

}
