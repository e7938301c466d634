/*
 * Holds one nearby place as strings, with no checks. Because the class is Serializable and every
 * field is a String, an instance or a list of them can be put whole into an Intent or Bundle.
 */
package Model;

import java.io.Serializable;

/**
 * A place near the mall. Serializable so lists of it travel in intents.
 */
public class NearbyModel implements Serializable {
    /**
     * Each field holds one value of the place; none is derived from another.
     */
    private String location_id;
    private String location_name;
    private String location_description;
    private String location_img_path;
    /**
     * The rating is text; drawing it on a RatingBar or sorting by it needs a parse that copes with
     * null or non-numeric values.
     */
    private String location_rating;
    /**
     * Latitude and longitude are kept as separate strings and are not checked for range.
     */
    private String location_latitude;
    private String location_longitude;
    /**
     * Help desk and active time are free text, stored exactly as given.
     */
    private String location_help_desk;
    private String location_active_time;

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getLocation_description() {
        return location_description;
    }

    public void setLocation_description(String location_description) {
        this.location_description = location_description;
    }

    public String getLocation_img_path() {
        return location_img_path;
    }

    public void setLocation_img_path(String location_img_path) {
        this.location_img_path = location_img_path;
    }

    public String getLocation_rating() {
        return location_rating;
    }

    public void setLocation_rating(String location_rating) {
        this.location_rating = location_rating;
    }

    public String getLocation_latitude() {
        return location_latitude;
    }

    public void setLocation_latitude(String location_latitude) {
        this.location_latitude = location_latitude;
    }

    public String getLocation_longitude() {
        return location_longitude;
    }

    public void setLocation_longitude(String location_longitude) {
        this.location_longitude = location_longitude;
    }

    public String getLocation_help_desk() {
        return location_help_desk;
    }

    public void setLocation_help_desk(String location_help_desk) {
        this.location_help_desk = location_help_desk;
    }

    public String getLocation_active_time() {
        return location_active_time;
    }

    public void setLocation_active_time(String location_active_time) {
        this.location_active_time = location_active_time;
    }
}
