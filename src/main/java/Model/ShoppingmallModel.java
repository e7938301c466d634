/*
 * Holds one mall's id, name, location, join date, help center and radius as strings, each returned
 * exactly as set.
 */
package Model;

/**
 * A shopping mall; coordinates and radius are text.
 */
public class ShoppingmallModel {
    private String mall_id;
    private String mall_name;
    /**
     * Latitude and longitude are text; a reader must parse them, and an unset value is null.
     */
    private String latitude;
    private String longitude;
    private String joined_date;
    private String mall_help_center;
    /**
     * radius is text with no unit stated here; any distance check must parse it and use whatever
     * unit the source uses.
     */
    private String radius;

    public String getMall_id() {
        return mall_id;
    }

    public void setMall_id(String mall_id) {
        this.mall_id = mall_id;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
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

    public void setJoined_date(String joined_date) {
        this.joined_date = joined_date;
    }

    public void setMall_help_center(String mall_help_center) {
        this.mall_help_center = mall_help_center;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
