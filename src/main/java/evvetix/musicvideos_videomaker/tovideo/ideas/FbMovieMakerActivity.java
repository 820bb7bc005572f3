/*
 * Shows the user's uploaded Facebook photos in a three-column grid, preselects up to sixteen of
 * them, and on Next turns the selected ones into ImageData records for SelectImageActivity.
 * onCreate copies the caller's date filter into ScreenUtils, initialises the SDK and image loader,
 * then logs in or loads photos directly. loadPhotos fills the shared ScreenUtils.fbPhotoList that
 * FbPhotoAdapter displays. goToSelectImage reads each entry's selectedIndex from that same list to
 * build ScreenUtils.selectedImages. Exceptions while handling the photo response dismiss the
 * dialog and close the screen.
 */
package evvetix.musicvideos_videomaker.tovideo.ideas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import evvetix.musicvideos_videomaker.R;
import evvetix.musicvideos_videomaker.tovideo.activity.SelectImageActivity;
import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;
import evvetix.musicvideos_videomaker.tovideo.view.CustomTextView;
import evvetix.musicvideos_videomaker.tovideo.view.RevealBackgroundView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import unnamed.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import unnamed.DatabaseHelper;
import unnamed.FbPhotoAdapter;
import unnamed.FbPhoto;
import unnamed.FbPhotoList;
import unnamed.FbPhotoItem;
import unnamed.PhotoResponse;
import unnamed.ImageData;
import unnamed.ScreenUtils;

public class FbMovieMakerActivity extends BaseActivity {
	/**
	 * Created in onCreate before login is started, so onActivityResult can forward to it.
	 */
	CallbackManager callbackManager; 
	AccessToken accessToken = null;
	AccessTokenTracker accessTokenTracker = null;
	Context context;
	
	CustomTextView toolbarTitle;
    RecyclerView recyclerView;
    FbPhotoAdapter photoGridAdapter;
    /**
     * Shared Universal Image Loader instance, configured by initImageLoader and handed to
     * FbPhotoAdapter.
     */
    ImageLoader imageLoader;
	
	/**
	 * created_time feeds the date filter and likes feeds likeCount.
	 */
	private static final String PHOTO_FIELDS = TextUtils.join(",", new String[] { "source", "picture", "likes", "created_time", "from" });
	
	ImageButton backButton;
    ImageButton nextButton;
    RevealBackgroundView revealBackgroundView;
    View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToSelectImage();
		}
	};
	ProgressDialog progressDialog = null;
	private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rvAlbumList);
        // The adapter is attached later, only after photos have loaded.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }
	private void loadPhotos() {
		progressDialog = new ProgressDialog(this, R.style.AppDialogTheme);
        progressDialog.setMessage("Requesting...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        
		accessToken = AccessToken.getCurrentAccessToken();
		// The else branch at the bottom of this method pairs with the permission check below, not
		// with this null check.
		if (accessToken != null)
		if (hasUserPhotosPermission()) {
			Bundle parameters = new Bundle();
			parameters.putString("fields", PHOTO_FIELDS);
			// Asks for the photos the user uploaded, with the fields listed in PHOTO_FIELDS.
			new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos/uploaded", parameters, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					try {
						Type listType = new TypeToken<PhotoResponse>() {}.getType();
						PhotoResponse photoresponse = (new Gson().fromJson(response.getJSONObject().toString(), listType));
						int pcount = photoresponse.photos.size();
						if (ScreenUtils.fbPhotoList.size() > 0) {
							ScreenUtils.fbPhotoList.clear();
						}
						FbPhotoList bitem = new FbPhotoList();
						bitem.photos = new ArrayList<FbPhoto>();
						for (int i = 0; i < pcount; i++) {
							Date date = null;
				            try {
				                // The Z pattern letter reads numeric offsets such as +0000. A
				                // parse failure only prints the trace and leaves date null; in a
				                // date-filtered run the comparison below then throws, and the
				                // outer catch closes the screen.
				                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				                date = df.parse(photoresponse.photos.get(i).createdTime);
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
				            // "all" keeps every photo, otherwise only photos inside the chosen date range
				            if (ScreenUtils.filterType.equals("all")) {
				            	FbPhoto item = new FbPhoto();
								item.source = photoresponse.photos.get(i).source;
								item.createdTime = photoresponse.photos.get(i).createdTime;
								item.picture = photoresponse.photos.get(i).picture;
								if (photoresponse.photos.get(i).likes != null) {
									item.likeCount = photoresponse.photos.get(i).likes.data.size();
								}
								bitem.photos.add(item);
				            }
				            else if ((date.getTime() >= ScreenUtils.startDate) && (date.getTime() <= ScreenUtils.endDate)) {
				            	FbPhoto item = new FbPhoto();
								item.source = photoresponse.photos.get(i).source;
								item.createdTime = photoresponse.photos.get(i).createdTime;
								item.picture = photoresponse.photos.get(i).picture;
								if (photoresponse.photos.get(i).likes != null) {
									item.likeCount = photoresponse.photos.get(i).likes.data.size();
								}
								bitem.photos.add(item);
				            }
						}
						int bcount = bitem.photos.size();
						if (bcount > 0) {
							// Photos are ordered by ascending FbPhoto.getSortOrder.
							Collections.sort(bitem.photos, new Comparator<FbPhoto>() {
								public int compare(FbPhoto o1, FbPhoto o2) {
									return Integer.compare(o1.getSortOrder(), o2.getSortOrder());
								}
							});
							// count runs one ahead of i, so the check lets through i = 0 to 50 and
							// stops at the 52nd photo: at most 51 entries reach fbPhotoList.
							int count = 0;
							for (int i = 0; i < bcount; i++) {
								count += 1;
								if (count > 51) {
									break;
								}
								FbPhotoItem aitem = new FbPhotoItem();
								aitem.picture = bitem.photos.get(i).picture;
								aitem.source = bitem.photos.get(i).source;
								// The first 16 photos start out selected
								if (i <= 15) {
									// selectedIndex doubles as the 1-based selection order, so the
									// first photo gets 1 and the sixteenth gets 16.
									aitem.selectedIndex = (i + 1);
								}
								else {
									aitem.selectedIndex = -1;
								}
								ScreenUtils.fbPhotoList.add(aitem);
							}
							// 16 is stored whatever the number of photos kept.
							PreferenceManager.setSelectedCount(16);
							
					        // The adapter is created only after fbPhotoList is filled.
					        photoGridAdapter = new FbPhotoAdapter(context, imageLoader);
					        recyclerView.setAdapter(photoGridAdapter);
					        
					        if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						else {
							// When no photos are left after filtering, the screen stays open with
							// an empty grid.
							Toast.makeText(context,"No images", Toast.LENGTH_SHORT).show();
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					}
					catch (Exception e) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						finish();
					}
				}
			}).executeAsync();
		}
		else {
			// Reached when a token exists but lacks user_photos; the screen stays open.
			Toast.makeText(this,"permission not authorized", Toast.LENGTH_SHORT).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
			
	}
	private void goToSelectImage() {
		// This local dialog hides the field of the same name, so the dialog from loadPhotos is
		// untouched.
		final ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);
		progressDialog.setMessage("Preparing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // If creating the database throws, db stays null and the recovery branch below hands the
        // chosen photos on without storing them.
        DatabaseHelper db = null;
        try {
	        // The helper is created and its database set up here, before the second loop calls
	        // insertImage.
	        db = new DatabaseHelper(getApplicationContext());
	        db.createDatabase();
        }
        catch (IOException e) {
			e.printStackTrace();
			db = null;
			if (ScreenUtils.selectedImages.size() > 0) {
				ScreenUtils.selectedImages.clear();
			}
			int total = ScreenUtils.fbPhotoList.size();
	        for (int i = 0; i < total; i++) {
	        	int status = ScreenUtils.fbPhotoList.get(i).selectedIndex;
	        	// Only chosen entries, whose selectedIndex is their order, are collected here, and
	        	// that value is stored as selectionOrder.
	        	if (status > 0) {
	        		ImageData ditem = new ImageData();
	        		// Each chosen photo takes the next id from the stored counter. With the
	        		// counter at 7 and two chosen photos, they get 7 and 8 and the counter is left
	        		// at 9.
	        		ditem.imageId = PreferenceManager.getImageIdCounter();
					PreferenceManager.setImageIdCounter(ditem.imageId + 1);
					ditem.bucketId = -1;
					// The remote URL from the source field becomes the image path; every Facebook
					// photo gets isRemote true and bucketId and localId of -1.
					ditem.imagePath = ScreenUtils.fbPhotoList.get(i).source.toString();
					ditem.localId = -1;
					ditem.isRemote = true;
					ditem.selectionOrder = status;
					ditem.isEdited = false;
					if (db != null)
						db.insertImage(ditem);
					ScreenUtils.selectedImages.add(ditem);
	        	}
			}
	        // Once the photos are handed off, the shared photo list is emptied. With nothing
	        // chosen, the toast shows and execution still continues into the block below.
	        if (ScreenUtils.selectedImages.size() > 0) {
				if (ScreenUtils.fbPhotoList.size() > 0) {
		        	ScreenUtils.fbPhotoList.clear();
	        	}
				progressDialog.dismiss();
				Intent mainIntent = new Intent(FbMovieMakerActivity.this, SelectImageActivity.class);
		        mainIntent.putExtra("instaidx", 1);
		        // NEW_TASK with CLEAR_TASK starts SelectImageActivity as the root of a fresh task,
		        // removing this activity and those under it from the back stack.
		        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        startActivity(mainIntent);
		        finish();
		        return;
			}
			else {
				progressDialog.dismiss();
				Toast.makeText(context,"Select At Least One Image", Toast.LENGTH_SHORT).show();
			}
		}
        try {
	        // Same collection as above, now also storing each record through db.
	        if (ScreenUtils.selectedImages.size() > 0) {
	        	ScreenUtils.selectedImages.clear();
	        }
        	int total = ScreenUtils.fbPhotoList.size();
	        for (int i = 0; i < total; i++) {
	        	int status = ScreenUtils.fbPhotoList.get(i).selectedIndex;
	        	if (status > 0) {
	        		ImageData ditem = new ImageData();
	        		ditem.imageId = PreferenceManager.getImageIdCounter();
					PreferenceManager.setImageIdCounter(ditem.imageId + 1);
					ditem.bucketId = -1;
					ditem.imagePath = ScreenUtils.fbPhotoList.get(i).source.toString();
					ditem.localId = -1;
					ditem.isRemote = true;
					ditem.selectionOrder = status;
					ditem.isEdited = false;
					db.insertImage(ditem);
					ScreenUtils.selectedImages.add(ditem);
	        	}
			}
        }
        catch (ArrayIndexOutOfBoundsException ae) { }
        if (ScreenUtils.selectedImages.size() > 0) {
	    	if (ScreenUtils.fbPhotoList.size() > 0) {
	        	ScreenUtils.fbPhotoList.clear();
        	}
	    	if (progressDialog != null && progressDialog.isShowing()) {
	    		progressDialog.dismiss();
			}
	      	Intent mainIntent = new Intent(FbMovieMakerActivity.this, SelectImageActivity.class);
	        mainIntent.putExtra("instaidx", 1);
	        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        startActivity(mainIntent);
	        finish();
        }
        else {
        	if (progressDialog != null && progressDialog.isShowing()) {
        		progressDialog.dismiss();
			}
			// With nothing chosen, the grid stays so the user can select photos and press Next
			// again.
			Toast.makeText(context,"Select At Least One Image", Toast.LENGTH_SHORT).show();
        }
	}
	private void initImageLoader() {
        // Weak references let cached bitmaps be garbage collected. RGB_565 stores two bytes per
        // pixel, half of ARGB_8888, and images fade in over 400 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .memoryCache(new WeakMemoryCache())
            .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build())
            .build();
        imageLoader = ImageLoader.getInstance();
        // The singleton gets this configuration here, in onCreate, before loadPhotos creates the
        // adapter that uses it.
        imageLoader.init(config);
    }
	private boolean hasUserPhotosPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && accessToken.getPermissions().contains("user_photos");
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the login result reaches the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Keeps the display awake while this screen is alive; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Intent callerIntent = getIntent();
        
        
        // sdate and edate must be decimal strings of a long; a missing or malformed extra makes
        // parseLong throw and onCreate fail. These values and the type extra go into ScreenUtils,
        // where loadPhotos reads them.
        ScreenUtils.startDate = Long.parseLong(callerIntent.getStringExtra("sdate"));
        ScreenUtils.endDate = Long.parseLong(callerIntent.getStringExtra("edate"));
        ScreenUtils.filterType = callerIntent.getStringExtra("type");
        
        
        FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_album_list);
		context = this;
		initImageLoader();
		revealBackgroundView = (RevealBackgroundView) findViewById(R.id.vRevealBackground);
		// The reveal background view from the layout is hidden on this screen.
		revealBackgroundView.setVisibility(View.GONE);
		
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Facebook Photos");
        backButton = (ImageButton) findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);
        
        nextButton = (ImageButton) findViewById(R.id.ivBtnNext);
        nextButton.setOnClickListener(nextClickListener);
        
        setupRecyclerView();
        
		// Registered before login starts, so a successful login leads straight to loadPhotos, and
		// a cancel or error closes the screen.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
		    	loadPhotos();
			}
			@Override
			public void onCancel() {
				finish();
			}
			@Override
			public void onError(FacebookException e) {
				finish();
			}
		});
		accessToken = AccessToken.getCurrentAccessToken();
		
		if (accessToken == null)
			try {
				// An exception from starting login is only printed, and the screen stays without
				// photos.
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos", "email"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		else 
			loadPhotos();
    }
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
