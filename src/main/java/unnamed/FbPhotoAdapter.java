/*
 * Binds a list of photo items to a grid of row_photo cells. The image loader shows each cell's
 * picture, and a selection mark appears when selectedIndex is positive. A tap passes the item to
 * toggle, which a subclass may override, and then rebinds every cell so all marks match the list.
 * With the public constructor the list is the shared fbPhotoList.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import evvetix.musicvideos_videomaker.R;

import java.util.List;

/**
 * A grid of photos, by default the movie's ScreenUtils.fbPhotoList: a tap chooses a photo, as the
 * next in order, or takes it back (-1).
 */
public class FbPhotoAdapter extends RecyclerView.Adapter<FbPhotoAdapter.PhotoViewHolder> {
    private final Context context;
    private final ImageLoader imageLoader;
    protected final List<? extends PhotoItem> photos;

    public FbPhotoAdapter(Context context, ImageLoader imageLoader) {
        this(context, imageLoader, ScreenUtils.fbPhotoList);
    }

    /**
     * The list reference is kept as it is, so toggles change the caller's own objects.
     */
    protected FbPhotoAdapter(Context context, ImageLoader imageLoader, List<? extends PhotoItem> photos) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.photos = photos;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.row_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        PhotoItem photo = photos.get(position);
        imageLoader.displayImage(photo.picture, holder.photoImage);
        holder.selectionIcon.setVisibility(photo.selectedIndex > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the item toggled is the one now in this
                // cell.
                toggle(photos.get(holder.getAdapterPosition()));
                // A full refresh is needed because an overriding toggle can change other items'
                // orders too.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Taking a photo back sets -1 and leaves the other orders as they are. Example: with 1, 2 and
     * 3 chosen, taking back 1 leaves 2 and 3, and the next choice gets 4.
     */
    protected void toggle(PhotoItem photo) {
        if (photo.selectedIndex > 0) {
            photo.selectedIndex = -1;
            return;
        }
        // Starting at 0 makes the first choice 1, and the -1 of unchosen photos is ignored.
        int last = 0;
        for (PhotoItem item : photos) {
            last = Math.max(last, item.selectedIndex);
        }
        photo.selectedIndex = last + 1;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoImage;
        final ImageView selectionIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.ivPhoto);
            selectionIcon = (ImageView) itemView.findViewById(R.id.ivSelection);
        }
    }
}
