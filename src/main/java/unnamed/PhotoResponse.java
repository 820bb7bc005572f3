package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Photos as the Graph API returns them for an album's or the user's photos. */
public class PhotoResponse {
    @SerializedName("data")
    public List<Photo> photos;

    public static class Photo {
        public String source;
        public String picture;
        /**
         * Gson maps created_time onto createdTime; the other fields match their JSON names.
         */
        @SerializedName("created_time")
        public String createdTime;
        /**
         * Null when the response has no likes field.
         */
        public Likes likes;
    }

    public static class Likes {
        public List<Object> data;
    }
}
