/*
 * Holds one delivery order as a flat set of string values plus two nested parcelable objects,
 * sender details and flight details, so that it can travel between Android components inside a
 * Parcel. Callers build it with the public constructor, which fills in defaults, and then change
 * it through plain setters. None of the setters validate or derive anything, so related fields
 * such as the address parts and the combined address stay consistent only if callers set them
 * together. writeToParcel and the private Parcel constructor must handle the same 64 values in the
 * same sequence, and CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.solrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every amount, count, flag and status is stored as a String, so no parsing or arithmetic happens
 * here; whatever text a caller sets, including null, is carried through parceling unchanged.
 */
public class Order implements Parcelable {

    /**
     * The order in which fields are declared here is not the parcel order: depositPayStatus sits
     * among the status fields below but is written and read last, so check the parcel sequence in
     * writeToParcel and in the Parcel constructor, not here.
     */
    private String orderId; // 订单号
    private String createTime; // 下单时间
    private String orderCode; // 标签码
    private String userId; // 用户账号
    private String estimatePrice; // 预估价格
    private String deposit; // 订金
    private String goodsNames; // 物品名称
    /**
     * Starts as "1" in the public constructor rather than empty, so a new order counts one item
     * until a caller changes it.
     */
    private String goodsCount; // 物品数量
    /**
     * Parceled as a nested object right after goodsCount. The public constructor creates an empty
     * instance, so a fresh order never has null here, but a caller can set null and that null
     * survives a parcel round trip.
     */
    private SenderInfo senderInfo; // 寄件人信息
    private String receiverName; // 收件人姓名
    private String receiverTel; // 收件人手机号
    /**
     * Each address level is kept twice, as a value and a matching Text field. Their setters are
     * independent, so changing one without the other leaves the pair out of step.
     */
    private String receiverProvince; // 收件人所在省份
    private String receiverProvinceText; // 收件人所在省份文字
    private String receiverCityPrefecture; // 收件人所在省份的地级市
    private String receiverCityPrefectureText; // 收件人所在省份的地级市文字
    private String receiverCityCounty; // 收件人所在地级市的县区
    private String receiverCityCountyText; // 收件人所在地级市的县区文字
    private String receiverDetailAddress; // 收件人详细地址
    /**
     * Nothing in this class assembles this from the province, city, county and detail fields; a
     * caller that edits any of those parts must also set this combined string.
     */
    private String receiverAllAddress; // 收件人三级地址加详细地址
    private String pickupType; // 取件类型
    private String deliverType; // 派件类型
    /**
     * Yes/no flags such as this one are plain strings that are interpreted wherever they are read;
     * the public constructor leaves them empty except isInsured.
     */
    private String isPayOnDelivery; // 是否货到付款
    /**
     * Defaults to "1" in the public constructor while insuredValue and insuredValueFee stay empty,
     * so a fresh order carries the insured flag with no amount.
     */
    private String isInsured; // 是否保价
    private String insuredValue; // 保价金额
    private String insuredValueFee; // 保价费用
    private String isFastened; // 是否易碎物品
    private String isPickupTask; // 是否存在取件任务
    private String pickupTaskId; // 取件任务流水号
    private String orderPickupStatus; // 订单取件状态
    private String orderPickupExceptionType; // 取件异常状态
    private String isDeliverTask; // 是否存在派件任务
    private String deliverTaskId; // 派件任务流水号
    private String orderDeliverStatus; // 订单派件状态
    private String orderDeliverExceptionType; // 派件异常状态
    private String isWeight; // 是否已称重
    private String weight; // 物品重量
    private String volume; // 物品体积
    private String pickupFee; // 取件费用
    private String deliverFee; // 派件费用
    private String shipFee; // 飞行费用
    private String fastenedFee; // 易碎物品费
    private String pickupDiscount; // 取件优惠费用
    private String deliverDiscount; // 派件优惠费用
    private String shipDiscount; // 飞行优惠费用
    /**
     * Held exactly as set; changing any fee or discount field does not recompute it.
     */
    private String totalCharge; // 总费用
    private String logisticsStatus; // 物流状态
    /**
     * Declared here but parceled as the very last value, after signReturnFee; keep that position
     * in both parcel methods if the layout changes.
     */
    private String depositPayStatus; // 订金是否支付
    private String payStatus; // 支付状态
    private String orderStatus; // 订单状态
    /**
     * Second nested parcelable, written right after orderStatus. Like senderInfo, it starts as a
     * new empty object in the public constructor.
     */
    private FlightInfo flightInfo; // 航班信息
    private String pickupDriverId; // 取件司机id
    private String pickupDriverName; // 取件司机姓名
    private String pickupDriverLicensePlateId; // 取件司机车牌号
    private String pickupDriverAvatar; // 取件司机头像
    private String deliverDriverId; // 派件司机id
    private String deliverDriverName; // 派件司机姓名
    private String deliverDriverAvatar; // 派件司机头像
    private String createPickupTaskStartTime; // 创建取件任务时间
    private String sitePickupEndTime; // 站点取件截止时间
    private String isSignReturn; // 是否签收返回
    private String signReturnAddress; // 签收反馈回收地址
    private String signReturnStatus; // 签收反馈状态
    private String remainCharge; // 剩余未支付费用
    private String signReturnFee; // 签收费用

    public String getIsSignReturn() {
        return isSignReturn;
    }

    /**
     * Setters store the value as given, with no trimming, no validation and no change to related
     * fields.
     */
    public void setIsSignReturn(String isSignReturn) {
        this.isSignReturn = isSignReturn;
    }

    public String getSignReturnAddress() {
        return signReturnAddress;
    }

    public void setSignReturnAddress(String signReturnAddress) {
        this.signReturnAddress = signReturnAddress;
    }

    public String getSignReturnStatus() {
        return signReturnStatus;
    }

    public void setSignReturnStatus(String signReturnStatus) {
        this.signReturnStatus = signReturnStatus;
    }

    public String getRemainCharge() {
        return remainCharge;
    }

    public void setRemainCharge(String remainCharge) {
        this.remainCharge = remainCharge;
    }

    public String getCreatePickupTaskStartTime() {
        return createPickupTaskStartTime;
    }

    public void setCreatePickupTaskStartTime(String createPickupTaskStartTime) {
        this.createPickupTaskStartTime = createPickupTaskStartTime;
    }

    public String getSitePickupEndTime() {
        return sitePickupEndTime;
    }

    public void setSitePickupEndTime(String sitePickupEndTime) {
        this.sitePickupEndTime = sitePickupEndTime;
    }

    public String getPickupDriverId() {
        return pickupDriverId;
    }

    public void setPickupDriverId(String pickupDriverId) {
        this.pickupDriverId = pickupDriverId;
    }

    public String getPickupDriverName() {
        return pickupDriverName;
    }

    public void setPickupDriverName(String pickupDriverName) {
        this.pickupDriverName = pickupDriverName;
    }

    public String getPickupDriverLicensePlateId() {
        return pickupDriverLicensePlateId;
    }

    public void setPickupDriverLicensePlateId(String pickupDriverLicensePlateId) {
        this.pickupDriverLicensePlateId = pickupDriverLicensePlateId;
    }

    public String getPickupDriverAvatar() {
        return pickupDriverAvatar;
    }

    public void setPickupDriverAvatar(String pickupDriverAvatar) {
        this.pickupDriverAvatar = pickupDriverAvatar;
    }

    public String getDeliverDriverId() {
        return deliverDriverId;
    }

    public void setDeliverDriverId(String deliverDriverId) {
        this.deliverDriverId = deliverDriverId;
    }

    public String getDeliverDriverName() {
        return deliverDriverName;
    }

    public void setDeliverDriverName(String deliverDriverName) {
        this.deliverDriverName = deliverDriverName;
    }

    public String getDeliverDriverAvatar() {
        return deliverDriverAvatar;
    }

    public void setDeliverDriverAvatar(String deliverDriverAvatar) {
        this.deliverDriverAvatar = deliverDriverAvatar;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEstimatePrice() {
        return estimatePrice;
    }

    public void setEstimatePrice(String estimatePrice) {
        this.estimatePrice = estimatePrice;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getGoodsNames() {
        return goodsNames;
    }

    public void setGoodsNames(String goodsNames) {
        this.goodsNames = goodsNames;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    /**
     * Returns the held object itself, not a copy, so changes made through it show up in this order
     * and in anything later parceled from it.
     */
    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    /**
     * Keeps the caller's reference as is; null is accepted and is written to a parcel as null.
     */
    public void setSenderInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getReceiverProvince() {
        return receiverProvince;
    }

    public void setReceiverProvince(String receiverProvince) {
        this.receiverProvince = receiverProvince;
    }

    public String getReceiverProvinceText() {
        return receiverProvinceText;
    }

    public void setReceiverProvinceText(String receiverProvinceText) {
        this.receiverProvinceText = receiverProvinceText;
    }

    public String getReceiverCityPrefecture() {
        return receiverCityPrefecture;
    }

    public void setReceiverCityPrefecture(String receiverCityPrefecture) {
        this.receiverCityPrefecture = receiverCityPrefecture;
    }

    public String getReceiverCityPrefectureText() {
        return receiverCityPrefectureText;
    }

    public void setReceiverCityPrefectureText(String receiverCityPrefectureText) {
        this.receiverCityPrefectureText = receiverCityPrefectureText;
    }

    public String getReceiverCityCounty() {
        return receiverCityCounty;
    }

    public void setReceiverCityCounty(String receiverCityCounty) {
        this.receiverCityCounty = receiverCityCounty;
    }

    public String getReceiverCityCountyText() {
        return receiverCityCountyText;
    }

    public void setReceiverCityCountyText(String receiverCityCountyText) {
        this.receiverCityCountyText = receiverCityCountyText;
    }

    public String getReceiverDetailAddress() {
        return receiverDetailAddress;
    }

    public void setReceiverDetailAddress(String receiverDetailAddress) {
        this.receiverDetailAddress = receiverDetailAddress;
    }

    public String getReceiverAllAddress() {
        return receiverAllAddress;
    }

    /**
     * Does not touch the separate address parts, and setting those parts does not change this
     * value either.
     */
    public void setReceiverAllAddress(String receiverAllAddress) {
        this.receiverAllAddress = receiverAllAddress;
    }

    public String getPickupType() {
        return pickupType;
    }

    public void setPickupType(String pickupType) {
        this.pickupType = pickupType;
    }

    public String getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
    }

    public String getIsPayOnDelivery() {
        return isPayOnDelivery;
    }

    public void setIsPayOnDelivery(String isPayOnDelivery) {
        this.isPayOnDelivery = isPayOnDelivery;
    }

    public String getIsInsured() {
        return isInsured;
    }

    public void setIsInsured(String isInsured) {
        this.isInsured = isInsured;
    }

    public String getInsuredValue() {
        return insuredValue;
    }

    public void setInsuredValue(String insuredValue) {
        this.insuredValue = insuredValue;
    }

    public String getInsuredValueFee() {
        return insuredValueFee;
    }

    public void setInsuredValueFee(String insuredValueFee) {
        this.insuredValueFee = insuredValueFee;
    }

    public String getIsFastened() {
        return isFastened;
    }

    public void setIsFastened(String isFastened) {
        this.isFastened = isFastened;
    }

    public String getIsPickupTask() {
        return isPickupTask;
    }

    public void setIsPickupTask(String isPickupTask) {
        this.isPickupTask = isPickupTask;
    }

    public String getPickupTaskId() {
        return pickupTaskId;
    }

    public void setPickupTaskId(String pickupTaskId) {
        this.pickupTaskId = pickupTaskId;
    }

    public String getOrderPickupStatus() {
        return orderPickupStatus;
    }

    public void setOrderPickupStatus(String orderPickupStatus) {
        this.orderPickupStatus = orderPickupStatus;
    }

    public String getOrderPickupExceptionType() {
        return orderPickupExceptionType;
    }

    public void setOrderPickupExceptionType(String orderPickupExceptionType) {
        this.orderPickupExceptionType = orderPickupExceptionType;
    }

    public String getIsDeliverTask() {
        return isDeliverTask;
    }

    public void setIsDeliverTask(String isDeliverTask) {
        this.isDeliverTask = isDeliverTask;
    }

    public String getDeliverTaskId() {
        return deliverTaskId;
    }

    public void setDeliverTaskId(String deliverTaskId) {
        this.deliverTaskId = deliverTaskId;
    }

    public String getOrderDeliverStatus() {
        return orderDeliverStatus;
    }

    public void setOrderDeliverStatus(String orderDeliverStatus) {
        this.orderDeliverStatus = orderDeliverStatus;
    }

    public String getOrderDeliverExceptionType() {
        return orderDeliverExceptionType;
    }

    public void setOrderDeliverExceptionType(String orderDeliverExceptionType) {
        this.orderDeliverExceptionType = orderDeliverExceptionType;
    }

    public String getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(String isWeight) {
        this.isWeight = isWeight;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPickupFee() {
        return pickupFee;
    }

    public void setPickupFee(String pickupFee) {
        this.pickupFee = pickupFee;
    }

    public String getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }

    public String getShipFee() {
        return shipFee;
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    public String getFastenedFee() {
        return fastenedFee;
    }

    public void setFastenedFee(String fastenedFee) {
        this.fastenedFee = fastenedFee;
    }

    public String getPickupDiscount() {
        return pickupDiscount;
    }

    public void setPickupDiscount(String pickupDiscount) {
        this.pickupDiscount = pickupDiscount;
    }

    public String getDeliverDiscount() {
        return deliverDiscount;
    }

    public void setDeliverDiscount(String deliverDiscount) {
        this.deliverDiscount = deliverDiscount;
    }

    public String getShipDiscount() {
        return shipDiscount;
    }

    public void setShipDiscount(String shipDiscount) {
        this.shipDiscount = shipDiscount;
    }

    public String getTotalCharge() {
        return totalCharge;
    }

    /**
     * Only replaces the stored text; the fee and discount fields keep their own values.
     */
    public void setTotalCharge(String totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(String logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public String getDepositPayStatus() {
        return depositPayStatus;
    }

    public void setDepositPayStatus(String depositPayStatus) {
        this.depositPayStatus = depositPayStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the stored reference itself, so edits to it change this order's flight details
     * directly.
     */
    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    public String getSignReturnFee() {
        return signReturnFee;
    }

    public void setSignReturnFee(String signReturnFee) {
        this.signReturnFee = signReturnFee;
    }

    /**
     * Returns 0, reporting no special objects such as file descriptors in the flattened contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each of the 64 fields once, in a fixed sequence that the Parcel constructor must read
     * back identically. A Parcel carries no field names, so position alone ties a value to its
     * field. For example, if a new string were written right after receiverName but read at the
     * end, receiverTel would receive the new value, and every later field would shift by one. Null
     * strings are written as null markers and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.createTime);
        dest.writeString(this.orderCode);
        dest.writeString(this.userId);
        dest.writeString(this.estimatePrice);
        dest.writeString(this.deposit);
        dest.writeString(this.goodsNames);
        dest.writeString(this.goodsCount);
        // The same flags are handed on to the nested object for its own write. writeParcelable
        // accepts only a Parcelable, so SenderInfo and FlightInfo must implement that interface.
        dest.writeParcelable(this.senderInfo, flags);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverTel);
        dest.writeString(this.receiverProvince);
        dest.writeString(this.receiverProvinceText);
        dest.writeString(this.receiverCityPrefecture);
        dest.writeString(this.receiverCityPrefectureText);
        dest.writeString(this.receiverCityCounty);
        dest.writeString(this.receiverCityCountyText);
        dest.writeString(this.receiverDetailAddress);
        dest.writeString(this.receiverAllAddress);
        dest.writeString(this.pickupType);
        dest.writeString(this.deliverType);
        dest.writeString(this.isPayOnDelivery);
        dest.writeString(this.isInsured);
        dest.writeString(this.insuredValue);
        dest.writeString(this.insuredValueFee);
        dest.writeString(this.isFastened);
        dest.writeString(this.isPickupTask);
        dest.writeString(this.pickupTaskId);
        dest.writeString(this.orderPickupStatus);
        dest.writeString(this.orderPickupExceptionType);
        dest.writeString(this.isDeliverTask);
        dest.writeString(this.deliverTaskId);
        dest.writeString(this.orderDeliverStatus);
        dest.writeString(this.orderDeliverExceptionType);
        dest.writeString(this.isWeight);
        dest.writeString(this.weight);
        dest.writeString(this.volume);
        dest.writeString(this.pickupFee);
        dest.writeString(this.deliverFee);
        dest.writeString(this.shipFee);
        dest.writeString(this.fastenedFee);
        dest.writeString(this.pickupDiscount);
        dest.writeString(this.deliverDiscount);
        dest.writeString(this.shipDiscount);
        dest.writeString(this.totalCharge);
        dest.writeString(this.logisticsStatus);
        dest.writeString(this.payStatus);
        dest.writeString(this.orderStatus);
        // The nested object sits in the middle of the stream. It must stay between orderStatus and
        // pickupDriverId to match the read that uses FlightInfo's class loader.
        dest.writeParcelable(this.flightInfo, flags);
        dest.writeString(this.pickupDriverId);
        dest.writeString(this.pickupDriverName);
        dest.writeString(this.pickupDriverLicensePlateId);
        dest.writeString(this.pickupDriverAvatar);
        dest.writeString(this.deliverDriverId);
        dest.writeString(this.deliverDriverName);
        dest.writeString(this.deliverDriverAvatar);
        dest.writeString(this.createPickupTaskStartTime);
        dest.writeString(this.sitePickupEndTime);
        dest.writeString(this.isSignReturn);
        dest.writeString(this.signReturnAddress);
        dest.writeString(this.signReturnStatus);
        dest.writeString(this.remainCharge);
        dest.writeString(this.signReturnFee);
        // depositPayStatus is appended last here and read last in the constructor, even though it
        // is declared earlier; new fields are simplest to append after it in both methods.
        dest.writeString(this.depositPayStatus);
    }

    /**
     * Private, so instances come from a Parcel only through CREATOR. It reads the values in
     * exactly the sequence writeToParcel wrote them. A shifted string read does not fail; it
     * quietly hands a neighbouring value to the wrong field.
     */
    private Order(Parcel in) {
        this.orderId = in.readString();
        this.createTime = in.readString();
        this.orderCode = in.readString();
        this.userId = in.readString();
        this.estimatePrice = in.readString();
        this.deposit = in.readString();
        this.goodsNames = in.readString();
        this.goodsCount = in.readString();
        // The SenderInfo class loader is passed so the nested object's class can be resolved
        // during reading; readParcelable yields null where null was written.
        this.senderInfo = in.readParcelable(SenderInfo.class.getClassLoader());
        this.receiverName = in.readString();
        this.receiverTel = in.readString();
        this.receiverProvince = in.readString();
        this.receiverProvinceText = in.readString();
        this.receiverCityPrefecture = in.readString();
        this.receiverCityPrefectureText = in.readString();
        this.receiverCityCounty = in.readString();
        this.receiverCityCountyText = in.readString();
        this.receiverDetailAddress = in.readString();
        this.receiverAllAddress = in.readString();
        this.pickupType = in.readString();
        this.deliverType = in.readString();
        this.isPayOnDelivery = in.readString();
        this.isInsured = in.readString();
        this.insuredValue = in.readString();
        this.insuredValueFee = in.readString();
        this.isFastened = in.readString();
        this.isPickupTask = in.readString();
        this.pickupTaskId = in.readString();
        this.orderPickupStatus = in.readString();
        this.orderPickupExceptionType = in.readString();
        this.isDeliverTask = in.readString();
        this.deliverTaskId = in.readString();
        this.orderDeliverStatus = in.readString();
        this.orderDeliverExceptionType = in.readString();
        this.isWeight = in.readString();
        this.weight = in.readString();
        this.volume = in.readString();
        this.pickupFee = in.readString();
        this.deliverFee = in.readString();
        this.shipFee = in.readString();
        this.fastenedFee = in.readString();
        this.pickupDiscount = in.readString();
        this.deliverDiscount = in.readString();
        this.shipDiscount = in.readString();
        this.totalCharge = in.readString();
        this.logisticsStatus = in.readString();
        this.payStatus = in.readString();
        this.orderStatus = in.readString();
        // Read at the same position where writeToParcel placed flightInfo, using FlightInfo's own
        // class loader for the same reason as senderInfo.
        this.flightInfo = in.readParcelable(FlightInfo.class.getClassLoader());
        this.pickupDriverId = in.readString();
        this.pickupDriverName = in.readString();
        this.pickupDriverLicensePlateId = in.readString();
        this.pickupDriverAvatar = in.readString();
        this.deliverDriverId = in.readString();
        this.deliverDriverName = in.readString();
        this.deliverDriverAvatar = in.readString();
        this.createPickupTaskStartTime = in.readString();
        this.sitePickupEndTime = in.readString();
        this.isSignReturn = in.readString();
        this.signReturnAddress = in.readString();
        this.signReturnStatus = in.readString();
        this.remainCharge = in.readString();
        this.signReturnFee = in.readString();
        // Last read, matching the last write, so the parcel is consumed fully and in step.
        this.depositPayStatus = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so it must
     * keep that name and type. createFromParcel delegates to the private constructor.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Gives a new order empty strings in the fields it assigns, "1" for goodsCount and isInsured,
     * and fresh SenderInfo and FlightInfo objects, so callers can read most fields without null
     * checks.
     */
    public Order() {
        this.orderId = "";
        this.createTime = "";
        this.orderCode = "";
        this.userId = "";
        this.estimatePrice = "";
        this.deposit = "";
        this.goodsNames = "";
        this.goodsCount = "1";
        this.senderInfo = new SenderInfo();
        this.receiverName = "";
        this.receiverTel = "";
        this.receiverProvince = "";
        this.receiverProvinceText = "";
        this.receiverCityPrefecture = "";
        this.receiverCityPrefectureText = "";
        this.receiverCityCounty = "";
        this.receiverCityCountyText = "";
        this.receiverDetailAddress = "";
        this.receiverAllAddress = "";
        this.pickupType = "";
        this.deliverType = "";
        this.isPayOnDelivery = "";
        // Together with goodsCount, this is the only string field whose default is not empty.
        this.isInsured = "1";
        this.insuredValue = "";
        this.insuredValueFee = "";
        this.isFastened = "";
        this.isPickupTask = "";
        this.pickupTaskId = "";
        this.orderPickupStatus = "";
        this.orderPickupExceptionType = "";
        this.isDeliverTask = "";
        this.deliverTaskId = "";
        this.orderDeliverStatus = "";
        this.orderDeliverExceptionType = "";
        this.isWeight = "";
        this.weight = "";
        this.volume = "";
        this.pickupFee = "";
        this.deliverFee = "";
        this.shipFee = "";
        this.fastenedFee = "";
        this.pickupDiscount = "";
        this.deliverDiscount = "";
        this.shipDiscount = "";
        this.totalCharge = "";
        this.logisticsStatus = "";
        this.payStatus = "";
        this.orderStatus = "";
        // A fresh nested object rather than null, so getFlightInfo on a new order returns
        // something callers can fill in.
        this.flightInfo = new FlightInfo();
        this.pickupDriverId = "";
        this.pickupDriverName = "";
        this.pickupDriverLicensePlateId = "";
        this.pickupDriverAvatar = "";
        this.deliverDriverId = "";
        this.deliverDriverName = "";
        this.deliverDriverAvatar = "";
        this.createPickupTaskStartTime = "";
        this.sitePickupEndTime = "";
        this.isSignReturn = "";
        this.signReturnAddress = "";
        this.signReturnStatus = "";
        // Assigned last among the defaults; its position here has no effect on the parcel order,
        // which only the two parcel methods define.
        this.signReturnFee = "";
    }
}
