package unnamed;

import java.util.ArrayList;

/** A Facebook album and its photos, with how many of them are chosen. */
public class AlbumItem {
    public String albumId;
    public String albumName;
    /**
     * Must equal how many of photos have a positive selectedIndex.
     */
    public int selectedCount;
    public ArrayList<PhotoItem> photos;
}
