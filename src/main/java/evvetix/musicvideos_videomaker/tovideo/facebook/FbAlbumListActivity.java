/*
 * Lets the user choose photos on one screen by swapping the recycler view's layout and adapter
 * between a one-column list of the shared albums and a three-column grid of one album's photos.
 * openAlbum records which of the two is shown, and Back uses it either to return from a grid to
 * the albums or to close. Choices are written straight into the shared AlbumItem and PhotoItem
 * objects. The caller therefore reads them from there after the RESULT_OK result, which carries no
 * data intent.
 */
package evvetix.musicvideos_videomaker.tovideo.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import evvetix.musicvideos_videomaker.R;
import evvetix.musicvideos_videomaker.tovideo.view.CustomTextView;

import unnamed.AlbumItem;
import unnamed.FbPhotoAdapter;
import unnamed.PhotoItem;
import unnamed.ScreenUtils;

/**
 * Lists ScreenUtils.albumList with how many photos of each are chosen; an album shows its photos,
 * where a tap chooses a photo or takes it back. Next, or Back from the albums, returns RESULT_OK.
 */
public class FbAlbumListActivity extends Activity {
    RecyclerView recyclerView;
    /**
     * Set in onCreate before any adapter is built; AlbumPhotoAdapter passes it to its base class.
     */
    ImageLoader imageLoader;
    // The album whose photos are shown, null while the albums are listed.
    AlbumItem openAlbum = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Hides the reveal background so the list is visible at once.
        findViewById(R.id.vRevealBackground).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.toolbar_title)).setText("Facebook Albums");
        findViewById(R.id.ivBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivBtnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rvAlbumList);
        // The screen always starts with the albums.
        showAlbums();
    }

    private void showAlbums() {
        openAlbum = null;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AlbumAdapter());
    }

    private void showPhotos(AlbumItem album) {
        openAlbum = album;
        // Each switch builds a fresh adapter. Rows are then rebound from the shared objects, so an
        // album's count line shows the current choices when the list returns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new AlbumPhotoAdapter(album));
    }

    private void close() {
        // RESULT_OK is set with no data intent; Next and Back from the albums both end here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // From a grid, Back returns to the albums instead of closing.
        if (openAlbum != null) {
            showAlbums();
        } else {
            close();
        }
    }

    class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(FbAlbumListActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AlbumItem album = ScreenUtils.albumList.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(album.albumName);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(album.selectedCount + " of " + album.photos.size() + " selected");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than bind time, so the album opened is
                    // the one now in that row.
                    showPhotos(ScreenUtils.albumList.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so the adapter reflects whatever the caller
            // loaded into it.
            return ScreenUtils.albumList.size();
        }
    }

    /** An album's photos; selectedIndex is a photo's order among the album's choices. */
    class AlbumPhotoAdapter extends FbPhotoAdapter {
        final AlbumItem album;

        AlbumPhotoAdapter(AlbumItem album) {
            super(FbAlbumListActivity.this, imageLoader, album.photos);
            this.album = album;
        }

        @Override
        protected void toggle(PhotoItem photo) {
            // This replaces the base toggle so that orders are kept per album and the album's
            // selectedCount stays equal to its number of chosen photos. Example: with A=1, B=2 and
            // C=3 chosen, taking back A leaves B=1, C=2 and a count of 2.
            if (photo.selectedIndex > 0) {
                // Later choices move up one place, so the orders stay 1 to selectedCount.
                for (PhotoItem item : album.photos) {
                    if (item.selectedIndex > photo.selectedIndex) {
                        item.selectedIndex--;
                    }
                }
                photo.selectedIndex = -1;
                album.selectedCount--;
            } else {
                // Incrementing first makes the new order equal the new count: with a count of 2,
                // the new photo gets order 3.
                album.selectedCount++;
                photo.selectedIndex = album.selectedCount;
            }
        }
    }
}
