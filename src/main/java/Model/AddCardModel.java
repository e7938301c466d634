/*
 * Carries one cart line between the code that fills it and the code that reads it. Every field is
 * a String with no parsing or checks, so a missing value stays null.
 */
package Model;

/**
 * One cart line as plain strings. Price and quantity are text and must be parsed for sums.
 */
public class AddCardModel {
    private String id;
    private String shop_id;
    private String shopname;
    private String title;
    private String description;
    private String image;
    private String price;
    private String quantity;
    /**
     * total_price and cart_count can be read but have no setter in this class, so an instance
     * filled only through these setters returns null from both getters.
     */
    private String total_price;
    private String cart_count;

    public void setId(String id) {
        this.id = id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getCart_count() {
        return cart_count;
    }
}
