/*
 * Holds one barcode lookup result as unchecked strings: the product fields plus whether the
 * product is in the cart and how many. Getters return the stored value, or null if it was never
 * set.
 */
package Model;

/**
 * A product found by barcode, with its cart state, as plain strings.
 */
public class BarcodeModel {
    private String id;
    private String title;
    private String describtion;
    private String image;
    private String price;
    private String rating;
    /**
     * Stored as text like every other field; nothing here converts it to a boolean or checks its
     * form.
     */
    private String is_cart;
    /**
     * A count kept as text, with no check that it parses as a number.
     */
    private String cart_quantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public String getImage() {
        return image;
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

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getIs_cart() {
        return is_cart;
    }

    public void setIs_cart(String is_cart) {
        this.is_cart = is_cart;
    }

    public String getCart_quantity() {
        return cart_quantity;
    }

    public void setCart_quantity(String cart_quantity) {
        this.cart_quantity = cart_quantity;
    }
}
