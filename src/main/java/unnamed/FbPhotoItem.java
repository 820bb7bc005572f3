package unnamed;

/** A photo of the movie's grid; selectedIndex is its order among the choices, -1 when not chosen. */
public class FbPhotoItem {
    public String picture;
    public String source;
    public int selectedIndex = -1;
}
