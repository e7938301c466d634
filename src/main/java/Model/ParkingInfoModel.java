/*
 * Collects the parking text, coordinates, contact, image path and a list of ParkingModel entries,
 * each set through its own setter with no checks.
 */
package Model;

import java.util.ArrayList;

/**
 * The mall's parking information with its parking options.
 */
public class ParkingInfoModel {
    private String parking_info;
    private String parking_latitude;
    private String parking_longitude;
    private String parking_contact;
    private String parking_img_path;
    private ArrayList<ParkingModel> parkingModelArrayList;

    public void setParking_info(String parking_info) {
        this.parking_info = parking_info;
    }

    public void setParking_latitude(String parking_latitude) {
        this.parking_latitude = parking_latitude;
    }

    public void setParking_longitude(String parking_longitude) {
        this.parking_longitude = parking_longitude;
    }

    public void setParking_contact(String parking_contact) {
        this.parking_contact = parking_contact;
    }

    public void setParking_img_path(String parking_img_path) {
        this.parking_img_path = parking_img_path;
    }

    /**
     * Stores the list reference as given, not a copy, so changes made later to the caller's list
     * are visible through this object.
     */
    public void setParkingModelArrayList(ArrayList<ParkingModel> parkingModelArrayList) {
        this.parkingModelArrayList = parkingModelArrayList;
    }
}
