/*
 * Shows one folder's images in a two-column grid, taken by position from the static lists of
 * ListActivity_Photos. Each ImageObject holds a cell's check state. Cell taps, select all and
 * deselect all change that state and show or hide the button bar. Delete removes the checked files
 * at once on the main thread, while restore copies them on a background task. On back, the paths
 * deleted here are broadcast locally together with the folder name.
 */
package jalritra.com.recoveraudiodeleted;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

/**
 * The images of one folder from ListActivity_Photos. Tapping a cell toggles its check; the
 * checked images can be deleted or restored into MainActivity1.RESTORE_DIRPhotos.
 */
public class FolderActivity_Photos extends AppCompatActivity {

    /**
     * btn_layout is hidden when the screen opens and is shown after taps only while at least one
     * image is checked.
     */
    private LinearLayout delete_btn, restore_btn, select_all_btn, deselect_all_btn, btn_layout;
    /**
     * Written on the restore task's background thread and read in its onPostExecute; reset to zero
     * at the start of each restore.
     */
    private int count_copied = 0;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    /**
     * The same list object as in ListActivity_Photos.image_path and Scanner.folderImage, so a
     * delete here also drops the path there.
     */
    private ArrayList<String> folder = new ArrayList<>();
    /**
     * One ImageObject per path of folder, in the same order, so grid position, model and path line
     * up.
     */
    private ArrayList<ImageObject> images = new ArrayList<>();
    /**
     * Grows with every delete during this screen's life and is sent whole on back; nothing here
     * ever removes a path from it.
     */
    private ArrayList<String> saved_selected_path = new ArrayList<>();
    private String folder_name;

    @Override
    public void onBackPressed() {
        // The paths deleted on this screen go back to the list screen.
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

        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        btn_layout = findViewById(R.id.btn_layout);
        btn_layout.setVisibility(View.GONE);
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int position = getIntent().getIntExtra("position", 0);
        // folder and folder_name are read at the same index, so the two static lists of
        // ListActivity_Photos must stay in step, index for index. A missing extra means position
        // 0, the first folder.
        folder = ListActivity_Photos.image_path.get(position);
        for (String img : folder) {
            // Every image starts unchecked, which is why the bar starts hidden.
            images.add(new ImageObject(img, false));
        }
        folder_name = ListActivity_Photos.folder.get(position);
        rec_adapter = new SimpleStringRecyclerViewAdapter();
        recyclerView.setAdapter(rec_adapter);

        select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllChecked(true);
            }
        });
        deselect_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllChecked(false);
            }
        });
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });
        restore_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RestoreBackground().execute();
            }
        });
    }

    private void setAllChecked(boolean check) {
        for (ImageObject image : images) {
            image.setCheck(check);
        }
        // Every cell is redrawn, since any check may have changed. The bar follows the new state:
        // shown after select all, hidden after deselect all.
        rec_adapter.notifyDataSetChanged();
        btn_layout.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    /**
     * The paths of the checked images, in grid order.
     */
    private ArrayList<String> checkedPaths() {
        // Built fresh on each call, so a caller gets a snapshot that later taps don't change.
        ArrayList<String> paths = new ArrayList<>();
        for (ImageObject image : images) {
            if (image.isCheck()) {
                paths.add(image.getPath());
            }
        }
        return paths;
    }

    /**
     * Deletes the checked images from disk, from this screen and from the scanned folder.
     */
    private void deleteAll() {
        int delete = 0;
        // Iterates a separate snapshot, so the removals from folder inside the loop don't disturb
        // it. The count is one per checked path: with two checked, the toast reads "2 files
        // deleted".
        for (String s : checkedPaths()) {
            new File(s).delete();
            // The media scanner is told about the now-missing path so the media store can drop it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));
            // Removes by value from the shared list object, so the folder held by
            // ListActivity_Photos shrinks too, as PhotoJobsTest checks.
            folder.remove(s);
            saved_selected_path.add(s);
            delete++;
        }
        // Removes exactly the cells whose paths were just deleted; no check can change between the
        // snapshot and here, since both run on the main thread.
        images.removeIf(ImageObject::isCheck);
        rec_adapter.notifyDataSetChanged();
        Toast.makeText(this, delete + " files deleted", Toast.LENGTH_SHORT).show();
        // Nothing is left checked after a delete, so the bar hides.
        btn_layout.setVisibility(View.GONE);
    }

    /**
     * Copies each selected image into RESTORE_DIRPhotos under a new time-based ".jpg" name.
     */
    private class RestoreBackground extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread when the restore starts, since taps there change the checks
        // while this task runs.
        private final ArrayList<String> paths = checkedPaths();

        @Override
        protected Void doInBackground(Void... params) {
            // Reset here so that each restore's toast reports only its own copies.
            count_copied = 0;
            // The result is ignored. If the folder can't be made, each copy below throws and is
            // skipped.
            new File(MainActivity1.RESTORE_DIRPhotos).mkdirs();
            for (String path : paths) {
                // Each copy gets a new clock-based name rather than the source name, so two
                // sources with the same name both land. Every copy gets ".jpg" whatever its
                // format, a PNG source included.
                File outFile = Utils.timeNamedFile(MainActivity1.RESTORE_DIRPhotos, ".jpg");
                try {
                    // Without options, Files.copy throws when the target exists; timeNamedFile
                    // picked a free name just before. A missing source, like the file deleted in
                    // the PhotoJobsTest restore, throws here and is simply not counted.
                    Files.copy(new File(path).toPath(), outFile.toPath());
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
                    count_copied++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after all copies. For example, with 3 checked and 1
            // unreadable, the toast reads "2 photos saved to" followed by the folder.
            Toast.makeText(FolderActivity_Photos.this, count_copied + " photos saved to " + MainActivity1.RESTORE_DIRPhotos, Toast.LENGTH_SHORT).show();
            // Clears every check after a restore, so the next taps start from nothing selected.
            setAllChecked(false);
        }
    }

    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // The mark is drawn from the ImageObject on every bind, so a recycled view shows the
            // right state for its new position.
            viewHolder.showCheck(images.get(position).isCheck());
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model at the bound position and updates only this view, instead of
                    // rebinding the whole grid.
                    ImageObject image = images.get(position);
                    image.setCheck(!image.isCheck());
                    viewHolder.showCheck(image.isCheck());
                    // Recomputed over all cells, so unchecking the last checked image hides the
                    // bar.
                    btn_layout.setVisibility(checkedPaths().isEmpty() ? View.GONE : View.VISIBLE);
                }
            });
            // Glide loads from the file path off the main thread and shows the placeholder until
            // the image arrives.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(images.get(position).getPath())
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(viewHolder.mImageView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView mImageView, check_img;

            public ViewHolder(View view) {
                super(view);
                mImageView = view.findViewById(R.id.image);
                // The description area of item_image is hidden on this screen.
                view.findViewById(R.id.des_layout).setVisibility(View.GONE);
                check_img = view.findViewById(R.id.check_img);
            }

            /**
             * A check mark and a light tint over a checked image; neither over an unchecked one.
             */
            void showCheck(boolean check) {
                check_img.setVisibility(check ? View.VISIBLE : View.GONE);
                // Alpha 65 out of 255 gives the light tint. With alpha 0 the filter draws nothing,
                // which also clears the tint from a recycled cell.
                mImageView.setColorFilter(Color.argb(check ? 65 : 0, 64, 66, 1));
            }
        }
    }
}
