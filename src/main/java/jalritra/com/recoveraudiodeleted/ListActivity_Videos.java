/*
 * Lists folders of found audio files as a two-column grid and lets the user delete or restore all
 * of them. Each onResume rebuilds the static image_path from AudioScanner.folderImage, drops paths
 * deleted earlier, sorts the folders largest first and keeps the first path of each as its
 * thumbnail. The adapter reads image_path by position for counts and thumbnail_list for images.
 * Select all only marks the tiles and shows the action bar; delete and restore act on every listed
 * file whatever is marked. Restore runs RestoreBackground either at once or after a loaded
 * AppLovin interstitial is hidden or fails to display.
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
import android.util.Log;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

public class ListActivity_Videos extends AppCompatActivity {
    /**
     * File names taken from each folder's thumbnail path, refilled in onResume; static, so it is
     * shared across instances of this screen.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    /**
     * Built anew in each onResume over thumbnail_list, so notifyDataSetChanged after clearing the
     * lists shows an empty grid.
     */
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private RecyclerView recyclerView;
    private LinearLayout select_all_btn, deselect_all_btn, delete_btn, btn_layout, loading_layout, restore_btn;
    private String selected_folder;
    private RelativeLayout layout_ads_main_screen;
    /**
     * Counters written by RestoreBackground on its worker thread and read in its onPostExecute for
     * the result toast.
     */
    private int count_copied = 0, count_error = 0;
    /**
     * Paths deleted on this screen; kept for the life of the activity so later resumes skip them.
     */
    private ArrayList<String> deleted_images = new ArrayList<>();
    private ArrayList<String> image_full_list = new ArrayList<>();
    /**
     * Points at the scanner's map itself, so removing paths from its lists in onResume also
     * changes that map.
     */
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    private Toolbar toolbar;
    /**
     * Reset to 0 in each onResume; onBindViewHolder updates a tile's count and check overlay only
     * while it is 0.
     */
    private int position_a = 0;
    private int progress = 0;

     /**
      * Registered in onResume for the local "Deleted Paths" action and unregistered in onDestroy;
      * its onReceive has no body.
      */
     BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive ( Context context, Intent intent ) {

        }
    };

    /**
     * When true, every bound tile shows the check image and a tint.
     */
    private boolean selected = false;
    private int size = 0;
    /**
     * One list of paths per non-empty folder, largest first; position i here matches tile i and
     * the "position" extra given to FolderActivity_Videos.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    /**
     * Backing list of the adapter: the first remaining path of each folder, in image_path order.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();

    /**
     * Set by initAd when an AdMob interstitial loads and cleared when it is dismissed or fails to
     * show.
     */
    private InterstitialAd mInterstitialAd;

    private boolean isAdLoaded = false;
    private LinearLayout back_btn;

    /**
     * AppLovin interstitial created in onCreate; its listener starts the restore once the ad
     * closes or cannot be shown.
     */
    MaxInterstitialAd interstitialAd;
    int loadScreen=0;
    /**
     * Set true by the MAX listener on load; the restore button shows the ad only while this is
     * true.
     */
    boolean isMaxAdLoaded=false;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Starts loading the MAX interstitial before the views are found, so it may be ready by the
     * time restore is tapped; list data is filled in onResume, not here.
     */
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.list_activity_videos );

        createMaxInterstitialAd();



        recyclerView = findViewById ( R.id.recyclerview );
        recyclerView.setLayoutManager ( new StaggeredGridLayoutManager ( 2, StaggeredGridLayoutManager.VERTICAL ) );

        select_all_btn = findViewById ( R.id.select_all_btn );
        deselect_all_btn = findViewById ( R.id.deselect_all_btn );
        btn_layout = findViewById ( R.id.btn_layout );
        delete_btn = findViewById ( R.id.delete_btn );
        restore_btn = findViewById ( R.id.restore_btn );

        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=sharedPreferences.edit();

        // The delete and restore bar stays hidden until select all is tapped.
        btn_layout.setVisibility ( View.GONE );

    }

    /**
     * Loads an AdMob interstitial; once it is dismissed the restore runs, while a failure to show
     * only drops the reference, so no restore starts from that path.
     */
    private void initAd () {
        AdRequest adRequest = new AdRequest.Builder ().build ();

        InterstitialAd.load ( this, getString ( R.string.admob_ad_interstitial_id ), adRequest,
                new InterstitialAdLoadCallback () {
                    @Override
                    public void onAdLoaded ( InterstitialAd interstitialAd ) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isAdLoaded = true;
                        mInterstitialAd.setFullScreenContentCallback ( new FullScreenContentCallback () {
                            @Override
                            public void onAdClicked () {
                                // Called when a click is recorded for an ad.
                            }

                            @Override
                            public void onAdDismissedFullScreenContent () {
                                // Called when ad is dismissed.
                                mInterstitialAd = null;

                                new RestoreBackground ().execute ();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent ( AdError adError ) {
                                // Called when ad fails to show.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression () {
                                // Called when an impression is recorded for an ad.
                            }

                            @Override
                            public void onAdShowedFullScreenContent () {
                                // Called when ad is shown.
                                isAdLoaded = false;
                            }
                        } );
                    }

                    @Override
                    public void onAdFailedToLoad ( LoadAdError loadAdError ) {
                        // Handle the error
                        isAdLoaded = false;
                        mInterstitialAd = null;
                    }
                } );
    }

    /**
     * Shows the AdMob interstitial if one has loaded; otherwise it only logs, and no restore
     * follows.
     */
    public void displayInterstitial () {
        if ( mInterstitialAd != null ) {
            mInterstitialAd.show ( this );
        } else {
            Log.d ( "TAG", "The interstitial ad wasn't ready yet." );
        }
    }

    /**
     * Builds the MAX interstitial, sets its listener and starts one load; the listener flips
     * isMaxAdLoaded and starts RestoreBackground when the ad ends.
     */
    void createMaxInterstitialAd(){

        interstitialAd = new MaxInterstitialAd(getString(R.string.maxinterad), this);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

                isMaxAdLoaded=true;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            // The restore starts only after the user closes the ad, so the copy does not run
            // behind it.
            @Override
            public void onAdHidden(MaxAd ad) {


                new RestoreBackground().execute();



                isMaxAdLoaded=false;

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

                isMaxAdLoaded=false;

            }

            // If the ad cannot be displayed, the restore still runs, so a tap never ends with
            // nothing done.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                new RestoreBackground().execute();
            }
        });

        interstitialAd.loadAd();

    }

    /**
     * Shows the ad only when the SDK reports it ready, else restores at once. The flag is cleared
     * at once, so a later tap goes straight to the restore.
     */
    private void showMaxInterstitial(){

        if(interstitialAd.isReady()){
            interstitialAd.showAd();
            isMaxAdLoaded=false;

        }else {
            new RestoreBackground().execute();
        }
    }



    /**
     * Unregisters the receiver that onResume registered with the local broadcast manager.
     */
    @Override
    protected void onDestroy () {

        LocalBroadcastManager.getInstance ( this ).unregisterReceiver ( receiver );

        super.onDestroy ();
    }

    /**
     * Rebuilds the folder list on every resume, so returning from FolderActivity_Videos reflects
     * any change to the scanner's lists; every step sits in a try block whose failures are
     * silently dropped.
     */
    @Override
    protected void onResume () {
        super.onResume ();

        try {


            position_a = 0;

            // Registers on every resume, while the single unregister happens in onDestroy.
            LocalBroadcastManager.getInstance ( this ).registerReceiver ( receiver, new IntentFilter ( "Deleted Paths" ) );

            Intent i = getIntent ();
            // The "size" extra is the count the scan found; 0 or missing gives the no-file toast,
            // and any positive count is shown as found.
            size = i.getIntExtra ( "size", 0 );
            list = AudioScanner.folderImage;

            if ( size == 0 ) {
                Toast.makeText ( ListActivity_Videos.this, "No file Found. Make sure you have allowed the storage permission", Toast.LENGTH_SHORT ).show ();
            }

            if ( size > 0 ) {
                Toast.makeText ( ListActivity_Videos.this, size + "  Audios Found", Toast.LENGTH_SHORT ).show ();
            }

            // Cleared first so repeated resumes do not append duplicate folders.
            folder.clear ();
            image_path.clear ();
            thumbnail_list.clear ();

            // Folders whose list is empty are left out, so every image_path entry has at least one
            // path at this point.
            for ( String key : list.keySet () ) {
                if ( list.get ( key ).size () > 0 ) {
                    image_path.add ( list.get ( key ) );
                }
            }

            // Sorts by descending size: lists of 3 and 7 paths compare as 7 - 3 = 4 > 0 for (3,
            // 7), so the 7-path folder comes first.
            Collections.sort ( image_path, new Comparator<ArrayList<String>> () {
                @Override
                public int compare ( ArrayList<String> a, ArrayList<String> b ) {
                    return b.size () - a.size ();
                }
            } );

            Iterator<ArrayList<String>> iterator = image_path.iterator ();

            while ( iterator.hasNext () ) {
                ArrayList<String> paths = new ArrayList<String> ();
                if ( iterator.hasNext () ) {
                    paths = iterator.next ();
                }
                try {
                    // Removing from paths changes the list inside image_path and the scanner's map
                    // as well, since they are the same objects.
                    for ( String deleted : deleted_images ) {
                        paths.remove ( deleted );
                    }

                    if ( paths.size () > 0 ) {
                        String thumbnail = paths.get ( 0 );
                        thumbnail_list.add ( thumbnail );
                        // The substring keeps the last path segment: for "/sd/.a/b.mp3" the last
                        // segment "b.mp3" has length 5, so the text from length minus 5 on is
                        // "b.mp3".
                        String[] segments = thumbnail.split ( "/" );
                        folder.add ( thumbnail.substring ( thumbnail.length () - segments[segments.length - 1].length () ) );
                    }


                } catch ( Exception e ) {

                }
            }

            // A fresh layout manager and adapter each resume, reading the rebuilt thumbnail_list.
            recyclerView.setLayoutManager ( new StaggeredGridLayoutManager ( 2, StaggeredGridLayoutManager.VERTICAL ) );
            rec_adapter = new SimpleStringRecyclerViewAdapter ( ListActivity_Videos.this, thumbnail_list );
            recyclerView.setAdapter ( rec_adapter );


            // Marking all tiles only redraws them and shows the bar; the set of files acted on
            // stays all of image_path.
            select_all_btn.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick ( View view ) {
                    selected = true;
                    rec_adapter.notifyDataSetChanged ();
                    btn_layout.setVisibility ( View.VISIBLE );
                }
            } );

            deselect_all_btn.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick ( View view ) {
                    selected = false;
                    rec_adapter.notifyDataSetChanged ();
                    btn_layout.setVisibility ( View.GONE );
                }
            } );

            delete_btn.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick ( View view ) {
                    deleteAll ();
                }
            } );

            // Tapping restore shows the MAX ad if it reported loaded, and the restore then starts
            // from its listener; otherwise the copy starts at once.
            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    loadScreen=2;
                     if (isMaxAdLoaded){
                         showMaxInterstitial();
                     }else {
                         new RestoreBackground().execute();
                     }
                }
            } );
        }catch (Exception e){

        }

    }

    /**
     * Deletes every file in every listed folder, records each path in deleted_images, asks the
     * media scanner to rescan it, then empties the lists and shows how many paths were handled.
     */
    private void deleteAll () {
        int del = 0;
        for ( ArrayList<String> paths : image_path ) {
            for ( String path : paths ) {

                File f = new File ( path );
                f.delete ();
                // onResume drops these paths from the scanner's lists, so they do not come back.
                deleted_images.add ( path );

                // The scan request lets the media store update its entry for a file that is now
                // gone.
                ListActivity_Videos.this.sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile ( new File ( path ) ) ) );
                del += 1;
            }
        }

        // The three lists are cleared together so the adapter, which reads both thumbnail_list and
        // image_path, sees an empty grid.
        folder.clear ();
        image_path.clear ();
        thumbnail_list.clear ();

        // del counts each path visited, whether or not its delete succeeded.
        Toast.makeText ( ListActivity_Videos.this, del + " file(s) deleted", Toast.LENGTH_SHORT ).show ();
        rec_adapter.notifyDataSetChanged ();
    }

    /**
     * Copies a file, or a directory tree by recursing through copyDirectory; exceptions pass up to
     * the caller.
     */
    public void copy(File src, File dst) throws IOException {
        if(src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    /**
     * Creates only the last level of the destination with mkdir, then copies each child by name;
     * for source "a" with child "x.mp3" and destination "b", it copies "a/x.mp3" to "b/x.mp3".
     */
    private void copyDirectory(File source, File destination) throws IOException {

        if(!destination.exists()) {
            destination.mkdir();

        }

        for(String f : source.list()) {
            copy(new File(source, f), new File(destination, f));
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1. Errors are printed and rethrown, so
     * the caller counts them.
     */
    private void copyFile(File source, File destination) throws IOException {

        try (FileInputStream fis = new FileInputStream (source);
             FileOutputStream fos = new FileOutputStream (destination)) {
            byte[] buff = new byte[1024];
            int read;

            while ( ( read = fis.read ( buff ) ) > 0 ) {
                fos.write ( buff, 0, read );
            }

            // The media scanner is told about the new file only after the copy finished without
            // error.
            sendBroadcast ( new Intent ( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile ( destination ) ) );

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Binds thumbnail paths from mValues to tiles and takes each tile's count and click target
     * from the outer image_path at the same position.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue ();
        private int mBackground;
        private List<String> mValues;
        private final Context mContext;

        /**
         * Holds the tile's image, count text and check mark; the check starts hidden and
         * onBindViewHolder shows it when everything is selected.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public String mBoundString;

            public final View mView;
            public final ImageView mImageView;
            public final TextView countTextView;
            public final ImageView check_img;

            public ViewHolder ( View view ) {
                super ( view );
                mView = view;

                mImageView = view.findViewById ( R.id.image );
                countTextView = view.findViewById ( R.id.folder_count );
                check_img = view.findViewById ( R.id.check_img );
                check_img.setVisibility ( View.GONE );

            }

            @Override
            public String toString () {
                return super.toString ();
            }
        }

        public SimpleStringRecyclerViewAdapter ( Context context, List<String> items ) {

            mValues = items;
            mContext = context;

        }


        /**
         * Inflates item_image for each tile; mBackground is never assigned here, so it passes
         * resource id 0.
         */
        @Override
        public ViewHolder onCreateViewHolder ( ViewGroup viewGroup, int viewType ) {
            View view = LayoutInflater.from ( viewGroup.getContext () )
                    .inflate ( R.layout.item_image, viewGroup, false );
            view.setBackgroundResource ( mBackground );
            return new ViewHolder ( view );
        }

        /**
         * Sets the count, selection look, click handler and Glide image for one tile; position
         * must be valid in both image_path and mValues.
         */
        @Override
        public void onBindViewHolder ( final RecyclerView.ViewHolder holder, final int position ) {

            final ViewHolder mHolder = ( ViewHolder ) holder;

            if ( image_path.get ( position ).size () != 0 ) {
                if ( position_a == 0 ) {
                    mHolder.countTextView.setText ( image_path.get ( position ).size () + " Audios" );
                    if ( selected ) {
                        mHolder.check_img.setVisibility ( View.VISIBLE );

                        // A partly transparent tint marks a selected tile; the zero-alpha filter
                        // in the else branch leaves the image as it is.
                        mHolder.mImageView.setColorFilter ( Color.argb ( 65, 64, 66, 1 ) );
                    } else {
                        mHolder.check_img.setVisibility ( View.GONE );

                        mHolder.mImageView.setColorFilter ( Color.argb ( 0, 0, 0, 0 ) );
                    }
                }
            }

            mHolder.mImageView.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick ( View view ) {

                    try {

                        final Intent intent = new Intent ( ListActivity_Videos.this, FolderActivity_Videos.class );
                        // The position is captured at bind time and passed as the "position"
                        // extra, which indexes the static image_path.
                        // Empty folders do not open a screen.
                        if ( image_path.get ( position ).size () != 0 ) {
                            intent.putExtra ( "position", position );
                            startActivity ( intent );
                        }

                    } catch ( Exception e ) {

                    }
                }
            } );

            // Glide loads the thumbnail path and shows the placeholder until it is ready or if it
            // fails to load.
            Glide.with ( mHolder.mImageView.getContext () )
                    .load ( mValues.get ( position ) )
                    .placeholder ( R.drawable.logomain2 )
                    .fitCenter ()
                    .into ( mHolder.mImageView );

            mHolder.countTextView.setText ( image_path.get ( position ).size () + " Audios" );

        }

        /**
         * A null mValues is treated as an empty list.
         */
        @Override
        public int getItemCount () {
            try {
                return mValues.size ();
            } catch ( NullPointerException e ) {
                return 0;
            }
        }

    }

    /**
     * Copies every file of every folder in image_path into RESTORE_DIRAudios. That path is
     * concatenated with the file name directly, so it must end with a separator.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread when the restore starts, since delete and onResume clear and
        // refill image_path there while this task runs.
        private final ArrayList<ArrayList<String>> folders = new ArrayList<> ( image_path );

        @Override
        protected void onProgressUpdate ( Void... values ) {
            super.onProgressUpdate ( values );
        }

        /**
         * Walks every path of the captured folders, copying each to a new time-named file in the
         * restore directory, counting copies and failures; one file's failure does not stop the
         * rest.
         */
        @Override
        protected Void doInBackground ( Void... voids ) {
            // Reset at each run so the toast reports only this restore.
            count_copied = 0;
            count_error = 0;

            for ( int i = 0; i < folders.size (); i++ ) {
                ArrayList<String> paths = folders.get ( i );
                for ( int j = 0; j < paths.size (); j++ ) {
                    File src = new File ( paths.get ( j ) );
                    File restore_dir = new File ( MainActivity1.RESTORE_DIRAudios );
                    // Checked per file so the directory is created before the first copy even if
                    // it was missing when the task began.
                    if ( !restore_dir.exists () ) {
                        restore_dir.mkdirs ();
                    }
                    // The name is the current time in milliseconds plus ".mp3", whatever the
                    // source's extension, and never one already taken.
                    File dst = Utils.timeNamedFile ( MainActivity1.RESTORE_DIRAudios, ".mp3" );
                    try {

                        copy ( src, dst );
                        count_copied++;

                    } catch ( Exception e ) {
                        count_error++;
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread once copying ends, so it may touch views.
         */
        @Override
        protected void onPostExecute ( Void aVoid ) {
            super.onPostExecute ( aVoid );
            // With 3 copies and 1 failure this reads "Restore 3 file(s) to" the restore path, then
            // a new line and "1 error(s)", since the error count is appended to the second
            // argument.
            Toast.makeText ( ListActivity_Videos.this, String.format ( "Restore %1$s file(s) to %2$s error(s)", count_copied, MainActivity1.RESTORE_DIRAudios + "\n    " + count_error ), Toast.LENGTH_SHORT ).show ();
            btn_layout.setVisibility ( View.GONE );
            rec_adapter.notifyDataSetChanged ();
        }
    }


    private void showGBannerAds ( ViewGroup parentLayout ) {
    }

}
