package unnamed;

import java.util.ArrayList;

/** The uploaded photos kept by the movie's filter. */
public class FbPhotoList {
    /**
     * Null until something assigns it; no list is created here.
     */
    public ArrayList<FbPhoto> photos;
}
