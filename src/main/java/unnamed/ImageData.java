package unnamed;

/** An image chosen for the movie, as stored in the app's database. */
public class ImageData {
    public int imageId;
    public int bucketId;
    public String imagePath;
    public int localId;
    public boolean isRemote;
    /**
     * Each field is saved to its snake_case column by DatabaseHelper.insertImage.
     */
    public int selectionOrder;
    public boolean isEdited;
}
