/*
 * Checks the whole-country row of the area step, then unchecks one province city by city. Every
 * other province must be sent with all its cities, and the matching store count shown.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;

/** The areas a member follows. */
@RunWith(RobolectricTestRunner.class)
public class FocusedAreaTest extends AppDriver {
    @Test
    public void allAreasRowChecksEveryCityAndAProvinceFollowsItsCities() {
        Activity areas = Steps.open("13700000021", FocusedArea.class, "四川省");
        tap(areas, "全国");
        tap(areas, "广东省");
        View pop = pop();
        for (String city : new String[]{"全部", "广州市", "深圳市"}) {
            assertTrue(((CheckBox) row(pop, city).findViewById(R.id.cb_check)).isChecked());
            tap(pop, city);
        }
        pop.findViewById(R.id.tv_sure).performClick();

        Activity result = shows(press(areas, R.id.btn_sure), "家");
        // Each area is sent as province|city and areas are joined by ||. Unchecking 广东省's three
        // rows drops it, leaving five provinces, each with 全部.
        assertEquals("浙江省|全部||江苏省|全部||北京市|全部||上海市|全部||四川省|全部",
                sent("memberfollow/myFollowsUp").get("area_infos"));
        assertTrue(screen(result).contains("[18  家]"));
    }
}
