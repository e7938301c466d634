/*
 * Holds one banner's fields as unchecked strings; getters return exactly what the setters stored,
 * or null for a field never set.
 */
package Model;

/**
 * A mall banner: image path and the page it links to.
 */
public class BannerModel {
    private String banner_id;
    private String banner_title;
    private String banner_img_path;
    private String redirect_url;
    private String created_date;

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    /**
     * banner_title has no setter in this class, so this returns null for an instance filled only
     * through the setters.
     */
    public String getBanner_title() {
        return banner_title;
    }

    public String getBanner_img_path() {
        return banner_img_path;
    }

    public void setBanner_img_path(String banner_img_path) {
        this.banner_img_path = banner_img_path;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }
}
