package Model;

import java.io.Serializable;

/**
 * A CMS page entry (terms, about text) as plain strings. Serializable so a list of them can be passed to TermsandCondition.
 */
public class About360wifiModel implements Serializable {
    /**
     * Only the name and information can be read back; the id and created time have setters only.
     */
    private String cms_id;
    private String cms_name;
    private String cms_information;
    private String created_time;

    public void setCms_id(String cms_id) {
        this.cms_id = cms_id;
    }

    public String getCms_name() {
        return cms_name;
    }

    public void setCms_name(String cms_name) {
        this.cms_name = cms_name;
    }

    public String getCms_information() {
        return cms_information;
    }

    public void setCms_information(String cms_information) {
        this.cms_information = cms_information;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
