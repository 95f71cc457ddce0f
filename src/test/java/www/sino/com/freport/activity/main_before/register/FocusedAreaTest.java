package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the areas a member follows. */
@RunWith(RobolectricTestRunner.class)
public class FocusedAreaTest {
    @Test
    public void allAreasRowChecksEveryCityAndAProvinceFollowsItsCities() {
        Steps.registered("13700000021");
        Activity areas = Steps.open(FocusedArea.class, "四川省");
        Steps.tap(areas.getWindow().getDecorView(), "全国");
        Steps.tap(areas.getWindow().getDecorView(), "广东省");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String city : new String[]{"全部", "广州市", "深圳市"}) {
            assertTrue(((CheckBox) Steps.row(pop, city).findViewById(R.id.cb_check)).isChecked());
            Steps.tap(pop, city);
        }
        pop.findViewById(R.id.tv_sure).performClick();

        Activity result = Steps.shows(Steps.press(areas, R.id.btn_sure), "家");
        assertEquals("浙江省|全部||江苏省|全部||北京市|全部||上海市|全部||四川省|全部",
                Steps.sent("memberfollow/myFollowsUp").get("area_infos"));
        assertTrue(AppDriver.screen(result).contains("[18  家]"));
    }
}
