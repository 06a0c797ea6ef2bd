/*
 * Holds one price-check result for a flight: departure and arrival city and site details, pickup
 * and delivery modes, the lowest freight charge, two price lists split by heavy and light cargo,
 * and departure, arrival and run times. Every field is a plain String except the two lists, and
 * nothing here is parsed, validated or derived. Each getter returns exactly what its setter last
 * stored, and a field not yet set is null because no constructor fills defaults. The class is
 * Serializable, so instances can be written to and read from an object stream.
 */
package com.solrofen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 询价返回实体
 * 
 */
public class PriceCheckInfo implements Serializable {

	/**
	 * Fixed stream version; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3603838117455354621L;

	/** 航班号 **/
	private String saleFlightId;
	/** 最低运费 **/
	private String minFreightCharge;
	/** 出发机场 中文 **/
	private String startCityText;
	/** 出发机场 英文 **/
	private String startCity;
	/** 出发机场地址 **/
	private String startSiteAddress;
	/** 出发机场名称 **/
	private String startSiteText;
	/** 到达机场 中文 **/
	private String endCityText;
	/** 到达机场 英文 **/
	private String endCity;
	/** 到达机场地址 **/
	private String endSiteAddress;
	/** 到达机场名称 **/
	private String endSiteText;
	/** 取件方式 **/
	private String pickupType;
	/** 配送方式 **/
	private String deliverType;
	/** 重货运价 ArrayList<PriceExplainInfo> **/
	private ArrayList<PriceExplainInfo> weightPriceList;
	/** 轻货运价 ArrayList<PriceExplainInfo> **/
	private ArrayList<PriceExplainInfo> volumePriceList;
    /** 是否可以到付 **/
    private String isCanFreightCollect;
    
    /** 取件会创建允许时间**/
    private String createPickupTaskStartTime;
    
    /** 提货日期 YYYY-MM-DD **/
    private String departureDate;
    
    /** 提货日期 YYYY-MM-DD HH:MM**/
    private String departureDateTime;
    
    /** 提货时间 HH:MM **/
    private String departureTime;
    
    /** 到货时间 HH:MM **/
    private String arriveTime;
    
    /** 到货时间 YYYY-MM-DD HH:MM**/
    private String arriveDateTime;
    
    /**　飞行时间　时**/
    private String runHours;
    
    /**　飞行时间　分**/
    private String runMinutes;
    

	public String getSaleFlightId() {
		return saleFlightId;
	}

	public void setSaleFlightId(String saleFlightId) {
		this.saleFlightId = saleFlightId;
	}

	public String getMinFreightCharge() {
		return minFreightCharge;
	}

	public void setMinFreightCharge(String minFreightCharge) {
		this.minFreightCharge = minFreightCharge;
	}

	public String getStartCityText() {
		return startCityText;
	}

	public void setStartCityText(String startCityText) {
		this.startCityText = startCityText;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getStartSiteAddress() {
		return startSiteAddress;
	}

	public void setStartSiteAddress(String startSiteAddress) {
		this.startSiteAddress = startSiteAddress;
	}

	public String getStartSiteText() {
		return startSiteText;
	}

	public void setStartSiteText(String startSiteText) {
		this.startSiteText = startSiteText;
	}

	public String getEndCityText() {
		return endCityText;
	}

	public void setEndCityText(String endCityText) {
		this.endCityText = endCityText;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getEndSiteAddress() {
		return endSiteAddress;
	}

	public void setEndSiteAddress(String endSiteAddress) {
		this.endSiteAddress = endSiteAddress;
	}

	public String getEndSiteText() {
		return endSiteText;
	}

	public void setEndSiteText(String endSiteText) {
		this.endSiteText = endSiteText;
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

	/**
	 * Returns the same list object the setter received, so changes a caller makes to it also
	 * change this instance; null until set.
	 */
	public ArrayList<PriceExplainInfo> getVolumePriceList() {
		return volumePriceList;
	}

	/**
	 * Stores the reference as given; serializing this object with a non-empty list needs
	 * PriceExplainInfo to be serializable too, or writing fails with NotSerializableException.
	 */
	public void setVolumePriceList(ArrayList<PriceExplainInfo> volumePriceList) {
		this.volumePriceList = volumePriceList;
	}

	/**
	 * Heavy-cargo counterpart of the volume list, with the same reference sharing and the same
	 * null-until-set rule.
	 */
	public ArrayList<PriceExplainInfo> getWeightPriceList() {
		return weightPriceList;
	}

	public void setWeightPriceList(ArrayList<PriceExplainInfo> weightPriceList) {
		this.weightPriceList = weightPriceList;
	}

	/**
	 * Kept as free text; no yes/no value is checked or converted here.
	 */
	public String getIsCanFreightCollect() {
		return isCanFreightCollect;
	}

	public void setIsCanFreightCollect(String isCanFreightCollect) {
		this.isCanFreightCollect = isCanFreightCollect;
	}

	public String getCreatePickupTaskStartTime() {
		return createPickupTaskStartTime;
	}

	public void setCreatePickupTaskStartTime(String createPickupTaskStartTime) {
		this.createPickupTaskStartTime = createPickupTaskStartTime;
	}

	public String getArriveDateTime() {
		return arriveDateTime;
	}

	public void setArriveDateTime(String arriveDateTime) {
		this.arriveDateTime = arriveDateTime;
	}

	/**
	 * Departure date, date-time and time of day are set separately, so nothing keeps
	 * departureDate, departureTime and departureDateTime consistent with each other, and the
	 * formats noted on the fields are not enforced.
	 */
	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getDepartureDateTime() {
		return departureDateTime;
	}

	public void setDepartureDateTime(String departureDateTime) {
		this.departureDateTime = departureDateTime;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

    /**
     * Run time is split into hour and minute strings with no combined total; a 2 h 35 min flight
     * is held as "2" and "35" in two separate fields.
     */
    public String getRunHours() {
        return runHours;
    }

    public void setRunHours(String runHours) {
        this.runHours = runHours;
    }

    public String getRunMinutes() {
        return runMinutes;
    }

    public void setRunMinutes(String runMinutes) {
        this.runMinutes = runMinutes;
    }
}
