/*
 * Mutable holder for one wifi entry: its id, name, image, coordinates and phone number. Each is a
 * String with a plain getter and setter and no checks, and unset values stay null.
 */
package Model;

public class WifiModel {
    private String wifi_id;
    private String wifi_name;
    private String wifi_image;
    /**
     * The coordinates are Strings, so the caller parses them before use as numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Keeping the phone number as text preserves leading zeros or a plus sign that a numeric type
     * would lose.
     */
    private String phone_number;

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public String getWifi_id() {
        return wifi_id;
    }

    public void setWifi_id(String wifi_id) {
        this.wifi_id = wifi_id;
    }

    public String getWifi_image() {
        return wifi_image;
    }

    public void setWifi_image(String wifi_image) {
        this.wifi_image = wifi_image;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
