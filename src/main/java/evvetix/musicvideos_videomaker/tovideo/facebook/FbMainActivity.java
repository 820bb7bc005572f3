/*
 * Signs the user in to Facebook when needed and stores their name. It then fetches every album
 * and, one album at a time, that album's photos into the shared ScreenUtils.albumList, and finally
 * opens FbAlbumListActivity. Control moves through chained asynchronous Graph callbacks: login or
 * an existing token leads to requestUserName, then loadAlbums, then repeated loadAlbumPhotos, then
 * openAlbumList. When that list returns under request code 99, the selected counts of all albums
 * are summed and passed back to the caller. A failing step in these callbacks dismisses the
 * progress dialog and closes the screen.
 */
package evvetix.musicvideos_videomaker.tovideo.facebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import unnamed.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import unnamed.AlbumItem;
import unnamed.PhotoItem;
import unnamed.AlbumResponse;
import unnamed.PhotoResponse;
import unnamed.ScreenUtils;

public class FbMainActivity extends BaseActivity {
	
	/**
	 * Parsed /me/albums result; loadAlbumPhotos reads album ids and names from it by albumIndex.
	 */
	AlbumResponse albumResponse;
	/**
	 * Position of the album whose photos are being fetched. It is reset to 0 in loadAlbums and
	 * advanced only inside each photo callback, so the photo requests run one after another and
	 * never overlap.
	 */
	int albumIndex = 0;
	
	CallbackManager callbackManager; 
	AccessToken accessToken = null;
	AccessTokenTracker accessTokenTracker = null;
	private static final String USER_FIELDS = TextUtils.join(",", new String[] {"id", "name"});
	private static final String PHOTO_FIELDS = TextUtils.join(",", new String[] { "source", "picture", "likes", "created_time", "from" });
	/**
	 * Value of the caller's instaidx extra, passed on unchanged to FbAlbumListActivity.
	 */
	int instaIdx = 0;
	ProgressDialog progressDialog = null;
	
	// Loads the photos of one album per request and continues with the next album until all are done
	private void loadAlbumPhotos(final int totalalbums) {
		// With an empty album list this get(0) throws. The first call runs inside the try block of
		// loadAlbums' callback, so that ends the screen.
		String albumid = albumResponse.albums.get(albumIndex).id;
		if (hasUserPhotosPermission()) {
			Bundle parameters = new Bundle();
			parameters.putString("fields", PHOTO_FIELDS);
			new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + albumid + "/photos", parameters, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					try {
						PhotoResponse photoresponse = (new Gson().fromJson(response.getJSONObject().toString(), new TypeToken<PhotoResponse>() {}.getType()));
						AlbumItem aitem = new AlbumItem();
						
						aitem.albumId = albumResponse.albums.get(albumIndex).id;
						aitem.albumName = albumResponse.albums.get(albumIndex).name;
						aitem.selectedCount = 0;
						aitem.photos = new ArrayList<PhotoItem>();
						int pcount = photoresponse.photos.size();
						// If the list already holds every album, albumIndex jumps to the total so
						// that no further request is made and the album list opens.
						if (ScreenUtils.albumList.size() == totalalbums) {
							albumIndex = totalalbums;
						}
						else {
							if (pcount > 0) {
								for (int i = 0; i < pcount; i++) {
									PhotoItem bitem = new PhotoItem();
									bitem.picture = photoresponse.photos.get(i).picture;
									bitem.source =photoresponse.photos.get(i).source;
									// -1 marks the photo as not selected.
									bitem.selectedIndex = -1;
									aitem.photos.add(bitem);
								}
							}
							ScreenUtils.albumList.add(aitem);
							albumIndex += 1;
						}
						// Example with 3 albums: the callbacks add items for indexes 0, 1 and 2,
						// albumIndex reaches 3, and openAlbumList runs.
						if (albumIndex < totalalbums) {
							loadAlbumPhotos(totalalbums);
						}
						else {
							openAlbumList();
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
	}
	private void requestUserName() {
		// The dialog stays up across the name, album and photo requests and is dismissed by
		// openAlbumList or by a failure branch.
		progressDialog = new ProgressDialog(this, R.style.AppDialogTheme);
        progressDialog.setMessage("Requesting...");
        progressDialog.setCancelable(false);
        progressDialog.show();
		
		accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					try {
						// A failed request (no object) or a JSON error skips loadAlbums and ends the
						// screen.
						PreferenceManager.setFacebookUserName(object.getString("name"));
						loadAlbums();
					}
					catch (Exception e) {
						e.printStackTrace();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						finish();
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", USER_FIELDS);
			request.setParameters(parameters);
			// Only the id and name fields are requested, and only the name is stored.
			GraphRequest.executeBatchAsync(request);
		}
    }
	
	private void loadAlbums() {
		if (hasUserPhotosPermission())
			new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/albums", null, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					try {
						Type listType = new TypeToken<AlbumResponse>() {}.getType();
						albumResponse = (new Gson().fromJson(response.getJSONObject().toString(), listType));
						int totalalbums = albumResponse.albums.size();
						// Clearing before reloading keeps albums from an earlier run out of the
						// list that loadAlbumPhotos fills.
						if (ScreenUtils.albumList.size() > 0) {
							ScreenUtils.albumList.clear();
						}
						albumIndex = 0;
						loadAlbumPhotos(totalalbums);
					}
					catch (Exception e) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						finish();
					}
				}
			}).executeAsync();
		else {
			Toast.makeText(this,"Photo permission not granted", Toast.LENGTH_SHORT).show();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			finish();
		}
	}
	private void openAlbumList() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Intent intent = new Intent(FbMainActivity.this, FbAlbumListActivity.class);
		intent.putExtra("instaidx", instaIdx);
		// Request code 99 is what onActivityResult checks to total the selections and finish.
		startActivityForResult(intent, 99);
	}
	private boolean hasUserPhotosPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// True only when a token exists and it was granted user_photos; both the album and photo
		// requests check this first.
		return accessToken != null && accessToken.getPermissions().contains("user_photos");
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager only exists when the login flow was started
        if (callbackManager != null) {
        	callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Example: albums with 2, 0 and 5 selected photos give a count of 7.
        if (requestCode == 99) {
        	int totalimages = 0;
        	for (int i = 0; i < ScreenUtils.albumList.size(); i++) {
				totalimages += ScreenUtils.albumList.get(i).selectedCount;
			}
        	Intent returnIntent = new Intent();
        	returnIntent.putExtra("count",totalimages);
        	setResult(RESULT_OK,returnIntent);
        	finish();
        }
    }
	
	@Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
        // Back returns RESULT_OK with no count extra.
        setResult(RESULT_OK);
		finish();
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent callerIntent = getIntent();
        instaIdx = callerIntent.getIntExtra("instaidx", 0);
        // With facebookEnabled false, onCreate does nothing further.
        if (ScreenUtils.facebookEnabled) {
        	// Albums cached from an earlier visit skip login and all network calls.
        	if (ScreenUtils.albumList.size() > 0) {
        		openAlbumList();
	        }
	        else {
				FacebookSdk.sdkInitialize(getApplicationContext());
				callbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						requestUserName();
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
				
				// With no current token the login flow starts, and its onSuccess leads to
				// requestUserName; otherwise the name request starts at once.
				accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken == null)
					LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos", "public_profile", "email"));
				else 
					requestUserName();
	        }
        }
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
