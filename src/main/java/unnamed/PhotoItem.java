package unnamed;

/** A photo of an album; selectedIndex is its order among the album's choices, -1 when not chosen. */
public class PhotoItem {
    public String picture;
    public String source;
    /**
     * Starts at -1, so a new photo is not chosen.
     */
    public int selectedIndex = -1;
}
