/*
 * Mutable holder for one loyalty record: its id, total spend, points, date and merchant name. Each
 * value is a String that is set and read through plain accessors with no checks.
 */
package Model;

public class LoylityModel {
    private String loyalty_id;
    /**
     * The spend and points are kept as text, not numbers. Nothing here parses them, so the caller
     * must convert them before any arithmetic.
     */
    private String total_spend;
    private String loyalty_points;
    private String date;
    private String merchant_name;

    /**
     * Every getter returns null until the matching setter has been called.
     */
    public String getLoyalty_id() {
        return loyalty_id;
    }

    public void setLoyalty_id(String loyalty_id) {
        this.loyalty_id = loyalty_id;
    }

    public String getTotal_spend() {
        return total_spend;
    }

    public void setTotal_spend(String total_spend) {
        this.total_spend = total_spend;
    }

    public String getLoyalty_points() {
        return loyalty_points;
    }

    public void setLoyalty_points(String loyalty_points) {
        this.loyalty_points = loyalty_points;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }
}
