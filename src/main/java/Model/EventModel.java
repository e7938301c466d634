/*
 * Holds one event's fields as strings. Nothing here parses the coordinates, so a reader that needs
 * numbers must convert them and handle bad text itself.
 */
package Model;

/**
 * A mall event. Latitude and longitude are strings; "0" means no place.
 */
public class EventModel {
    private String eventid;
    private String eventname;
    private String eDescription;
    /**
     * Both coordinates are text. Double.parseDouble on them throws NumberFormatException for a
     * non-numeric value and NullPointerException if the field is unset.
     */
    private String latitude;
    private String longitude;
    private String thumbURL;

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getEDescription() {
        return eDescription;
    }

    public void setEDescription(String eDescription) {
        this.eDescription = eDescription;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }
}
