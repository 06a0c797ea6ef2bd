/*
 * Carries one flight offer between two cities and sites, with departure and arrival times, run
 * duration, contacts for both sites, estimated charge and freight-collect settings, all stored as
 * strings. It implements Android Parcelable so instances can be passed between components.
 * writeToParcel writes the 27 fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. Apart from that pairing, the class is
 * plain accessors with no validation or parsing.
 */
package com.solrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FlightInfo implements Parcelable {

    /**
     * Most fields default to the empty string, so a freshly built instance returns an empty string
     * rather than null from those getters.
     */
    private String flightId = "";
    private String startCity = "";
    private String startCityText = "";
    private String endCity = "";
    private String endCityText = "";
    private String startSite = "";
    private String startSiteText = "";
    private String endSite = "";
    private String endSiteText = "";
    private String departureTime = "";//航班起飞时间
    private String arriveTime = "";//航班到达时间
    /**
     * Unlike their neighbours, runHours and runMinutes have no initializer and stay null until
     * set.
     */
    private String runHours;
    private String runMinutes;
    private String startSiteBusinessPerson = "";
    private String startSiteBusinessPhone = "";
    private String startSiteAllAddress = "";
    private String endSiteBusinessPerson = "";
    private String endSiteBusinessPhone = "";
    private String endSiteAllAddress = "";
    /**
     * Charges and flags are kept as text, not numbers; callers must parse them if arithmetic is
     * needed.
     */
    private String estimateChargeFlight = "";//估算费用
    private String priceDesc = "";//费用描述
    private String saleFlightId = "";
    /**
     * departureDate and departureTime are separate fields; setting one does not update the other,
     * and nothing here combines them.
     */
    private String departureDate = "";//航班起飞日期
    private String isFreightCollect = "";//是否到付
    /**
     * These two start at the string 0 rather than empty, so an unset instance already reports a
     * concrete value for them.
     */
    private String isCanFreightCollectOvercharge = "0";//是否可以到付超支
    private String freightCollectOvercharge = "0";//到付超支值
    /**
     * Independent of arriveTime; the two are set and parceled separately and never derived from
     * each other.
     */
    private String arriveDateTime = ""; //到达时间


    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartCityText() {
        return startCityText;
    }

    public void setStartCityText(String startCityText) {
        this.startCityText = startCityText;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndCityText() {
        return endCityText;
    }

    public void setEndCityText(String endCityText) {
        this.endCityText = endCityText;
    }

    public String getStartSite() {
        return startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getStartSiteText() {
        return startSiteText;
    }

    public void setStartSiteText(String startSiteText) {
        this.startSiteText = startSiteText;
    }

    public String getEndSite() {
        return endSite;
    }

    public void setEndSite(String endSite) {
        this.endSite = endSite;
    }

    public String getEndSiteText() {
        return endSiteText;
    }

    public void setEndSiteText(String endSiteText) {
        this.endSiteText = endSiteText;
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

    public String getStartSiteBusinessPerson() {
        return startSiteBusinessPerson;
    }

    public void setStartSiteBusinessPerson(String startSiteBusinessPerson) {
        this.startSiteBusinessPerson = startSiteBusinessPerson;
    }

    public String getStartSiteBusinessPhone() {
        return startSiteBusinessPhone;
    }

    public void setStartSiteBusinessPhone(String startSiteBusinessPhone) {
        this.startSiteBusinessPhone = startSiteBusinessPhone;
    }

    public String getStartSiteAllAddress() {
        return startSiteAllAddress;
    }

    public void setStartSiteAllAddress(String startSiteAllAddress) {
        this.startSiteAllAddress = startSiteAllAddress;
    }

    public String getEndSiteBusinessPerson() {
        return endSiteBusinessPerson;
    }

    public void setEndSiteBusinessPerson(String endSiteBusinessPerson) {
        this.endSiteBusinessPerson = endSiteBusinessPerson;
    }

    public String getEndSiteBusinessPhone() {
        return endSiteBusinessPhone;
    }

    public void setEndSiteBusinessPhone(String endSiteBusinessPhone) {
        this.endSiteBusinessPhone = endSiteBusinessPhone;
    }

    public String getEndSiteAllAddress() {
        return endSiteAllAddress;
    }

    public void setEndSiteAllAddress(String endSiteAllAddress) {
        this.endSiteAllAddress = endSiteAllAddress;
    }

    public String getEstimateChargeFlight() {
        return estimateChargeFlight;
    }

    public void setEstimateChargeFlight(String estimateChargeFlight) {
        this.estimateChargeFlight = estimateChargeFlight;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getSaleFlightId() {
        return saleFlightId;
    }

    public void setSaleFlightId(String saleFlightId) {
        this.saleFlightId = saleFlightId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getIsFreightCollect() {
        return isFreightCollect;
    }

    public void setIsFreightCollect(String isFreightCollect) {
        this.isFreightCollect = isFreightCollect;
    }

    public String getIsCanFreightCollectOvercharge() {
        return isCanFreightCollectOvercharge;
    }

    public void setIsCanFreightCollectOvercharge(String isCanFreightCollectOvercharge) {
        this.isCanFreightCollectOvercharge = isCanFreightCollectOvercharge;
    }

    public String getFreightCollectOvercharge() {
        return freightCollectOvercharge;
    }

    public void setFreightCollectOvercharge(String freightCollectOvercharge) {
        this.freightCollectOvercharge = freightCollectOvercharge;
    }
    public String getArriveDateTime() {
        return arriveDateTime;
    }

    public void setArriveDateTime(String arriveDateTime) {
        this.arriveDateTime = arriveDateTime;
    }
    /**
     * Returns 0 because no field is a file descriptor, the special content this bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flightId);
        dest.writeString(this.startCity);
        dest.writeString(this.startCityText);
        dest.writeString(this.endCity);
        dest.writeString(this.endCityText);
        dest.writeString(this.startSite);
        dest.writeString(this.startSiteText);
        dest.writeString(this.endSite);
        dest.writeString(this.endSiteText);
        dest.writeString(this.departureTime);
        dest.writeString(this.arriveTime);
        dest.writeString(this.runHours);
        dest.writeString(this.runMinutes);
        dest.writeString(this.startSiteBusinessPerson);
        dest.writeString(this.startSiteBusinessPhone);
        dest.writeString(this.startSiteAllAddress);
        dest.writeString(this.endSiteBusinessPerson);
        dest.writeString(this.endSiteBusinessPhone);
        dest.writeString(this.endSiteAllAddress);
        dest.writeString(this.estimateChargeFlight);
        dest.writeString(this.priceDesc);
        dest.writeString(this.saleFlightId);
        dest.writeString(this.departureDate);
        dest.writeString(this.isFreightCollect);
        dest.writeString(this.isCanFreightCollectOvercharge);
        dest.writeString(this.freightCollectOvercharge);
        dest.writeString(this.arriveDateTime);
    }

    /**
     * Field initializers run first, but readString then overwrites each one, so a null written by
     * writeToParcel replaces the declared default. For example, an instance whose priceDesc was
     * set to null arrives with null there, not an empty string.
     */
    private FlightInfo(Parcel in) {
        this.flightId = in.readString();
        this.startCity = in.readString();
        this.startCityText = in.readString();
        this.endCity = in.readString();
        this.endCityText = in.readString();
        this.startSite = in.readString();
        this.startSiteText = in.readString();
        this.endSite = in.readString();
        this.endSiteText = in.readString();
        this.departureTime = in.readString();
        this.arriveTime = in.readString();
        this.runHours = in.readString();
        this.runMinutes = in.readString();
        this.startSiteBusinessPerson = in.readString();
        this.startSiteBusinessPhone = in.readString();
        this.startSiteAllAddress = in.readString();
        this.endSiteBusinessPerson = in.readString();
        this.endSiteBusinessPhone = in.readString();
        this.endSiteAllAddress = in.readString();
        this.estimateChargeFlight = in.readString();
        this.priceDesc = in.readString();
        this.saleFlightId = in.readString();
        this.departureDate = in.readString();
        this.isFreightCollect = in.readString();
        this.isCanFreightCollectOvercharge = in.readString();
        this.freightCollectOvercharge = in.readString();
        this.arriveDateTime = in.readString();
    }

    /**
     * Public no-argument constructor for building instances in code; it leaves every field at its
     * declared default.
     */
    public FlightInfo() {
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances
     * when reading a Parcel, so renaming or removing it breaks unparceling.
     */
    public static final Parcelable.Creator<FlightInfo> CREATOR = new Parcelable.Creator<FlightInfo>() {
        // Delegates to the private constructor, which consumes the 27 strings starting at the
        // parcel's current read position.
        public FlightInfo createFromParcel(Parcel source) {
            return new FlightInfo(source);
        }

        @Override
        public FlightInfo[] newArray(int size) {
            return new FlightInfo[size];
        }
    };
}
