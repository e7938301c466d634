/*
 * Holds one category's id, name and two image paths as strings, with a matching getter and setter
 * for every field and no checks.
 */
package Model;

/**
 * A shop, eatery or spa category with its icon and background image paths.
 */
public class CategoryModel {
    private String category_id;
    private String category_name;
    /**
     * The icon path and the background path are separate fields; setting one leaves the other as
     * it was.
     */
    private String category_img_path;
    private String category_img_bg_path;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_img_path() {
        return category_img_path;
    }

    public void setCategory_img_path(String category_img_path) {
        this.category_img_path = category_img_path;
    }

    public String getCategory_img_bg_path() {
        return category_img_bg_path;
    }

    public void setCategory_img_bg_path(String category_img_bg_path) {
        this.category_img_bg_path = category_img_bg_path;
    }
}
