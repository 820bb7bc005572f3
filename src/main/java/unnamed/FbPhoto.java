package unnamed;

/** One of the user's uploaded photos, as loaded for the movie. */
public class FbPhoto {
    public String source;
    public String createdTime;
    public String picture;
    public int likeCount;

    /** Ascending sort key: the most-liked photos come first. */
    public int getSortOrder() {
        // Example: 5 likes gives -5, which sorts before 2 likes at -2.
        return -likeCount;
    }
}
