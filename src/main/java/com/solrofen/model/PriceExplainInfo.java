/*
 * Holds one price bracket for weight or volume: left and right bounds, a grade and the price, all
 * as strings. Being Serializable, a list of brackets can be passed as a Serializable extra.
 */
package com.solrofen.model;

import java.io.Serializable;

/**
 * 价格区间（重量或体积）
 */
public class PriceExplainInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rangeLeft;
    private String rangeRight;
    private String rangeGrade;
    private String price;

    public String getRangeLeft() {
        return rangeLeft;
    }

    public void setRangeLeft(String rangeLeft) {
        this.rangeLeft = rangeLeft;
    }

    public String getRangeRight() {
        return rangeRight;
    }

    public void setRangeRight(String rangeRight) {
        this.rangeRight = rangeRight;
    }

    public void setRangeGrade(String rangeGrade) {
        this.rangeGrade = rangeGrade;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
