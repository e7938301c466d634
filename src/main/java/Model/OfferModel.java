/*
 * Holds one offer and the stores it applies to. Because the class is Serializable, an instance can
 * travel in an Intent or Bundle. That works only if the store list and every StoreModel in it
 * serialize as well.
 */
package Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An offer with the stores it applies to. offer_discount is text. Serializable so lists of it travel in intents.
 */
public class OfferModel implements Serializable {
    private String offer_id;
    private String offer_name;
    private String offer_img_path;
    private String offer_information;
    /**
     * The discount stays as the text it was set to, so a reader doing arithmetic must parse it and
     * handle null or non-numeric values.
     */
    private String offer_discount;
    /**
     * validity is free text; nothing here compares it with the current time.
     */
    private String validity;
    private ArrayList<StoreModel> storeModelArrayListList;

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    public String getOffer_img_path() {
        return offer_img_path;
    }

    public void setOffer_img_path(String offer_img_path) {
        this.offer_img_path = offer_img_path;
    }

    public String getOffer_information() {
        return offer_information;
    }

    public void setOffer_information(String offer_information) {
        this.offer_information = offer_information;
    }

    public String getOffer_discount() {
        return offer_discount;
    }

    public void setOffer_discount(String offer_discount) {
        this.offer_discount = offer_discount;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public ArrayList<StoreModel> getStoreModelArrayListList() {
        return storeModelArrayListList;
    }

    /**
     * Keeps the given list reference, so later edits to that list are seen by
     * getStoreModelArrayListList; null is stored as is.
     */
    public void setStoreModelArrayListList(ArrayList<StoreModel> storeModelArrayListList) {
        this.storeModelArrayListList = storeModelArrayListList;
    }
}
