package com.solrofen.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 日期转换（纯JUnit）
 */
public class DateUtilsTest {

    @Test
    public void hoursBecomeDaysAndHours() {
        assertEquals("5小时", DateUtils.transHoursToDays("5"));
        assertEquals("2天", DateUtils.transHoursToDays("48"));
        assertEquals("2天3小时", DateUtils.transHoursToDays("51"));
        assertEquals("", DateUtils.transHoursToDays(""));
        assertEquals("约5", DateUtils.transHoursToDays("约5"));
    }

    @Test
    public void datesBecomeShortForms() {
        assertEquals("03-05 08:30", DateUtils.transDateToShortTimeDate("2024-03-05 08:30"));
        assertEquals("03月05日", DateUtils.transNYRTToYR("2024-03-05 08:30:00"));
        assertEquals("03月05日", DateUtils.transDateToShortDate("2024-03-05"));
        assertEquals("03月05日 18:00", DateUtils.transSaleFlightEndDateToShortDate("2024-03-05 18:00"));
        assertEquals("", DateUtils.transDateToShortDate(null));
        assertEquals("明天", DateUtils.transDateToShortDate("明天"));
    }
}
