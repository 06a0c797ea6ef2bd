package com.solrofen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrofen.model.CityInfo;

import org.junit.Test;

import java.util.List;

/**
 * 地址库查找（纯JUnit，小地址库）
 */
public class AddressUtilsTest {
    private static final String JSON = "[{\"nm\":\"北京\",\"cd\":\"1\",\"isd\":\"1\",\"isp\":\"1\",\"cdn\":["
            + "{\"nm\":\"北京市\",\"cd\":\"2\",\"isd\":\"1\",\"isp\":\"1\",\"cdn\":[{\"nm\":\"东城区\",\"cd\":\"3\",\"isd\":\"1\",\"isp\":\"1\"}]}]},"
            + "{\"nm\":\"广东\",\"cd\":\"20\",\"isd\":\"1\",\"isp\":\"0\",\"cdn\":["
            + "{\"nm\":\"广州市\",\"cd\":\"21\",\"isd\":\"1\",\"isp\":\"0\",\"cdn\":[{\"nm\":\"天河区\",\"cd\":\"22\",\"isd\":\"1\",\"isp\":\"0\"},"
            + "{\"nm\":\"越秀区\",\"cd\":\"23\",\"isd\":\"0\",\"isp\":\"0\"}]},"
            + "{\"nm\":\"深圳市\",\"cd\":\"24\",\"isd\":\"1\",\"isp\":\"1\",\"cdn\":[]}]}]";

    @Test
    public void listsFollowTheLevels() {
        List<CityInfo> provinces = AddressUtils.getProvinceList(null, JSON);
        assertEquals(2, provinces.size());
        assertEquals("广东", provinces.get(1).getCityName());
        assertEquals("0", provinces.get(1).getIsp());
        List<CityInfo> cities = AddressUtils.getCityList(null, "广东", JSON);
        assertEquals("深圳市", cities.get(1).getCityName());
        List<CityInfo> counties = AddressUtils.getCountyList(null, "广州市", JSON);
        assertEquals(2, counties.size());
        assertEquals("23", counties.get(1).getCode());
        assertEquals("0", counties.get(1).getIsd());
        assertTrue(AddressUtils.getCityList(null, "湖北", JSON).isEmpty());
        assertTrue(AddressUtils.getCountyList(null, "武汉市", JSON).isEmpty());
    }

    @Test
    public void idsAreFoundByNames() {
        assertEquals("20", AddressUtils.getProvinceId(null, "广东", JSON).getCode());
        assertEquals("24", AddressUtils.getCityId(null, "广东", "深圳市", JSON).getCode());
        assertEquals("22", AddressUtils.getDistrictId(null, "广东", "广州市", "天河区", JSON).getCode());
        assertEquals("", AddressUtils.getCityId(null, "北京", "深圳市", JSON).getCode());
        assertEquals("", AddressUtils.getDistrictId(null, "广东", "深圳市", "天河区", JSON).getCode());
    }
}
