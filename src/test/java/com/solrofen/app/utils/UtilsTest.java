package com.solrofen.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 工具方法的规则（纯JUnit）
 */
public class UtilsTest {

    @Test
    public void isPhoneCheckAcceptsElevenDigitsWithAKnownSecondDigit() {
        for (String phone : new String[] {"13800000000", "14512345678", "15912345678", "17012345678", "18612345678"}) {
            assertTrue(phone, Utils.isPhoneCheck(phone));
        }
        for (String phone : new String[] {"", "12812345678", "16612345678", "19912345678", "1381234567", "138123456789",
                "2381234567a", "1,812345678", " 13812345678"}) {
            assertFalse(phone, Utils.isPhoneCheck(phone));
        }
    }

    @Test
    public void getTextKeepsWhatFollowsTheColons() {
        assertEquals("4.50", Utils.getText("保价费：4.50"));
        assertEquals("1030", Utils.getText("时间：10：30"));
        assertEquals("", Utils.getText("保价费："));
        assertEquals("", Utils.getText("保价费"));
    }

    @Test
    public void isNotNullRejectsNullEmptyAndTheWordNull() {
        assertTrue(Utils.isNotNull(" 张三 "));
        for (String s : new String[] {null, "", "  ", "null"}) {
            assertFalse(s, Utils.isNotNull(s));
        }
    }

    @Test
    public void double2DecimalNumRoundsHalfUpToTwoPlaces() {
        assertEquals("3.14", Utils.double2DecimalNum("3.14159"));
        assertEquals("0.13", Utils.double2DecimalNum("0.125"));
        assertEquals("4.50", Utils.double2DecimalNum("4.5"));
        assertEquals("12.00", Utils.double2DecimalNum("11.999"));
    }
}
