/*
 * One node of the address library, which may be a province, city or county, holding its name, code
 * and two flags for whether items can be received and sent there. Every field starts as an empty
 * string instead of null.
 */
package com.solrofen.model;

/**
 * 地址库节点（省、市、县）
 */
public class CityInfo {

    private String cityName = "";   //名称 nm
    private String code = "";       //编码 cd
    private String isd = "";        //是否可收件 isd
    private String isp = "";        //是否可寄件 isp

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsd() {
        return isd;
    }

    public void setIsd(String isd) {
        this.isd = isd;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }
}
