/*
 * Checks that DateUtil.dateToWeek gives one and the same run of days for two dates of the same
 * week, comparing each returned Date only by its yyyy-MM-dd part.
 */
package www.sino.com.freport.utils.toolutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import www.sino.com.freport.AppDriver;

import static org.junit.Assert.assertEquals;

/** DateUtil's week of a given date, which no screen shows today. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest extends AppDriver {

    @Test
    public void weekOfAGivenDateNotToday() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Expected for both inputs: nine days in a row, 2021-06-06 to 2021-06-14, written as
        // List.toString prints them.
        String week = "[2021-06-06, 2021-06-07, 2021-06-08, 2021-06-09, 2021-06-10, 2021-06-11, 2021-06-12, 2021-06-13, 2021-06-14]";
        // a Wednesday and the Sunday that ends its week
        for (String date : new String[]{"2021-06-09 12:00", "2021-06-13 12:00"}) {
            List<String> days = new ArrayList<>();
            for (Date d : DateUtil.dateToWeek(day.parse(date))) {
                // The first ten characters of the pattern are the date, so this drops the hour and
                // minute.
                days.add(day.format(d).substring(0, 10));
            }
            // The input date is the failure message, so a failing run names which of the two dates
            // gave another week.
            assertEquals(date, week, days.toString());
        }
    }
}
