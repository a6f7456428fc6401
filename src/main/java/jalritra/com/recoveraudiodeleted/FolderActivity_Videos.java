/*
 * Shows the files of one folder, chosen on the list screen, as a two-column grid of thumbnails
 * that the user can tick and then delete or copy into the restore directory. The folder's paths
 * come from static lists on ListActivity_Videos, indexed by the "position" extra. Each path is
 * wrapped in an ImageObject whose check flag drives the tick overlay. The grid taps and the
 * select/deselect buttons keep selected_path and selected_position in step with those flags, and
 * btn_layout is shown while something is selected. Restore goes through a MAX interstitial when
 * one is loaded, and leaving the screen broadcasts the deleted paths.
 */
package jalritra.com.recoveraudiodeleted;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

public class FolderActivity_Videos extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout back_btn, delete_btn, restore_btn, select_all_btn, deselect_all_btn, btn_layout, loading_layout;
    private ProgressBar progressBar;
    Dialog dialog;
    /**
     * Read only in onBackPressed. While it is false, backing out clears the current selection
     * before the screen finishes.
     */
    private boolean clicked = false;
    /**
     * count_copied is reset and incremented by RestoreBackground on its worker thread, and read in
     * onPostExecute for the toast and the dialog decision.
     */
    private int count_copied = 0, count_error = 0;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    /**
     * Holds the same list object stored in ListActivity_Videos.image_path, so removals made in
     * deleteAll also change the list screen's data.
     */
    private ArrayList<String> folder = new ArrayList<>();
    private int folder_size = 0;
    /**
     * One entry per path, in the same order as folder when the screen opens. The adapter is given
     * this same list, not a copy.
     */
    private ArrayList<ImageObject> images = new ArrayList<>();
    private int progress = 0;
    /**
     * Collects every path deleted during this visit. It is never cleared, and it is sent back in
     * onBackPressed.
     */
    private ArrayList<String> saved_selected_path = new ArrayList<>();
    /**
     * Parallel to selected_position. These hold the ticked paths and their grid indices, in the
     * order they were ticked.
     */
    private ArrayList<String> selected_path = new ArrayList<>();
    private ArrayList<Integer> selected_position = new ArrayList<>();
    private String folder_name;
    MaxInterstitialAd interstitialAd;

    // AdMob
    private InterstitialAd mInterstitialAd;
    private boolean isAdLoaded = false;

    /**
     * Set by the MAX listener. It decides whether Restore shows an ad first or copies at once.
     */
    boolean isMaxAdLoaded=false;
    int loadScreen = 0;

    @Override
    public void onBackPressed() {
        if (!clicked) {
            selected_path.clear();
        }
        // The local broadcast carries all paths deleted in this visit plus the folder name. It is
        // sent before finish(), so a receiver on the list screen can drop those entries.
        Intent local = new Intent("Deleted Paths");
        local.putExtra("Deleted List", saved_selected_path);
        local.putExtra("folder_name", folder_name);
        LocalBroadcastManager.getInstance(this).sendBroadcast(local);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.folder_activity_photos);

        // Loading starts at creation so that an ad may be ready by the time Restore is tapped.
        createMaxInterstitialAd();
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        btn_layout = findViewById(R.id.btn_layout);
        btn_layout.setVisibility(View.GONE);
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Falls back to index 0 when the extra is missing. That index selects both the path list
        // and the folder name below.
        int position = getIntent().getIntExtra("position",0);
        folder = ListActivity_Videos.image_path.get(position);
        // Every item starts unticked, matching the empty selection lists.
        for (String img : folder) {
            images.add(new ImageObject(img, false));
        }
        folder_name = ListActivity_Videos.folder.get(position);

        rec_adapter = new SimpleStringRecyclerViewAdapter(this, images);
        folder_size = images.size();
        recyclerView.setAdapter(rec_adapter);

//      Select All Button Pressed
        select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps the lists free of duplicates. For example, tapping Select
                // All twice on 3 items still leaves 3 paths, not 6.
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setCheck(true);
                    selected_path.add(images.get(i).getPath());
                    selected_position.add(i);
                }
                // Passes the same list back only to trigger notifyDataSetChanged, so every visible
                // cell redraws its tick overlay.
                rec_adapter.setItems(images);
                btn_layout.setVisibility(View.VISIBLE);
            }
        });

//      De-Select All Button Pressed
        deselect_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setCheck(false);
                }
                rec_adapter.setItems(images);
                btn_layout.setVisibility(View.GONE);
            }
        });

//      Delete Button Pressed
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });

//      Restore Button Pressed
        restore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadScreen = 2;

                // With no MAX ad loaded the copy starts now. Otherwise onAdHidden or
                // onAdDisplayFailed in the listener starts it after the ad.
                if(isMaxAdLoaded){
                    // show ad
                    showMaxInterstitial();
                }else {
                    new RestoreBackground().execute();
                }

            }
        });
    }

    /**
     * This method deletes all the images that the user has selected
     */
    private void deleteAll() {
        // Ascending order makes each earlier removal shift later items left by one, so pos -
        // delete gives the current index. Example: positions 1 and 3 in a list of 5. Removing
        // index 1 moves the old index 3 to 2, which is 3 - 1.
        Collections.sort(selected_position);
        int delete = 0;

        for (String s : selected_path) {
            File file = new File(s);
            file.delete();
            // The scan intent for the deleted path lets the media index notice that the file is
            // gone.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));

            // Keeps folder aligned with images, since the adapter's tap handler reads paths from
            // folder by index.
            folder.remove(s);
            int pos = selected_position.get(delete);
            images.remove(pos - delete);
            saved_selected_path.add(s);
            delete++;
        }

        rec_adapter.setItems(images);

        Toast.makeText(this, delete + " files deleted", Toast.LENGTH_SHORT).show();
        selected_position.clear();
        selected_path.clear();
        btn_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the MAX interstitial from the ad unit in string resources and starts loading it. The
     * listener keeps isMaxAdLoaded current, and it starts a restore when the ad is hidden or fails
     * to display, so a restore waiting on the ad still runs.
     */
    void createMaxInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(getString(R.string.maxinterad), this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                isMaxAdLoaded=true;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // start restore once the ad is closed
                new RestoreBackground().execute();
                isMaxAdLoaded=false;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A failed load leaves the flag false, so Restore copies at once without an ad.
                isMaxAdLoaded=false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // the ad won't close, so restore now
                new RestoreBackground().execute();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }
        });
        interstitialAd.loadAd();

    }

    /**
     * isReady is checked as well as the flag, and if the ad can't show the restore runs directly.
     * The flag is cleared on show so a later Restore doesn't try to reuse this ad.
     */
    private void showMaxInterstitial() {

        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
            isMaxAdLoaded=false;
        } else {
            new RestoreBackground().execute();
        }

    }



    //    AdMob Ads
    private void initAd() {
        // Loads an AdMob interstitial. On success it keeps the ad in mInterstitialAd and attaches
        // callbacks whose dismissal handler starts a restore.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.admob_ad_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isAdLoaded = true;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                new RestoreBackground().execute();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                isAdLoaded = false;
                            }
                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }

                            @Override
                            public void onAdClicked() {
                                // Called when ad is clicked.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        isAdLoaded = false;
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the AdMob ad only if a load has stored one. Otherwise it just logs.
     */
    public void displayInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Copy a file or recursively copy a directory.
     *
     * @param src source file or directory, must exist
     * @param dest destination file or directory
     *
     * @throws IOException if copy fails
     */
    public void copy(File src, File dest) throws IOException {
        // Directories go to copyDirectory, which calls copy again for each child, so nested trees
        // are copied depth first and files end in copyFile.
        if (src.isDirectory()) {
            copyDirectory(src, dest);
        } else {
            copyFile(src, dest);
        }
    }

    private void copyDirectory(File srcDir, File destDir) throws IOException {
        // mkdir creates only the last level. That is enough during recursion because each parent
        // directory was made one call earlier.
        if (!destDir.exists()) {
            destDir.mkdir();
        }

        for (String file : srcDir.list()) {
            copy(new File(srcDir, file), new File(destDir, file));
        }
    }

    /**
     * Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop. Errors are
     * printed here and thrown on, so the caller doesn't count the file as copied.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        try (FileInputStream in = new FileInputStream(sourceFile);
             FileOutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Asks the media scanner to index the new copy. This is reached only when every write
            // succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Background Async Task to recover audios
     * */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread when the restore starts, since taps there change selected_path
        // while this task runs.
        private final ArrayList<String> paths = new ArrayList<>(selected_path);

        /**
         * Runs on a worker thread and copies each captured path to its own timestamp-named file.
         * Per-file failures are swallowed, so one bad file doesn't stop the rest.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // count only the files copied in this run
            count_copied = 0;
            int length = paths.size();

            for (int i =0; i< length; i++) {
                File src = new File(paths.get(i));
                // The same restore directory is used for every file. It is created with its
                // parents on the first pass if it is missing.
                File dst = new File(MainActivity1.RESTORE_DIRAudios);
                if (!dst.exists()) {
                    dst.mkdirs();
                }
                // The timestamp is appended straight onto RESTORE_DIRAudios, so that path needs a
                // trailing separator for the file to land inside the folder created above. A name
                // already taken moves on to the next millisecond's.
                File outFile = Utils.timeNamedFile(MainActivity1.RESTORE_DIRAudios, ".mp3");
                try {
                    // A plain file goes through copyFile. count_copied is incremented only when
                    // copy returns without throwing, so a run of 4 paths with 1 failure reports 3.
                    copy(src, outFile);
                    count_copied++;
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(FolderActivity_Videos.this, count_copied + " audio saved to"+ MainActivity1.RESTORE_DIRAudios, Toast.LENGTH_SHORT).show();
            selected_path.clear();
            selected_position.clear();
            btn_layout.setVisibility(View.GONE);
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setCheck(false);
            }
            rec_adapter.setItems(images);
            // The follow-up dialog appears only if at least one file was copied in this run.
            if (count_copied > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(FolderActivity_Videos.this);
                alert.setTitle("View Recovered Files");
                alert.setPositiveButton("Show", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Show opens VideoActivityView. Cancel just closes the dialog.
                        Intent intent = new Intent(FolderActivity_Videos.this, VideoActivityView.class);
                        startActivity(intent);
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                // The Handler is created on the main thread, so the dialog is shown there one
                // second after the toast appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alert.create();
                        alert.show();
                    }
                },1000);
            }
        }
    }

    /**
     * Grid adapter over ImageObject items. A tap on a thumbnail toggles that item's check flag and
     * updates the activity's selection lists and button bar directly.
     */
    public class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int mBackground;
        private List<ImageObject> mValues;
        private final TypedValue mTypedValue = new TypedValue();
        private final Context mContext;


        public SimpleStringRecyclerViewAdapter(Context context, List<ImageObject> photoPathList) {
            mValues = photoPathList;
            mContext = context;
        }

        /**
         * Swaps in the list and redraws every cell. Callers pass the activity's images list each
         * time.
         */
        public void setItems(List<ImageObject> imgs) {
            mValues = imgs;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items instead of failing the layout pass.
            try {
                return mValues.size();
            } catch (NullPointerException npe) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // The tick state is read from the activity's images, which is the list the adapter was
            // built with, so both views of the data agree.
            if (images.get(position).isCheck()) {
                viewHolder.check_img.setVisibility(View.VISIBLE);
                viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
            } else {
                viewHolder.check_img.setVisibility(View.GONE);
                viewHolder.mImageView.setColorFilter(Color.argb(0, 0, 0, 0));
            }

            // The listener captures the position from this bind and is replaced on every rebind,
            // so a recycled cell acts on its current item.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mValues.get(position).isCheck()) {
                        mValues.get(position).setCheck(true);
                        viewHolder.check_img.setVisibility(View.VISIBLE);
                        viewHolder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                        // Takes the path from folder at the grid index, which relies on folder and
                        // the item list sharing indices.
                        selected_path.add(folder.get(position));
                        selected_position.add(position);

                        if (selected_path.size() != 0) {
                            btn_layout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // The bar is hidden first and shown again below only if other items stay
                        // ticked, so it disappears when the last tick is removed.
                        btn_layout.setVisibility(View.GONE);
                        mValues.get(position).setCheck(false);
                        viewHolder.check_img.setVisibility(View.GONE);
                        viewHolder.mImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                        selected_path.remove(folder.get(position));
                        // The Integer cast selects remove(Object), which removes that value. For
                        // example, with [5, 2], unticking 2 leaves [5], whereas remove(int 2)
                        // would look for an element at index 2.
                        selected_position.remove((Integer) position);

                        if (selected_path.size() != 0) {
                            btn_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Glide loads the thumbnail from the file path, showing the logo placeholder until it
            // arrives and scaling the image to fit the cell.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position).getPath())
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(viewHolder.mImageView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);

            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView, check_img;
            public final LinearLayout des_layout;

            public String mBoundString;

            /**
             * The description strip is always hidden here, and the tick overlay starts hidden
             * until onBindViewHolder sets it from the item's check flag.
             */
            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                des_layout = view.findViewById(R.id.des_layout);
                des_layout.setVisibility(View.GONE);
                check_img = view.findViewById(R.id.check_img);
                check_img.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }
    }
}
