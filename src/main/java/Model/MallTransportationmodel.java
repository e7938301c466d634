/*
 * Serializable holder for one transport category: its name, description, coordinates, creation
 * date and image path, plus the TransportationModel entries under it. Values pass through plain
 * accessors with no validation, and unset fields stay null, including the list.
 */
package Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Default Java serialization writes the nested list and each of its elements as well. Every
 * element must therefore be Serializable, or writing the object throws NotSerializableException.
 */
public class MallTransportationmodel implements Serializable {
    private String transport_cat_name;
    private String transport_cat_desc;
    /**
     * Latitude and longitude are Strings here; parse them before using them as coordinates.
     */
    private String transport_cat_lat;
    private String transport_cat_long;
    private String transport_create_date;
    private String tp_img_path;
    private ArrayList<TransportationModel> transportationModelArrayList;

    public String getTransport_cat_name() {
        return transport_cat_name;
    }

    public void setTransport_cat_name(String transport_cat_name) {
        this.transport_cat_name = transport_cat_name;
    }

    public String getTransport_cat_desc() {
        return transport_cat_desc;
    }

    public void setTransport_cat_desc(String transport_cat_desc) {
        this.transport_cat_desc = transport_cat_desc;
    }

    public String getTransport_cat_lat() {
        return transport_cat_lat;
    }

    public void setTransport_cat_lat(String transport_cat_lat) {
        this.transport_cat_lat = transport_cat_lat;
    }

    public String getTransport_cat_long() {
        return transport_cat_long;
    }

    public void setTransport_cat_long(String transport_cat_long) {
        this.transport_cat_long = transport_cat_long;
    }

    public String getTransport_create_date() {
        return transport_create_date;
    }

    public void setTransport_create_date(String transport_create_date) {
        this.transport_create_date = transport_create_date;
    }

    public String getTp_img_path() {
        return tp_img_path;
    }

    public void setTp_img_path(String tp_img_path) {
        this.tp_img_path = tp_img_path;
    }

    /**
     * The list is stored and returned by reference, with no copy. Adding or removing entries
     * through the returned list, or through the list passed to the setter, changes this object's
     * contents.
     */
    public ArrayList<TransportationModel> getTransportationModelArrayList() {
        return transportationModelArrayList;
    }

    public void setTransportationModelArrayList(ArrayList<TransportationModel> transportationModelArrayList) {
        this.transportationModelArrayList = transportationModelArrayList;
    }
}
