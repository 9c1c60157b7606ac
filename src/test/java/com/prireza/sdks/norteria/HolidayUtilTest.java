/*
 * Checks HolidayUtil.isHoliday on five days of one year, so holidays, make-up workdays and plain
 * weekends each get a case.
 */
package com.prireza.sdks.norteria;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HolidayUtilTest {

    @Test
    public void holidaysMakeUpWorkdaysAndWeekends() {
        HolidayUtil util = HolidayUtil.getInstance();
        assertTrue(util.isHoliday(2020, 1, 30));   // 春节 7 days from 01-24
        assertFalse(util.isHoliday(2020, 1, 31));  // the day after it
        assertFalse(util.isHoliday(2020, 1, 19));  // a Sunday worked for 春节
        assertTrue(util.isHoliday(2020, 3, 7));    // a plain Saturday
        assertFalse(util.isHoliday(2020, 3, 9));   // a plain Monday
    }
}
