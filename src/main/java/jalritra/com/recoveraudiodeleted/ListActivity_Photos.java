/*
 * Lists recovered photos grouped by folder in a two-column grid and lets the user delete or
 * restore all of them at once. Each time the screen resumes, onResume reads the scanner's folder
 * map, keeps the non-empty folder lists in the static image_path sorted largest first, strips
 * paths this screen already deleted, and takes each folder's first path as its thumbnail. The
 * adapter binds cells by position into both thumbnail_list and image_path, so the two are built in
 * the same order. Select all shows the check overlay and the delete and restore buttons; delete
 * removes files on the main thread, while restore copies them in an AsyncTask that reports counts
 * when done.
 */
package jalritra.com.recoveraudiodeleted;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

public class ListActivity_Photos extends AppCompatActivity {
    /**
     * File names of each folder's thumbnail, added in the same order as thumbnail_list; rebuilt on
     * every resume and cleared by deleteAll.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    /**
     * One list of image paths per non-empty folder, sorted by descending size; a grid position is
     * an index into this list, and that index is the position extra passed to
     * FolderActivity_Photos.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    private LinearLayout back_btn;
    private LinearLayout btn_layout;
    private int count_copied = 0;
    private int count_error = 0;
    private LinearLayout delete_btn;
    private LinearLayout deselect_all_btn;
    /**
     * Paths deleted by deleteAll in this activity instance; onResume removes them from the folder
     * lists again on each resume.
     */
    private ArrayList<String> deleted_images = new ArrayList<>();
    private SharedPreferences.Editor editor;
    private ArrayList<String> image_full_list = new ArrayList<>();
    /**
     * Folder key to image paths, assigned from Scanner.folderImage in onResume as the same map
     * object.
     */
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    private InterstitialAd mInterstitialAd;
    private LinearLayout loading_layout;
    /**
     * Reset to 0 on each resume; the selection overlay in onBindViewHolder is drawn only while it
     * is 0.
     */
    private int position_a = 0;
    private int progress = 0;
    private RelativeLayout layout_ads_main_screen;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        }
    };
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private RecyclerView recyclerView;
    private LinearLayout restore_btn;
    private LinearLayout select_all_btn;
    /**
     * True after select all, false after deselect all; read by onBindViewHolder to show or hide
     * the check mark and tint on every cell.
     */
    private boolean selected = false;
    private SharedPreferences sharedPreferences;
    private String selected_folder;
    /**
     * Photo count from the launching intent's size extra, defaulting to 0, used only for the toast
     * in onResume.
     */
    private int size = 0;
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private Toolbar toolbar;
    private boolean isAdLoaded = false;

    private void showGBannerAds(ViewGroup arlLayoutAds) {

    }

    int loadScreen = 0;
    /**
     * Binds one grid cell per thumbnail path; mValues is thumbnail_list, while the count text and
     * the click target come from image_path at the same position.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final TypedValue mTypedValue;
        private int mBackground;
        private List<String> mValues;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView countTextView;
            public final ImageView mImageView;
            public final View mView;
            public final ImageView check_img;
            public String mBoundString;

            public ViewHolder(View view) {
                super(view);
                this.mView = view;
                this.mImageView = view.findViewById(R.id.image);
                this.countTextView = view.findViewById(R.id.folder_count);
                this.check_img = view.findViewById(R.id.check_img);
                // The check mark starts hidden and is shown only by onBindViewHolder while
                // selection is on.
                this.check_img.setVisibility(View.GONE);
            }

            public String toString() {
                return super.toString();
            }
        }

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            this.mTypedValue = new TypedValue();
            this.mValues = items;
            this.mContext = context;
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            view.setBackgroundResource(this.mBackground);
            return new ViewHolder(view);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Selection styling applies only to non-empty folders while position_a is 0; the
            // argb(65, ...) filter lays a translucent tint over the thumbnail and argb(0, ...)
            // clears it, which matters because recycled views keep their previous tint.
            if (image_path.get(position).size() != 0 && ListActivity_Photos.this.position_a == 0) {
                holder.countTextView.setText(image_path.get(position).size() + " Photo");
                if (selected) {
                    holder.check_img.setVisibility(View.VISIBLE);
                    holder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                } else {
                    holder.check_img.setVisibility(View.GONE);
                    holder.mImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                }

            }
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent folderIntent = new Intent(ListActivity_Photos.this, FolderActivity_Photos.class);
                        // Empty folders open nothing; any exception from the lookup or the launch
                        // is swallowed, so a tap does not end the activity.
                        if (image_path.get(position).size() != 0) {
                            folderIntent.putExtra("position", position);
                            startActivity(folderIntent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Glide loads the thumbnail path into the cell, showing the app logo until it arrives,
            // and fitCenter keeps the whole image visible.
            Glide.with(holder.mImageView.getContext()).load(this.mValues.get(position)).placeholder(R.drawable.logomain2).fitCenter().into(holder.mImageView);
            // The count is set here unconditionally, so it shows even when the condition above
            // skips it; a folder of 4 paths shows "4 Photo".
            holder.countTextView.setText(image_path.get(position).size() + " Photo");
        }

        public int getItemCount() {
            try {
                return this.mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_photos);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.select_all_btn = findViewById(R.id.select_all_btn);
        this.deselect_all_btn = findViewById(R.id.deselect_all_btn);
        this.btn_layout = findViewById(R.id.btn_layout);
        this.delete_btn = findViewById(R.id.delete_btn);
        this.restore_btn = findViewById(R.id.restore_btn);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = this.sharedPreferences.edit();
        // Action buttons stay hidden until select all is pressed.
        this.btn_layout.setVisibility(View.GONE);

    }

    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        try {
            this.position_a = 0;
            // Listens for local broadcasts with the action "Deleted Paths"; onDestroy unregisters
            // it.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("Deleted Paths"));
            this.size = getIntent().getIntExtra("size", 0);
            this.list = Scanner.folderImage;
            if (this.size == 0) {
                Toast.makeText(this, "No photos Found", Toast.LENGTH_SHORT).show();
            }
            if (this.size > 0) {
                Toast.makeText(this, this.size + "  Found", Toast.LENGTH_SHORT).show();
            }
            // The static lists are emptied first so repeated resumes rebuild them from scratch
            // rather than appending duplicates.
            folder.clear();
            image_path.clear();
            this.thumbnail_list.clear();
            for (String key : this.list.keySet()) {
                // Folders with no paths are left out, so every entry of image_path starts
                // non-empty.
                if (this.list.get(key).size() > 0) {
                    image_path.add(this.list.get(key));
                }
            }
            Collections.sort(image_path, new Comparator<ArrayList<String>>() {
                public int compare(ArrayList<String> a1, ArrayList<String> a2) {
                    // Sorts the largest folder first: for sizes 3 and 7, compare returns 4 for (3,
                    // 7), so the 7-path folder goes ahead.
                    return a2.size() - a1.size();
                }
            });
            for (ArrayList<String> folderPaths : image_path) {
                ArrayList<String> paths = new ArrayList<>();
                // paths becomes the folder's own list, so the removals below also change the list
                // in image_path and in Scanner.folderImage.
                if (folderPaths.iterator().hasNext()) {
                    paths = folderPaths;
                }
                try {
                    for (String deleted_image : this.deleted_images) {
                        paths.remove(deleted_image);
                    }
                    // A folder emptied by earlier deletes gets no thumbnail and no name.
                    if (paths.size() > 0) {
                        String path = paths.get(0);
                        this.thumbnail_list.add(path);
                        String[] segments = path.split("/");
                        // Keeps the text after the last slash, the file name: for "/a/b/c.jpg" the
                        // last segment "c.jpg" has length 5, so the substring starts five
                        // characters from the end.
                        folder.add(path.substring(path.length() - segments[segments.length - 1].length()));
                    }
                } catch (Exception e) {
                }
            }
            // A fresh adapter over the rebuilt thumbnail_list replaces the previous one on each
            // resume.
            this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            this.rec_adapter = new SimpleStringRecyclerViewAdapter(this, this.thumbnail_list);
            this.recyclerView.setAdapter(this.rec_adapter);
            this.select_all_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ListActivity_Photos.this.selected = true;
                    ListActivity_Photos.this.rec_adapter.notifyDataSetChanged();
                    ListActivity_Photos.this.btn_layout.setVisibility(View.VISIBLE);
                }
            });
            this.deselect_all_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ListActivity_Photos.this.selected = false;
                    ListActivity_Photos.this.rec_adapter.notifyDataSetChanged();
                    ListActivity_Photos.this.btn_layout.setVisibility(View.GONE);
                }
            });
            this.delete_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ListActivity_Photos.this.deleteAll();
                }
            });
            this.restore_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    loadScreen = 2;
                    // The restore task runs only while isAdLoaded is false.
                    if (!isAdLoaded) {
                        new RestoreBackground().execute();
                    }
                }
            });
        } catch (Exception e2) {
        }
    }

    /**
     * Deletes every file of every listed folder, not a chosen subset, then empties the lists and
     * refreshes the grid, all on the main thread.
     */
    private void deleteAll() {
        int i = 0;
        Iterator<ArrayList<String>> folders = image_path.iterator();
        // The files of every listed folder are removed from disk
        while (folders.hasNext()) {
            Iterator<String> paths = folders.next().iterator();
            while (paths.hasNext()) {
                String path = paths.next();
                new File(path).delete();
                // onResume drops these paths from the scanner's lists, so they do not come back.
                this.deleted_images.add(path);
                // The media scanner broadcast lets the system's media index notice that the file
                // is gone.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

                i++;
            }
        }
        folder.clear();
        image_path.clear();
        this.thumbnail_list.clear();
        // i counts each path passed to delete(), whatever delete() returned: two folders of 3 and
        // 2 files report "5 file(s) deleted".
        Toast.makeText(this, i + " file(s) deleted", Toast.LENGTH_SHORT).show();
        this.rec_adapter.notifyDataSetChanged();
    }

    /**
     * Copies every file of the snapshot folders into the restore directory off the main thread,
     * then reports on the main thread.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the main thread when the restore starts, since delete and onResume clear and
        // refill image_path there while this task runs.
        private final ArrayList<ArrayList<String>> folders = new ArrayList<>(ListActivity_Photos.image_path);

        protected Void doInBackground(Void... params) {
            // Counters are reset per run so the toast reports only this restore.
            ListActivity_Photos.this.count_copied = 0;
            ListActivity_Photos.this.count_error = 0;
            for (int i = 0; i < this.folders.size(); i++) {
                ArrayList<String> imagePaths = this.folders.get(i);
                for (int k = 0; k < imagePaths.size(); k++) {
                    File path = new File(imagePaths.get(k));
                    File dir = new File(MainActivity1.RESTORE_DIRPhotos);
                    // The directory is created on demand, with its parents, before a copy.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Each copy gets a new name from the current time in milliseconds with a
                    // ".jpg" ending, whatever the source type, and never one already taken.
                    File filepath = Utils.timeNamedFile(MainActivity1.RESTORE_DIRPhotos, ".jpg");
                    try {
                        ListActivity_Photos.this.copy(path, filepath);
                        // A file counts as copied only if copy returned without throwing; any
                        // exception counts it as an error and the loop goes on.
                        ListActivity_Photos.this.count_copied++;
                    } catch (Exception e) {
                        ListActivity_Photos.this.count_error++;
                    }
                }
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With 5 copies and 0 errors the text reads "Restore 5 file(s) to" followed by the
            // restore directory, a line break and "0 error(s)".
            Toast.makeText(ListActivity_Photos.this,
                    String.format(
                            "Restore %1$s file(s) to %2$s error(s)",
                            ListActivity_Photos.this.count_copied,
                            MainActivity1.RESTORE_DIRPhotos + "\n    " + ListActivity_Photos.this.count_error
                    )
                    , Toast.LENGTH_SHORT).show();
            // Hides the action buttons; the selected flag is left as it was, so the refreshed
            // cells keep their check marks.
            ListActivity_Photos.this.btn_layout.setVisibility(View.GONE);
            ListActivity_Photos.this.rec_adapter.notifyDataSetChanged();
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Dispatches on the source: a directory is copied recursively, anything else as a single file
     * to dst.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    private void copyDirectory(File src, File dst) throws IOException {
        if (!dst.exists()) {
            // mkdir creates only the last level, so dst's parent must already exist; each child
            // keeps its own name under dst.
            dst.mkdir();
        }
        for (String aChildren : src.list()) {
            copy(new File(src, aChildren), new File(dst, aChildren));
        }
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        try (FileInputStream in = new FileInputStream(sourceFile);
             FileOutputStream out = new FileOutputStream(destFile)) {
            // Reads in 1024-byte chunks; read returns -1 at end of stream, which ends the loop,
            // and the try block closes both streams on every exit.
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len <= 0) {
                    // The scan broadcast for the new copy is sent only after the whole file was
                    // written.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                    return;
                }
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            // Errors are printed and thrown on, so the restore loop counts the file as an error and
            // goes on to the next file.
            e.printStackTrace();
            throw e;
        }
    }
}
