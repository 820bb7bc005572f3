/*
 * Builds a theme picker panel: a horizontal list of theme cards, plus a strip of category entries
 * that filters that list. createView inflates the layout and picks a one-letter orientation
 * prefix. loadThemes then lists the theme thumbnails already stored in the app folder's Themes
 * directory, merges in a JSON list fetched with Volley, and only then creates a ThemeAdapter. The
 * theme lists, the prefix, the folder path and the adapter are static fields, shared by the
 * category listener, the download task and the adapter. Tapping a stored theme hands its full
 * image path to the host activity. Tapping an online theme runs two chained downloads, thumbnail
 * then full image, and marks the theme stored.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.VideoMakerActivity;

import evvetix.musicvideos_videomaker.R;
import evvetix.musicvideos_videomaker.tovideo.utils.PreferenceManager;
import evvetix.musicvideos_videomaker.tovideo.view.CustomTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFilterView {
    Context context;
    LayoutInflater inflater;
    /**
     * Set in initImageLoader to the configured global loader and passed to every adapter this
     * class creates.
     */
    ImageLoader imageLoader;
    RecyclerView recyclerView;
    /**
     * Static so the category listener and the download task reach the current adapter; showThemes
     * or the online response replaces it with a new one.
     */
    public static ThemeAdapter adapter;
    /**
     * One letter set in createView: "n", "p" or "l". Stored and online file names start with it,
     * as in n_thumb_beach_1.png for a thumbnail and n_beach_1.png for its full image.
     */
    static String orientationPrefix = "";
    /**
     * Set in createView; loadThemes and downloadTheme refill it only when it is still null
     * (loadThemes also when empty).
     */
    private static String appFolderPath = null;
    /**
     * Every theme known so far, stored and online. loadThemes rebuilds it and category filters
     * only copy from it, so any category can be applied again later.
     */
    public static ArrayList<ThemeItem> themes;
    /**
     * Category keys, each listed once in first-seen order. The position of a key here is the tag
     * of its strip entry.
     */
    static ArrayList<String> themeNames;
    /**
     * Thumbnail names without ".png", used so an online thumbnail already on the device is not
     * listed a second time.
     */
    ArrayList<String> loadedThumbKeys;
    /**
     * 0 while a download task fetches the thumbnail, 1 while it fetches the full image. It lives
     * on the outer object, so the chained tasks share it.
     */
    int downloadState = 0;
    LinearLayout containerLayout;
    int themeCount;
    /**
     * Attached to each category entry; the entry's tag is an index into themeNames.
     */
    View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is stored as an int; String.valueOf then parseInt turn it back into the
            // index.
            int position = Integer.parseInt(String.valueOf(view.getTag()));
            ArrayList<ThemeItem> temp = new ArrayList<>();
            int sz = themes.size();
            // The filter keeps the themes whose lowercased name starts with the category key and an
            // underscore, so "fire" does not take in "firefly". A category never removes items
            // from the static list.
            String  key =themeNames.get(position).toString();
            for (int i = 0; i < sz; i++) {
                if (themes.get(i).name.toLowerCase().startsWith(key + "_")) {
                    temp.add(themes.get(i));

                }
            }
            // Until the first list is shown the adapter is null, and a category tap does nothing.
            if(adapter!=null){
                adapter.setThemes(temp);
            }
        }
    };

    /**
     * The context is cast to VideoMakerActivity elsewhere, so it must be one.
     */
    public ThemeFilterView(Context ctx) {
        this.context = ctx;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * init on the singleton sets the loader for the whole app: weak memory cache, memory and disk
     * caching, RGB_565 bitmaps at 2 bytes a pixel, and a 400 ms fade-in. createView calls this
     * before any adapter is built.
     */
    private void initImageLoader() {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build())
                .build();

        this.imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);


    }

    private void setupRecyclerLayout() {
        // A single row laid out horizontally, so the cards scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }
    /**
     * Needs recyclerView and imageLoader already set, because either branch at the end builds an
     * adapter from them.
     */
    private void loadThemes() {

        Log.i("msg==>", "getThemeName");
        // All three lists are recreated, so a second call starts empty instead of appending.
        loadedThumbKeys = new ArrayList<>();
        themeNames = new ArrayList<>();
        themes = new ArrayList<>();
        if (appFolderPath == null || appFolderPath.equals("")) {
            appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/" + this.context.getResources().getString(R.string.app_folder_name);
        }

        ScreenUtils.values.clear();
        themeCount = 0;
        int v = 0;
        // The loop adds 0, 10, … 100. It then adds 110, sees 110 > 100 and stops, leaving 12
        // values. The cap of 100 iterations is never reached.
        for (int i = 0; i < 100; i++) {
            ScreenUtils.values.add(v);
            if (v > 100) break;
            v += 10;
        }
        String path = appFolderPath + "/Themes";
        File f = new File(path);
        if (f.exists()) {// if themes exists
            String temp[] = f.list();
            if (temp.length > 0) {
                // f.list gives bare file names, so getName returns each name unchanged.
                for (String name : temp) {
                    String tmp2 = new File(name).getName();
                    // Skips .nomedia and keeps only thumbnails of the current prefix. With "n",
                    // n_thumb_beach_1.png is kept, while n_beach_1.png and p_thumb_beach_1.png are
                    // skipped.
                    if(!tmp2.equals(".nomedia"))
                        if(tmp2.startsWith(orientationPrefix+"_thumb")){
                            loadedThumbKeys.add(tmp2.replace(".png", ""));
                            ThemeItem t = new ThemeItem();
                            tmp2 = tmp2.replace(orientationPrefix+"_thumb_","");
                            // The key is the text before the first underscore: "beach_1.png" gives
                            // "beach".
                            String key = tmp2.substring(0, tmp2.indexOf("_"));
                            if(!themeNames.contains(key))
                                themeNames.add(key);
                            // The name keeps its extension, "Beach_1.png"; the adapter strips
                            // ".png" when it binds the row.
                            t.name = (tmp2.substring(0, 1).toUpperCase() + tmp2.substring(1));
                            // Points at the thumbnail file; onClick later removes "_thumb" to
                            // reach the full image beside it.
                            t.path = "file://" + path + "/" + name;
                            t.needsDownload = false;
                            themes.add(t);
                            themeCount++;
                        }
                }
            }

        }

        // With a network, the adapter is only created once the online list arrives or fails.
        // Without one, it is built right away from the local themes alone.
        if (ScreenUtils.isNetworkAvailable(this.context)) {
            fetchOnlineThemes();
        } else {
            Toast.makeText(this.context, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
            showThemes();
        }

    }

    /** Lists the themes loaded so far, with their category strip. */
    private void showThemes() {
        // The adapter copies the list, so later changes to the static list show only after
        // setThemes or a new adapter.
        adapter = new ThemeAdapter(this.context, themes, imageLoader);
        recyclerView.setAdapter(adapter);
        // The strip is built after the adapter exists, so category taps have something to filter.
        addThemeThumbnails();
    }
    /**
     * Each pattern is a plain word with no regex metacharacters, so matches acts as whole-string
     * equality. An unknown key falls back to the launcher icon, and "flower" uses the flowers
     * drawable.
     */
    public int getThemeDrawable(String name){
        int res = R.mipmap.ic_launcher;
        if(name.matches("beach")){
            res = R.drawable.beach;
        }
        else if(name.matches("birthday")){
            res = R.drawable.birthday;
        }
        else if(name.matches("autumn")){
            res = R.drawable.autumn;
        }
        else if(name.matches("bokeh")){
            res = R.drawable.bokeh;
        }
        else if(name.matches("butterfly")){
            res = R.drawable.butterfly;
        }

        else if(name.matches("chocolate")){
            res =R.drawable.chocolate ;
        } else if(name.matches("chocolateday")){
            res = R.drawable.chocolateday;
        }
        else if(name.matches("christmas")){
            res = R.drawable.christmas;
        }

        else if(name.matches("eid")){
            res = R.drawable.eid;
        }
        else if(name.matches("fathersday")){
            res =R.drawable.fathersday;
        }
        else if(name.matches("fire")){
            res =R.drawable.fire ;
        }
        else if(name.matches("firefly")){
            res = R.drawable.firefly;
        }
        else if(name.matches("flower")){
            res = R.drawable.flowers;
        }
        else if(name.matches("halloween")){
            res = R.drawable.halloween;
        }
        else if(name.matches("holi")){
            res = R.drawable.holi;
        }
        else if(name.matches("kids")){
            res = R.drawable.kids;
        }

        else if(name.matches("mothersday")){
            res =R.drawable.mothersday ;
        }
        else if(name.matches("newyear")){
            res = R.drawable.newyear ;
        }

        else if(name.matches("proposeday")){
            res = R.drawable.proposeday;
        }
        else if(name.matches("romantic")){
            res = R.drawable.romantic;
        }
        else if(name.matches("snowflake")){
            res = R.drawable.snowflake;
        } else if(name.matches("valentineday")){
            res = R.drawable.valentineday;
        }
        return res;
    }
    @SuppressLint("InflateParams")
    public View createView() {
        View v;
        v = inflater.inflate(R.layout.view_preview_filter, null);
        containerLayout = (LinearLayout) v.findViewById(R.id.ll_hs_container);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        initImageLoader();

        // Relaxes the calling thread's policy to allow network use; any failure is ignored and the
        // view is still built.
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitNetwork().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
        }

        // Reassigned on every call, unlike the null checks elsewhere that only fill the path once.
        appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/" + this.context.getResources().getString(R.string.app_folder_name);
        // square gives "n", portrait gives "p", and any other value gives "l".
        String orientation = PreferenceManager.getOrientation();
        if (orientation.equals("square")) {
            orientationPrefix = "n";
        } else if (orientation.equals("portrait")) {
            orientationPrefix = "p";
        } else {
            orientationPrefix = "l";
        }

        // Video type 2 forces the square prefix whatever the stored orientation is.
        if (VideoMakerActivity.videoType == 2) {
            orientationPrefix = "n";
        }
        // Offline, loadThemes sets the adapter before this returns; online, the adapter arrives
        // later from the Volley callback. The layout manager is added afterwards either way.
        loadThemes();
        setupRecyclerLayout();

        return v;
    }

    /**
     * Resets downloadState so the chain starts with the thumbnail, creates the Themes folder if
     * needed, and hands catList to the task, which copies it. Offline, only a toast is shown.
     */
    public void downloadTheme(String themeName, int position, ArrayList<ThemeItem> catList) {
        if (ScreenUtils.isNetworkAvailable(this.context)) {
            downloadState = 0;
            if (appFolderPath == null) {
                appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/" + this.context.getResources().getString(R.string.app_folder_name);
            }
            File demoFile = new File(appFolderPath + "/Themes");
            if (!demoFile.exists()) {
                demoFile.mkdirs();
            }
            new ThemeDownloadTask(themeName, position, catList).execute();
        } else {
            Toast.makeText(this.context, "Contect Internet for more Themes", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs only when the image QyzxcTmp/0.jpg exists in the app folder. That image is scaled to
     * 100×100 for ThumbnailHolder. The strip entries are then added through runOnUiThread, so the
     * view work runs on the main thread whichever thread calls this.
     */
    public void addThemeThumbnails() {
        String thpath = Environment.getExternalStorageDirectory().getPath() + "/" + this.context.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp/0.jpg";
        File lf = new File(thpath);
        if (lf.exists()) {//if image exists for thumbnail
            new ThumbnailHolder(context,ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(thpath), 100, 100));

            ((VideoMakerActivity) this.context).runOnUiThread(new Runnable() //run on ui thread
            {
                public void run() {
                    // One entry per category key; entries are appended to containerLayout, which
                    // is not cleared here.
                    for (int j = 0; j < themeNames.size(); j++) {
                        LinearLayout  m_layout = new LinearLayout(context);
                        m_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        m_layout.setGravity(Gravity.CENTER);
                        m_layout.setPadding(ScreenUtils.dpToPx(5), 0, 0, 0);
                        View v = ((VideoMakerActivity) context)
                                .getLayoutInflater().inflate(
                                        R.layout.view_thames_thumb, null);
                        LinearLayout llThumb =(LinearLayout) v.findViewById(R.id.llThumb);
                        CustomTextView tv =(CustomTextView) v.findViewById(R.id.tvTitle);
                        tv.setText(""+themeNames.get(j));
                        ImageView iv =(ImageView) v.findViewById(R.id.ivThumb);
                        iv.setImageResource(getThemeDrawable(""+themeNames.get(j)));
                        // The tag j is the index that themeClickListener reads back.
                        llThumb.setTag(j);
                        llThumb.setOnClickListener(themeClickListener);
                        m_layout.addView(v);
                        containerLayout.addView(m_layout);

                    }

                }
            });
        }
    }
    /**
     * This stores the chosen path, sets the result to RESULT_OK, and closes the host
     * activity.
     */
    public void onThemeChosen(String path) {
        // Static, so the next ThemeAdapter reads it in its constructor to find the chosen theme.
        ScreenUtils.selectedThemePath = path;
        ((VideoMakerActivity) this.context).setResult(Activity.RESULT_OK);
        ((VideoMakerActivity) this.context).closeWithResult();
    }
    /**
     * Each task fetches one file, picked by the outer downloadState. A thumbnail success starts a
     * second task for the full image, and only after that does the theme count as stored.
     */
    class ThemeDownloadTask extends AsyncTask<Void, Integer, Boolean> {

        String themeName = "";
        /**
         * The task's own copy of the list it was started from. It hides the static field of the
         * same name, so the static list is reached as ThemeFilterView.themes.
         */
        ArrayList<ThemeItem> themes = new ArrayList<>();
        int position;
        ProgressDialog progressDialog = null;

        public ThemeDownloadTask(String themeName, int position, ArrayList<ThemeItem> catList) {
            super();
            // Lowercased to match the file names: "Beach_1" becomes "beach_1".
            this.themeName = themeName.toLowerCase();
            this.position = position;
            themes.addAll(catList);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String url = "";
            String path = "";
            // State 0 builds the thumbnail URL and path, n_thumb_beach_1.png; state 1 builds the
            // full image, n_beach_1.png. Both use the same base URL and the Themes folder.
            switch (downloadState) {
                case 0:
                    url = StringDecryptor.decrypt("C8216497EBABE580E8E2402F1368AA7969E3C144C994033B7DD65D6ADC6A9A2DD0792722E9D3C0C46AE5ABAC866963D7FEEF64512AF623BCFADB6C3447911770") + orientationPrefix + "_thumb" + '_' + themeName + ".png";
                    path = appFolderPath + "/Themes/" + orientationPrefix + "_thumb" + '_' + themeName + ".png";
                    break;
                case 1:
                    url = StringDecryptor.decrypt("C8216497EBABE580E8E2402F1368AA7969E3C144C994033B7DD65D6ADC6A9A2DD0792722E9D3C0C46AE5ABAC866963D7FEEF64512AF623BCFADB6C3447911770") + orientationPrefix + "_" + themeName + ".png";
                    path = appFolderPath + "/Themes/" + orientationPrefix + "_" + themeName + ".png";
                    break;
            }
            try {
                URL urls = new URL(url);
                URLConnection connection = urls.openConnection();
                // The length comes from this connection. The bytes are read from a second stream
                // that urls.openStream opens.
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file
                InputStream input = new BufferedInputStream(urls.openStream());

                // Output stream to write file

                OutputStream output = new FileOutputStream(path);
                // The file is copied in 1 KB chunks.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Progress is total*100/lengthOfFile: 512 of 2048 bytes gives 25. total is a
                    // long, so the product does not overflow for large files.
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // true is returned only after both streams are flushed and closed.
                return true;


            } catch (Exception e) {
                // No partial file is left, nor a thumbnail without its full image, so the theme is
                // not listed as downloaded.
                new File(path).delete();
                new File(appFolderPath + "/Themes/" + orientationPrefix + "_thumb" + '_' + themeName + ".png").delete();
                return false;
            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new, non-cancelable dialog is shown by each task, so the chained full-image task
            // shows its own.
            progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);
            progressDialog.setMessage("Downloading Themes..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressDialog != null) {
                // values[0] is the percentage from doInBackground, from 0 to 100.
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // After the thumbnail succeeds, state becomes 1 and a new task with the same name,
                // position and list fetches the full image. The first dialog has already been
                // dismissed.
                if (downloadState < 1) {
                    downloadState++;
                    new ThemeDownloadTask(themeName, position, themes).execute();
                } else {
                    downloadState = 0;

                    // Points at the downloaded thumbnail, in the same form as stored items, so
                    // onClick can strip "_thumb" to reach the full image.
                    String newPath = Uri.parse("file://" + appFolderPath + "/Themes/" + orientationPrefix + "_" + "thumb" + '_' + themeName + ".png").toString();
                    // position is the adapter position from the tap, and the list is the adapter's
                    // list, so this is the tapped entry.
                    themes.get(position).needsDownload = false;
                    themes.get(position).path = newPath;

                    // Entries with the same name in the static list are updated too, so the theme
                    // stays marked stored when another category filter is applied.
                    int sz = ThemeFilterView.themes.size();
                    for (int j = 0; j < sz; j++) {
                        if (themes.get(position).name.equals(ThemeFilterView.themes.get(j).name)) {
                            ThemeFilterView.themes.get(j).needsDownload = false;
                            ThemeFilterView.themes.get(j).path = newPath;
                        }
                    }
                    if (adapter != null) {
                        // Shows the list the download started from, which is the category
                        // currently shown.
                        adapter.setThemes(themes);
                    }

                }


            } else {
                // On failure downloadState is left as it is; downloadTheme resets it before the
                // next download.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, "File Download Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Binds one card per theme from its own copy of the list. Taps on a card either select the
     * theme or start its download.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private final Context context;
        ArrayList<ThemeItem> themes = new ArrayList<>();
        ImageLoader imageLoader;
        String placeholderUri;
        int selectedPosition = 0;
        String selectedName = "";
        int lastPosition = 0;

        public ThemeAdapter(Context context, ArrayList<ThemeItem> themes, ImageLoader imageLoader) {
            this.context = context;
            this.themes.addAll(themes);
            this.imageLoader = imageLoader;

            // The selected name comes from the file name: "n_beach_1.png" becomes "n_beach_1".
            if (ScreenUtils.selectedThemePath != null) {
                File f = new File(ScreenUtils.selectedThemePath);
                if (f.exists()) {
                    selectedName = f.getName().replace("thumb_", "").replace(".png", "");
                }
            }
            // The same image that addThemeThumbnails checks for; it is shown behind every card.
            placeholderUri = "file://" + Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp/0.jpg";

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder viewHolder = null;
            View v1;
            // Only type 1 builds a holder, and getItemViewType returns 1 for every position.
            if (type == 1) {
                v1 = LayoutInflater.from(context).inflate(R.layout.row_card_themelist, viewGroup, false);
                viewHolder = new ThemeViewHolder(v1);
                ((ThemeViewHolder) viewHolder).cardView = (CardView) v1.findViewById(R.id.card_view);
                ((ThemeViewHolder) viewHolder).cardContainer = (LinearLayout) v1.findViewById(R.id.llCard);
                ((ThemeViewHolder) viewHolder).selectionIcon = (ImageView) v1.findViewById(R.id.ivSelection);
                ((ThemeViewHolder) viewHolder).addViewContainer = (LinearLayout) v1.findViewById(R.id.ll_addview);
                ((ThemeViewHolder) viewHolder).backgroundImage = (ImageView) v1.findViewById(R.id.ivBCard);
                ((ThemeViewHolder) viewHolder).cardImage = (ImageView) v1.findViewById(R.id.ivCard);
                ((ThemeViewHolder) viewHolder).cardImage.setOnClickListener(this);
                ((ThemeViewHolder) viewHolder).buttonContainer = (LinearLayout) v1.findViewById(R.id.llBtnCard);
                ((ThemeViewHolder) viewHolder).downloadButton = (ImageButton) v1.findViewById(R.id.ivBtnCard);
                ((ThemeViewHolder) viewHolder).cardFrame = (FrameLayout) v1.findViewById(R.id.flCard);
                ((ThemeViewHolder) viewHolder).cardFrame.setOnClickListener(this);
                ((ThemeViewHolder) viewHolder).titleText = (CustomTextView) v1.findViewById(R.id.tvCard);
                ((ThemeViewHolder) viewHolder).titleText.setOnClickListener(this);
            }


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch (getItemViewType(position)) {
                case 1:

                    ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
                    // Shows the light background while each image loads, with memory and disk
                    // caching as in the global setup.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(android.R.drawable.screen_background_light)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    imageLoader.displayImage(themes.get(position).path.toString(), holder.cardImage, options);
                    imageLoader.displayImage(placeholderUri, holder.backgroundImage, options);

                    // Online themes show the download icon; stored themes hide the button
                    // container.
                    if (themes.get(position).needsDownload) {
                        holder.buttonContainer.setVisibility(View.VISIBLE);
                        holder.downloadButton.setImageResource(R.drawable.ic_file_download);
                    } else {
                        holder.buttonContainer.setVisibility(View.INVISIBLE);
                    }
                    String sname = themes.get(position).name.replace(".png", "");
                    // "Beach_1.png" becomes sname "Beach_1" and displayName "Beach 1".
                    String displayName = Character.toUpperCase(sname.replace("thumb_", "").charAt(0)) + sname.replace("thumb_", "").substring(1).replace("_", " ");
                    String selName = selectedName;
                    // A name that matches the selection, ignoring case, shows the select icon in
                    // place of the download or hidden state.
                    if (selName.equalsIgnoreCase(sname.replace("thumb_", ""))) {
                        holder.buttonContainer.setVisibility(View.VISIBLE);
                        holder.downloadButton.setImageResource(R.drawable.ic_select_photo);
                    } else if (!themes.get(position).needsDownload) {
                        holder.buttonContainer.setVisibility(View.INVISIBLE);
                    }

                    // onClick stores the title text, so the selection is compared in the same
                    // display form.
                    if (displayName.equalsIgnoreCase(ScreenUtils.selectedThemeName)) {

                        holder.selectionIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectionIcon.setVisibility(View.GONE);
                    }
                    holder.cardContainer.setVisibility(View.VISIBLE);
                    holder.addViewContainer.setVisibility(View.GONE);
                    holder.titleText.setText("" + displayName);

                    // Every tappable view carries the holder, so onClick can find the row position
                    // and its views.
                    holder.cardImage.setTag(holder);
                    holder.downloadButton.setTag(holder);
                    holder.titleText.setTag(holder);
                    holder.cardImage.setTag(holder);
                    holder.selectionIcon.setTag(holder);
                    holder.cardFrame.setTag(holder);

                    break;

                case 2:

                    bindPlaceholder((ThemeViewHolder) viewHolder);

                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Every row uses the card layout.
            return 1;
        }

        private void bindPlaceholder(ThemeViewHolder viewHolder) {


        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        /**
         * Replaces the list with a copy and refreshes all rows.
         */
        public void setThemes(ArrayList<ThemeItem> temp) {
            themes = new ArrayList<ThemeItem>();
            themes.addAll(temp);
            ThemeAdapter.this.notifyDataSetChanged();
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView cardImage;
            ImageView backgroundImage;
            ImageButton downloadButton;
            CustomTextView titleText;
            LinearLayout addViewContainer, buttonContainer, cardContainer;
            ImageView selectionIcon;
            FrameLayout cardFrame;

            public ThemeViewHolder(android.view.View itemView) {

                super(itemView);
            }
        }

        /**
         * When a theme is already selected, any tap only clears the selection. Otherwise a tap on
         * the image or the title chooses a stored theme or downloads an online one.
         */
        @Override
        public void onClick(View view) {
            ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
            int i = view.getId();
            if (ScreenUtils.selectedThemeName != null) {
                ScreenUtils.selectedThemeName = null;
                // Only the tapped row's icon is hidden; the static selection fields are cleared
                // for every row.
                holder.selectionIcon.setVisibility(View.GONE);
                ScreenUtils.selectedThemePath = null;
                ScreenUtils.selectedIndex = -1;

            } else {
                // A tap on the frame takes neither branch and does nothing.
                if (i == R.id.ivCard || i == R.id.tvCard) {
                    holder.selectionIcon.setVisibility(View.VISIBLE);
                    if (!themes.get(holder.getAdapterPosition()).needsDownload) {
                        ScreenUtils.selectedThemeName = holder.titleText.getText().toString();
                        onThemeChosen(themes.get(holder.getAdapterPosition()).path.replace("_thumb", ""));
                    } else if (themes.get(holder.getAdapterPosition()).needsDownload) {
                        // " Theme" is removed and the rest lowercased: "Beach_1" becomes
                        // "beach_1". The adapter's list and position are passed so the task
                        // updates that entry.
                        String n = themes.get(holder.getAdapterPosition()).name.replace(" Theme", "");
                        downloadTheme(n.toLowerCase(), holder.getAdapterPosition(), themes);
                    }
                }
            }

        }
    }

    //Fetching All Themes for RecyclerView .......
    public void fetchOnlineThemes() {

        // The URL comes from StringDecryptor; the listener and error callbacks below receive the
        // response.
        String urlJsonObj = StringDecryptor.decrypt("C8216497EBABE580E8E2402F1368AA7969E3C144C994033B7DD65D6ADC6A9A2D9351DA52C19E44DB52A1BA45B7BE4F6E13568A3D2BF85A46C9F94A5359E1A6D1");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlJsonObj, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the "thumb" array of the first entry in "result" is read. A
                            // missing key throws JSONException, which is logged, and then only the
                            // stored themes are listed.
                            JSONArray tempThumbs = response.getJSONArray("result").getJSONObject(0).getJSONArray("thumb");
                            // substring(0, 8) fits the one-letter prefix plus "_thumb_", which is
                            // 8 characters: "n_thumb_".
                            for (int i = 0; i < tempThumbs.length(); i++) {
                                // The online list keeps only the thumbnails of the current
                                // orientation's set, whose prefix the key and name then strip.
                                if (tempThumbs.get(i).toString().substring(0, 8).equals(orientationPrefix + "_thumb_")) {
                                    String tmp3 = tempThumbs.get(i).toString().replace(".png","");
                                    // Compared in lowercase with the keys listed from disk, so a
                                    // thumbnail already stored is not added again.
                                    if (!loadedThumbKeys.contains(tmp3.toLowerCase())) {
                                        loadedThumbKeys.add(tmp3.toLowerCase());
                                        ThemeItem t = new ThemeItem();
                                        // "n_thumb_beach_1" gives shortName "beach_1", key "beach"
                                        // and name "Beach_1".
                                        String shortName = tmp3.replace(orientationPrefix+"_thumb_","");
                                        String key = shortName.substring(0, shortName.indexOf("_"));
                                        if(!themeNames.contains(key))
                                            themeNames.add(key);
                                        t.name = (shortName.substring(0, 1).toUpperCase() + shortName.substring(1));
                                        // A remote thumbnail URL built from the same base URL the
                                        // download task uses.
                                        t.path = StringDecryptor.decrypt("C8216497EBABE580E8E2402F1368AA7969E3C144C994033B7DD65D6ADC6A9A2DD0792722E9D3C0C46AE5ABAC866963D7FEEF64512AF623BCFADB6C3447911770") + tmp3 + ".png";
                                        // Marked online, so its card shows the download button
                                        // until both files are fetched.
                                        t.needsDownload = true;
                                        themes.add(t);
                                        themeCount++;
                                    }
                                }
                            }
                            // The strip is built, and then an adapter over the merged stored and
                            // online list.
                            addThemeThumbnails();
                            ThemeFilterView.adapter = new ThemeAdapter(context, themes, imageLoader);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The themes stored on the device are still listed.
                            showThemes();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("e==>", " --error-- ");
                // Without the online list the themes stored on the device are listed.
                showThemes();
            }
        });
        // 500000 ms timeout, one retry, and a backoff multiplier of 1.0.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        // The request is added to the queue held by RequestQueueManager, created from the
        // application context.
        RequestQueueManager.getInstance(
                this.context.getApplicationContext()).add(jsonObjReq);
    }
}
