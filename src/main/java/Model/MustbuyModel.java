/*
 * Holds one item and the list of stores that sell it. Because the class is Serializable, an
 * instance can be put in an Intent or Bundle. Writing it succeeds only if the stored list and
 * every StoreModel in it are serializable too.
 */
package Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A must-buy or must-try item with the stores that sell it. Serializable so lists of it travel in intents.
 */
public class MustbuyModel implements Serializable {
    private String item_id;
    private String item_name;
    private String item_description;
    private String item_category;
    /**
     * item_price is text, so any sum or comparison needs a parse that copes with null or malformed
     * values.
     */
    private String item_price;
    private String mustbuy_img_path;
    private ArrayList<StoreModel> storeModelArrayList;

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }

    public String getItem_category() {
        return item_category;
    }

    public void setItem_category(String item_category) {
        this.item_category = item_category;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getMustbuy_img_path() {
        return mustbuy_img_path;
    }

    public void setMustbuy_img_path(String mustbuy_img_path) {
        this.mustbuy_img_path = mustbuy_img_path;
    }

    public ArrayList<StoreModel> getStoreModelArrayList() {
        return storeModelArrayList;
    }

    /**
     * Stores the list reference as given, not a copy, so later changes to that list show through
     * getStoreModelArrayList; null is accepted.
     */
    public void setStoreModelArrayList(ArrayList<StoreModel> storeModelArrayList) {
        this.storeModelArrayList = storeModelArrayList;
    }
}
