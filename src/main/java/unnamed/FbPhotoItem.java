package unnamed;

/** A photo of the movie's grid: picture, source and selectedIndex, its order among the choices. */
public class FbPhotoItem extends PhotoItem {
}
