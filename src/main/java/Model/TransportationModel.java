/*
 * Holds one transport operator's details and its list of ServiceModel routes. Because the class is
 * Serializable, it can be written into an Intent or Bundle together with its service list. This
 * works because ArrayList and ServiceModel are both serializable and every other field is a
 * String.
 */
package Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A transport operator with its services. Serializable as part of MallTransportationmodel.
 */
public class TransportationModel implements Serializable {
    private String transport_id;
    private String transport_name;
    private String transport_phone;
    /**
     * Status is free text; nothing here restricts its values.
     */
    private String transport_status;
    private String transport_joined_date;
    /**
     * transport_schedule has a setter but no getter in this class, unlike the other text fields.
     */
    private String transport_schedule;
    private String transport_taxi_img;
    private ArrayList<ServiceModel> serviceModelArrayList;

    public void setTransport_id(String transport_id) {
        this.transport_id = transport_id;
    }

    public String getTransport_name() {
        return transport_name;
    }

    public void setTransport_name(String transport_name) {
        this.transport_name = transport_name;
    }

    public String getTransport_phone() {
        return transport_phone;
    }

    public void setTransport_phone(String transport_phone) {
        this.transport_phone = transport_phone;
    }

    public String getTransport_status() {
        return transport_status;
    }

    public void setTransport_status(String transport_status) {
        this.transport_status = transport_status;
    }

    public String getTransport_joined_date() {
        return transport_joined_date;
    }

    public void setTransport_joined_date(String transport_joined_date) {
        this.transport_joined_date = transport_joined_date;
    }

    public void setTransport_schedule(String transport_schedule) {
        this.transport_schedule = transport_schedule;
    }

    public String getTransport_taxi_img() {
        return transport_taxi_img;
    }

    public void setTransport_taxi_img(String transport_taxi_img) {
        this.transport_taxi_img = transport_taxi_img;
    }

    public ArrayList<ServiceModel> getServiceModelArrayList() {
        return serviceModelArrayList;
    }

    /**
     * Keeps the given list reference rather than a copy, so later edits to that list show through
     * getServiceModelArrayList; null is accepted.
     */
    public void setServiceModelArrayList(ArrayList<ServiceModel> serviceModelArrayList) {
        this.serviceModelArrayList = serviceModelArrayList;
    }
}
