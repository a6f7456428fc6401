/*
 * Searches external storage mounts for wanted files in hidden directories and, when done, opens a
 * list screen with how many it found. onPreExecute shows a progress dialog and clears the shared
 * map; doInBackground walks directories depth-first with a stack and stores each directory's
 * matches under its path; onPostExecute closes the dialog and starts listScreen() with the count
 * as the "size" extra. isWanted, folders and listScreen are overridable, so a subclass can pick
 * other files, map or screen.
 */
package jalritra.com.recoveraudiodeleted;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

public class Scanner extends AsyncTask<Void, HashMap<String, ArrayList<String>>, Void > {

    private Activity activity;
    /**
     * Static, so the list screen reads it. Each scan clears it first, so only this scan's folders
     * are listed.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();
    /**
     * Static lists that nothing in this class writes.
     */
    public static ArrayList<String> folder = new ArrayList<>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    private ProgressDialog dialog;
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    /**
     * Number of matching files found in this scan, passed on as the "size" extra.
     */
    int count;

    private ArrayList<String> deleted_images = new ArrayList<>();
    long total_size=0;
    GridView listView;



    public Scanner(Activity activity) {
        this.activity = activity;
        count=0;

    }
    public Scanner(Activity activity, GridView listView) {
        this.activity = activity;

        this.listView  = listView;
        count=0;

    }





    @Override
    protected void onPreExecute ( ) {
        // The dialog is created here on the main thread and dismissed in onPostExecute.
        dialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_DARK);
        dialog.setMessage(" Searching pictures..");
        dialog.show();
        // Cleared on the main thread before the worker starts filling it.
        folders().clear();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground ( Void... params ) {
        // Seeded with each mount's direct children; files among these are popped and ignored, so
        // only files inside subdirectories are ever collected.
        Stack<String> dirs = new Stack<String>();

        HashSet<String> extSdCards = Utils.getExternalMounts();
        if (extSdCards != null && extSdCards.size() > 0) {
            Iterator<String> iterator = extSdCards.iterator();

            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length >= 1) {
                    for (int i2 = 0; i2 < listFiles.length; i2++) {
                        dirs.push(listFiles[i2].getAbsolutePath());
                    }
                }
            }
        }

        while (!dirs.isEmpty()) {
            String currentpath = dirs.pop();
            File currentFile = new File(currentpath);

            if (currentFile.isFile()) {

            } else {
                File[] listFiles = currentFile.listFiles();
                if (listFiles != null && listFiles.length >= 1) {
                    ArrayList<String> images = new ArrayList<>();
                    for (File file : listFiles) {
                        if (file.isDirectory()) {
                            dirs.push(file.getAbsolutePath());
                        } else {
                            // only images inside hidden (dot) folders are collected
                            if (currentpath.contains("/.")) {
                                  if (isWanted(file)) {
                                Log.e("currentpath", "" + currentpath);
                                Log.e("currentpath2", "" + file.getAbsolutePath());
                                thumbnail_list.add(file.getAbsolutePath());
                                images.add(file.getAbsolutePath());
                                total_size += file.length();
                                ++count;
                                Log.e("size", images.size() + "");
                            }
                            }

                        }


                    }
                    if (images.size() > 0) {
                        // Keyed by directory path, so each directory gets one entry holding only
                        // its own direct files.
                        folders().put(currentpath, images);
                        publishProgress(folders());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Logs the running count and total size after each directory with matches.
     */
    @Override
    protected void onProgressUpdate ( HashMap<String, ArrayList<String>>... folderImage ) {
        super.onProgressUpdate ( folderImage );
        if(count!=0) {
            Log.e("detect", count + " photo" + " (" + convertStorage(total_size) + ")");
        }else{
            Log.e("no file ", "found");

        }

    }

    @Override
    protected void onPostExecute ( Void result ) {
        super.onPostExecute ( result );
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Log.e("size",""+thumbnail_list.size());

        // Reverse natural order sorts the collected paths descending by string.
        Collections.sort ( thumbnail_list, Collections.reverseOrder() );

        Intent iToScanList = new Intent ( activity, listScreen() );
        iToScanList.putExtra ( "size", count );
        activity.startActivity ( iToScanList );

    }

    boolean isWanted(File file) {
        return Utils.isImageFile(file);
    }

    /**
     * The map that this scan fills and its list screen reads.
     */
    HashMap<String, ArrayList<String>> folders() {
        return folderImage;
    }

    Class<?> listScreen() {
        return ListActivity_Photos.class;
    }

    /**
     * Picks the largest unit the size reaches: 1536 bytes gives 1.5 KB, 200 MiB prints as "200 MB"
     * since values over 100 drop the decimal, and 500 stays "500 B".
     */
    public static String convertStorage ( long size ) {
        if ( size >= ( 1024 * 1024 * 1024 ) ) {
            return String.format ( "%.1f GB", ( float ) size / ( 1024 * 1024 * 1024 ) );
        }
        if ( size >= ( 1024 * 1024 ) ) {
            float mb = ( float ) size / ( 1024 * 1024 );
            return String.format ( mb > 100.0F ? "%.0f MB" : "%.1f MB", mb );
        }
        if ( size >= 1024 ) {
            float kb = size / 1024.0F;
            return String.format ( kb > 100.0F ? "%.0f KB" : "%.1f KB", kb );
        }
        return String.format ( "%d B", size );
    }

    class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick ( View v ) {


        }
    }
}
