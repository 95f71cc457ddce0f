/*
 * Holds a province's id and name, an isCheck flag that starts false, and a city list that starts
 * empty; with no setter, cities are added to the list that getCityList returns.
 */
package www.sino.com.freport.model.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class Province {
    private int id;
    private String province;
    private List<City> cityList = new ArrayList<>();
    private boolean isCheck = false;

    public Province(int id, String province) {
        this.id = id;
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
