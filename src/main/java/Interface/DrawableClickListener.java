/*
 * Callback that receives which of four positions a clicked drawable occupies.
 */
package Interface;

public interface DrawableClickListener {

    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };

    public void onClick(DrawablePosition target);

}
