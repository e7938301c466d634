/*
 * Mutable holder for one parking option's id, type and price, all Strings set through plain
 * accessors.
 */
package Model;

public class ParkingModel {
    private String parking_id;
    private String parking_type;
    /**
     * The price is text; nothing here parses or validates it.
     */
    private String parking_price;

    public String getParking_id() {
        return parking_id;
    }

    public void setParking_id(String parking_id) {
        this.parking_id = parking_id;
    }

    public String getParking_type() {
        return parking_type;
    }

    public void setParking_type(String parking_type) {
        this.parking_type = parking_type;
    }

    public String getParking_price() {
        return parking_price;
    }

    public void setParking_price(String parking_price) {
        this.parking_price = parking_price;
    }
}
