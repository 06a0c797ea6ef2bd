/*
 * Holds one receiver address: id, name, phone, the province, city and county codes, a detail line,
 * the full address text and map coordinates. Every field starts null, unlike CityInfo and User,
 * whose strings default to empty.
 */
package com.solrofen.model;

/**
 * 收货人地址
 */
public class ReceiverInfo {

    private String id;
    private String name;
    private String tel;
    private String cityCode1;       //省
    private String cityCode2;       //市
    private String cityCode3;       //县
    private String addressDetail;
    private String addressAllDetail;
    private String mapPointX;
    private String mapPointY;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCityCode1() {
        return cityCode1;
    }

    public void setCityCode1(String cityCode1) {
        this.cityCode1 = cityCode1;
    }

    public String getCityCode2() {
        return cityCode2;
    }

    public void setCityCode2(String cityCode2) {
        this.cityCode2 = cityCode2;
    }

    public String getCityCode3() {
        return cityCode3;
    }

    public void setCityCode3(String cityCode3) {
        this.cityCode3 = cityCode3;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddressAllDetail() {
        return addressAllDetail;
    }

    public void setAddressAllDetail(String addressAllDetail) {
        this.addressAllDetail = addressAllDetail;
    }

    public void setMapPointX(String mapPointX) {
        this.mapPointX = mapPointX;
    }

    public void setMapPointY(String mapPointY) {
        this.mapPointY = mapPointY;
    }
}
