/*
 * Holds a city's id and name plus an isCheck flag that starts false; only the flag can change
 * after construction.
 */
package www.sino.com.freport.model.ViewModel;

public class City {
    private int id;
    private String city;
    private boolean isCheck = false;

    public City(int id, String city) {
        this.id = id;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
