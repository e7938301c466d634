/*
 * Holds one route as strings: its start and end places, times, duration, description and fare,
 * each returned exactly as set. Because the class is Serializable and made only of Strings, it can
 * be written into an Intent or Bundle, alone or inside a TransportationModel's service list.
 */
package Model;

import java.io.Serializable;

/**
 * One transport service (route and times) as plain strings.
 */
public class ServiceModel implements Serializable {
    private String service_id;
    private String transport_from;
    private String transport_to;
    /**
     * Times are text in whatever format they were set; nothing here parses them or checks that
     * start_time comes before end_time.
     */
    private String start_time;
    private String end_time;
    /**
     * Duration is stored separately and is not computed from start_time and end_time.
     */
    private String transport_duration;
    private String transport_description;
    /**
     * The fare is text; sums need a parse that copes with null or malformed values.
     */
    private String transport_amount;

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getTransport_from() {
        return transport_from;
    }

    public void setTransport_from(String transport_from) {
        this.transport_from = transport_from;
    }

    public String getTransport_to() {
        return transport_to;
    }

    public void setTransport_to(String transport_to) {
        this.transport_to = transport_to;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTransport_duration() {
        return transport_duration;
    }

    public void setTransport_duration(String transport_duration) {
        this.transport_duration = transport_duration;
    }

    public String getTransport_description() {
        return transport_description;
    }

    public void setTransport_description(String transport_description) {
        this.transport_description = transport_description;
    }

    public String getTransport_amount() {
        return transport_amount;
    }

    public void setTransport_amount(String transport_amount) {
        this.transport_amount = transport_amount;
    }
}
