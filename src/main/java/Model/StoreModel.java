/*
 * Serializable holder for one shop: its contact number, opening and closing times, information
 * text, coordinates, creation time, category id and name, image, ratings, nearby location and
 * type. Every field is a String read and written through plain accessors, none of which validates,
 * trims or converts its value. Fields left unset stay null. The accessors are not in the same
 * order as the field declarations, so look members up by name.
 */
package Model;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole instance be written with standard Java serialization,
 * because every field is a String.
 */
public class StoreModel implements Serializable {
    private String shop_contact_num;
    /**
     * The open and close times are independent strings; no check that closing comes after opening
     * is made here.
     */
    private String shop_close_time;
    private String shop_information;
    /**
     * Latitude and longitude are text and must be parsed before use as coordinates.
     */
    private String shop_latitude;
    private String shop_longitude;
    private String shop_created_time;
    private String shop_open_time;
    private String shop_category;
    private String shop_id;
    private String shop_image;
    private String shop_name;
    /**
     * The shop rating and total rating are both Strings, with no numeric range enforced.
     */
    private String shop_rating;
    private String category_name;
    private String total_rating;
    private String shop_nearby_location;
    private String shop_type;

    public String getShop_nearby_location() {
        return shop_nearby_location;
    }

    public void setShop_nearby_location(String shop_nearby_location) {
        this.shop_nearby_location = shop_nearby_location;
    }

    public String getShop_contact_num() {
        return shop_contact_num;
    }

    public void setShop_contact_num(String shop_contact_num) {
        this.shop_contact_num = shop_contact_num;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }


    public String getShop_open_time() {
        return shop_open_time;
    }

    public void setShop_open_time(String shop_open_time) {
        this.shop_open_time = shop_open_time;
    }

    public String getShop_close_time() {
        return shop_close_time;
    }

    public void setShop_close_time(String shop_close_time) {
        this.shop_close_time = shop_close_time;
    }

    public String getShop_information() {
        return shop_information;
    }

    public void setShop_information(String shop_information) {
        this.shop_information = shop_information;
    }

    public String getShop_latitude() {
        return shop_latitude;
    }

    public void setShop_latitude(String shop_latitude) {
        this.shop_latitude = shop_latitude;
    }

    public String getShop_longitude() {
        return shop_longitude;
    }

    public void setShop_longitude(String shop_longitude) {
        this.shop_longitude = shop_longitude;
    }

    public String getShop_created_time() {
        return shop_created_time;
    }

    public void setShop_created_time(String shop_created_time) {
        this.shop_created_time = shop_created_time;
    }

    public String getShop_category() {
        return shop_category;
    }

    public void setShop_category(String shop_category) {
        this.shop_category = shop_category;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }

    public String getShop_rating() {
        return shop_rating;
    }

    public void setShop_rating(String shop_rating) {
        this.shop_rating = shop_rating;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getTotal_rating() {
        return total_rating;
    }

    public void setTotal_rating(String total_rating) {
        this.total_rating = total_rating;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }
}
