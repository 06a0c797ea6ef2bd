/*
 * Holds one transport task as a serializable record: identifiers, counts, volume, route
 * coordinates, success and failure order counts per stage, settlement charges, site contact
 * details, driver, and planned versus actual time strings, plus the list of Order objects
 * belonging to the task. Fields are read and written through plain accessors, and the order list
 * is also a public field. No accessor checks, converts or updates any other field, so values such
 * as the order count or distance stay whatever the caller last set. The order list starts empty,
 * and either of two setters replaces it outright, without copying or merging.
 */
package com.solrofen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运输任务模型
 *
 */
public class Delivery implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * Delivery instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 3101898439852958441L;
    private long taskId;//任务id
    /**
     * Stored independently of orderList; replacing the list does not update this count, so the two
     * can disagree unless the caller keeps them in step.
     */
    private int orderCount;//总数量
    private int goodsCount;
    private double totalVolume;
    private int vehicleType;
    private int cityProvince;
    private int cityPrefecture;
    /**
     * Coordinates default to 0.0 when never set; nothing in this class computes distance from
     * them, so distance is only what setDistance stored.
     */
    private double startLng;
    private double startLat;
    private double endLng;
    private double endLat;
    private double distance;
    /**
     * The success and failure counters start at zero and are plain ints; no method here adds them
     * up or checks them against orderCount.
     */
    private int successReceiptOrders;
    private int failedReceiptOrders;
    private int successSendOrders;
    private int failedSendOrders;
    private int successReturnOrders;
    private int failedReturnOrders;
    /**
     * Flag-like and status values are raw ints; this class gives no meaning to particular values
     * and accepts any int.
     */
    private int isAllocated;
    private int isSettle;
    private int taskStatus;
    /**
     * Timestamps are unparsed strings and stay null until set; no format is enforced here.
     */
    private String createTime;
    private String updateTime;
    private int deleteFlag;
    private long publishId;
    private int modelType;
    private double allotCharge;
    /**
     * driverId and driverName are set separately and never reconciled, so changing one leaves the
     * other as it was.
     */
    private int driverId;
    private int settleType;
    private double settleCharge;
    /**
     * The site id and its name, contact and address fields are independent; changing the id does
     * not refresh the others.
     */
    private int site;
    private String siteName;
    private String siteBusinessPerson;
    private String siteBusinessPhone;
    private String siteAllDetailAddress;
    private String driverName;

    /**
     * Each stage pairs a planned deadline with an actual time, both stored exactly as given; any
     * lateness check must be done by callers comparing the two strings.
     */
    private String tihuoEndTime;// 提货结束时间
    private String actualTihuoTime;// 实际提货时间

    private String returnEndTime;
    private String actualReturnTime;

    private String deliverEndTime;
    private String actualDeliverEndTime;

    /**
     * Starts as an empty ArrayList, so getOrderList returns an empty list rather than null until a
     * setter stores null. Serializing a Delivery also writes this list and every element, so the
     * list and each Order in it must be serializable or writeObject throws
     * NotSerializableException.
     */
    public List<Order> orderList = new ArrayList<Order>();

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getCityProvince() {
        return cityProvince;
    }

    public void setCityProvince(int cityProvince) {
        this.cityProvince = cityProvince;
    }

    public int getCityPrefecture() {
        return cityPrefecture;
    }

    public void setCityPrefecture(int cityPrefecture) {
        this.cityPrefecture = cityPrefecture;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getSuccessReceiptOrders() {
        return successReceiptOrders;
    }

    public void setSuccessReceiptOrders(int successReceiptOrders) {
        this.successReceiptOrders = successReceiptOrders;
    }

    public int getFailedReceiptOrders() {
        return failedReceiptOrders;
    }

    public void setFailedReceiptOrders(int failedReceiptOrders) {
        this.failedReceiptOrders = failedReceiptOrders;
    }

    public int getSuccessSendOrders() {
        return successSendOrders;
    }

    public void setSuccessSendOrders(int successSendOrders) {
        this.successSendOrders = successSendOrders;
    }

    public int getFailedSendOrders() {
        return failedSendOrders;
    }

    public void setFailedSendOrders(int failedSendOrders) {
        this.failedSendOrders = failedSendOrders;
    }

    public int getSuccessReturnOrders() {
        return successReturnOrders;
    }

    public void setSuccessReturnOrders(int successReturnOrders) {
        this.successReturnOrders = successReturnOrders;
    }

    public int getFailedReturnOrders() {
        return failedReturnOrders;
    }

    public void setFailedReturnOrders(int failedReturnOrders) {
        this.failedReturnOrders = failedReturnOrders;
    }

    public int getIsAllocated() {
        return isAllocated;
    }

    public void setIsAllocated(int isAllocated) {
        this.isAllocated = isAllocated;
    }

    public int getIsSettle() {
        return isSettle;
    }

    public void setIsSettle(int isSettle) {
        this.isSettle = isSettle;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public long getPublishId() {
        return publishId;
    }

    public void setPublishId(long publishId) {
        this.publishId = publishId;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public double getAllotCharge() {
        return allotCharge;
    }

    public void setAllotCharge(double allotCharge) {
        this.allotCharge = allotCharge;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getSettleType() {
        return settleType;
    }

    public void setSettleType(int settleType) {
        this.settleType = settleType;
    }

    public double getSettleCharge() {
        return settleCharge;
    }

    public void setSettleCharge(double settleCharge) {
        this.settleCharge = settleCharge;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteBusinessPerson() {
        return siteBusinessPerson;
    }

    public void setSiteBusinessPerson(String siteBusinessPerson) {
        this.siteBusinessPerson = siteBusinessPerson;
    }

    public String getSiteBusinessPhone() {
        return siteBusinessPhone;
    }

    public void setSiteBusinessPhone(String siteBusinessPhone) {
        this.siteBusinessPhone = siteBusinessPhone;
    }

    public String getSiteAllDetailAddress() {
        return siteAllDetailAddress;
    }

    public void setSiteAllDetailAddress(String siteAllDetailAddress) {
        this.siteAllDetailAddress = siteAllDetailAddress;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getTihuoEndTime() {
        return tihuoEndTime;
    }

    public void setTihuoEndTime(String tihuoEndTime) {
        this.tihuoEndTime = tihuoEndTime;
    }

    public String getActualTihuoTime() {
        return actualTihuoTime;
    }

    public void setActualTihuoTime(String actualTihuoTime) {
        this.actualTihuoTime = actualTihuoTime;
    }

    public String getReturnEndTime() {
        return returnEndTime;
    }

    public void setReturnEndTime(String returnEndTime) {
        this.returnEndTime = returnEndTime;
    }

    public String getActualReturnTime() {
        return actualReturnTime;
    }

    public void setActualReturnTime(String actualReturnTime) {
        this.actualReturnTime = actualReturnTime;
    }

    public String getDeliverEndTime() {
        return deliverEndTime;
    }

    public void setDeliverEndTime(String deliverEndTime) {
        this.deliverEndTime = deliverEndTime;
    }

    public String getActualDeliverEndTime() {
        return actualDeliverEndTime;
    }

    public void setActualDeliverEndTime(String actualDeliverEndTime) {
        this.actualDeliverEndTime = actualDeliverEndTime;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through the result changes this
     * task's orders.
     */
    public List<Order> getOrderList() {
        return orderList;
    }

    /**
     * Keeps the caller's list reference itself; later changes the caller makes to that list show
     * up in this object.
     */
    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    /**
     * Static accessor for the serialization version constant; calling it has no effect on
     * serialization itself.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Same effect as setOrderList: the field is replaced by the given reference rather than
     * appended to. For example, a task holding orders A and B that receives a list containing only
     * C ends up with just C.
     */
    public void addchilddata(List<Order> datalist) {
        this.orderList = datalist;
    }

}
