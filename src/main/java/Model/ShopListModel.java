/*
 * Holds one shop's id, location, times, description, category and type as strings. Only shop_id
 * can be read back through a getter in this class; the other fields are only set through setters.
 */
package Model;

/**
 * A shop as listed for loyalty uploads, as plain strings.
 */
public class ShopListModel {
    private String shop_id;
    /**
     * Coordinates are kept as text and not validated.
     */
    private String shop_latitude;
    private String shop_longitude;
    private String shop_created_time;
    private String shop_information;
    /**
     * Opening and closing times are text, with no check of their format or that opening comes
     * before closing.
     */
    private String shop_open_time;
    private String shop_close_time;
    private String category_name;
    private String shop_type;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_latitude(String shop_latitude) {
        this.shop_latitude = shop_latitude;
    }

    public void setShop_longitude(String shop_longitude) {
        this.shop_longitude = shop_longitude;
    }

    public void setShop_created_time(String shop_created_time) {
        this.shop_created_time = shop_created_time;
    }

    public void setShop_information(String shop_information) {
        this.shop_information = shop_information;
    }

    public void setShop_open_time(String shop_open_time) {
        this.shop_open_time = shop_open_time;
    }

    public void setShop_close_time(String shop_close_time) {
        this.shop_close_time = shop_close_time;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }
}
