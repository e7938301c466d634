/*
 * Holds one shop's id, name, image path and ratings as strings, each stored and returned
 * unchanged, or null when unset.
 */
package Model;

/**
 * A rest-and-relax shop as plain strings.
 */
public class SpaModel {
    private String shop_id;
    private String shop_name;
    private String shop_image;
    /**
     * shop_rating can be read back; total_rating is set here but has no getter in this class.
     */
    private String shop_rating;
    private String total_rating;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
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

    public void setTotal_rating(String total_rating) {
        this.total_rating = total_rating;
    }
}
