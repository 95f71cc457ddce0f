/*
 * Holds one store's name, distance text, address and a check flag. The id, type and coordinates
 * are set after construction, and the public isCustom field marks stores the user entered.
 */
package www.sino.com.freport.model.ViewModel;

import java.io.Serializable;

/**
 * 一家门店；isCustom 为用户自定义的门店
 */
public class ShopItemMode implements Serializable {
    private String name;
    /**
     * Distance is kept as the text it was given; nothing here computes it.
     */
    private String distance;
    private String addr;
    private String id;
    private String type;
    /**
     * Coordinates are kept as strings, so callers parse them for any arithmetic.
     */
    private String lat;
    private String lng;
    private boolean isCheck = false;
    public boolean isCustom = false;

    /**
     * id, type, lat and lng stay null until their setters are called.
     */
    public ShopItemMode(String name, String distance, String addr) {
        this.name = name;
        this.distance = distance;
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
