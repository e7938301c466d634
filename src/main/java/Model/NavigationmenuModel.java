package Model;

/**
 * A drawer menu entry: a drawable resource id and its title.
 */
public class NavigationmenuModel {
    /**
     * A drawable resource id, not a path, so it goes to setImageResource.
     */
    private int image;
    private String title;

    public NavigationmenuModel(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
