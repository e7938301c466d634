/*
 * Holds one facility's fields as strings with a getter and setter for each and no checks, so every
 * getter returns exactly what was set, or null.
 */
package Model;

/**
 * A mall facility (ATM, help desk, rest room, baby care...) as plain strings; coordinates are text.
 */
public class FacilityModel {
    private String facility_id;
    private String facility_name;
    private String facility_image;
    private String facility_bg_image;
    /**
     * type is free text; nothing here limits it to a set of values, so any grouping by type
     * depends on the exact strings stored.
     */
    private String type;
    /**
     * Coordinates stay as text; parsing them to numbers, and handling empty or malformed values,
     * is left to the reader.
     */
    private String latitude;
    private String longitude;
    /**
     * Kept as a string, so leading zeros and a plus sign survive.
     */
    private String phone_number;
    /**
     * location is a text field separate from the coordinates; setting one does not update the
     * other.
     */
    private String location;

    public String getFacility_id() {
        return facility_id;
    }

    public void setFacility_id(String facility_id) {
        this.facility_id = facility_id;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getFacility_image() {
        return facility_image;
    }

    public void setFacility_image(String facility_image) {
        this.facility_image = facility_image;
    }

    public String getFacility_bg_image() {
        return facility_bg_image;
    }

    public void setFacility_bg_image(String facility_bg_image) {
        this.facility_bg_image = facility_bg_image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
