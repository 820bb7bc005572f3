package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The user's albums as the Graph API returns them for /me/albums. */
public class AlbumResponse {
    /**
     * Gson maps the response's "data" array onto albums.
     */
    @SerializedName("data")
    public List<Album> albums;

    public static class Album {
        public String id;
        public String name;
    }
}
