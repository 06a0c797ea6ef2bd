/*
 * Carries the outcome of one payment: which instalment was paid, the order id, the payment
 * channel, a success flag and an error code, plus the trade fields amount, trade number, subject
 * and body. Every value is a string, including the numeric codes noted on the fields, so checks
 * compare text, for example "1".equals(getSuccess()).
 */
package com.solrofen.model;

/**
 * 支付结果
 */
public class PayInfo {

    private String paymentStyle;    //1:订金 3:尾款
    private String id;              //订单ID
    private String payStyle;        //支付方式 1:支付宝 2:微信 3:银联
    private String success;         //1:支付成功
    private String errorCode;
    /**
     * The amount is kept as text, so any arithmetic on it needs parsing first.
     */
    private String totalFee;
    private String outTradeNo;
    private String subject;
    private String body;

    public String getPaymentStyle() {
        return paymentStyle;
    }

    public void setPaymentStyle(String paymentStyle) {
        this.paymentStyle = paymentStyle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
