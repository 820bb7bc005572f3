/*
 * Creates and writes the images table of the app's SQLite database, version 1, with one row per
 * ImageData and its fields mapped to columns of similar names. The table is created in onCreate
 * the first time the database is opened. createDatabase forces that by opening the database for
 * writing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/** The app's SQLite database of the images chosen for a movie. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "videomaker.db";
    public static final String TABLE_IMAGES = "images";
    private static final String CREATE_IMAGES = "CREATE TABLE " + TABLE_IMAGES + " ("
            + "image_id INTEGER PRIMARY KEY, bucket_id INTEGER, image_path TEXT, local_id INTEGER, "
            + "is_remote INTEGER, selection_order INTEGER, is_edited INTEGER)";

    public DatabaseHelper(Context context) {
        // A null cursor factory means the default cursor is used.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_IMAGES);
    }

    /**
     * With the version fixed at 1 this is not called. A raised version would run this empty method
     * and keep the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes the database ready, creating its tables the first time. */
    public void createDatabase() throws IOException {
        getWritableDatabase();
    }

    public long insertImage(ImageData image) {
        ContentValues values = new ContentValues();
        values.put("image_id", image.imageId);
        values.put("bucket_id", image.bucketId);
        values.put("image_path", image.imagePath);
        values.put("local_id", image.localId);
        // The boolean fields are stored by SQLite as INTEGER 1 or 0.
        values.put("is_remote", image.isRemote);
        values.put("selection_order", image.selectionOrder);
        values.put("is_edited", image.isEdited);
        // Returns the new row id, or -1 when the insert fails, for example on a duplicate image_id
        // primary key.
        return getWritableDatabase().insert(TABLE_IMAGES, null, values);
    }
}
