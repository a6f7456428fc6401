/*
 * Shared base for Robolectric screen tests. Each test first swaps the AsyncTask executor for a
 * paused one, so background work waits until runTasks drains it. Tests therefore start a screen,
 * write files, call runTasks, and only then inspect or tap grid cells.
 */
package jalritra.com.recoveraudiodeleted;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the screens under Robolectric on files made in the emulated external storage, with the
 * AsyncTasks on an executor that the test drives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    PausedExecutorService executor;

    @Before
    public void pauseTasks() {
        executor = new PausedExecutorService();
        // Tasks started after this queue on the paused executor rather than running by themselves.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    static File file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Makes any missing folders, so nested paths such as a/b/c.mp3 can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the path itself makes each file non-empty and unlike the others.
            out.write(path.getBytes());
        }
        return file;
    }

    void runTasks() {
        executor.runAll();
        // onPostExecute is posted to the main looper, so idling it must come after runAll, or the
        // screen never receives the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the grid out and returns the cell at position. */
    static View cell(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The exact 20000-pixel height binds many rows, because findViewHolderForAdapterPosition
        // gives null for a position not laid out, and .itemView would then throw.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static int cellCount(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    static String countText(Activity activity, int position) {
        return ((TextView) cell(activity, position).findViewById(R.id.folder_count)).getText().toString();
    }

    static void tap(Activity activity, int position) {
        cell(activity, position).findViewById(R.id.image).performClick();
    }

    static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next one, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static int count(String dir) {
        String[] names = new File(dir).list();
        // list() gives null when the folder is missing or is not a folder; that counts as 0.
        return names == null ? 0 : names.length;
    }
}
