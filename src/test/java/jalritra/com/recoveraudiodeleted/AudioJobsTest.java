/*
 * Robolectric tests of the audio path: the Audios button's scan, the folder list, select-all
 * delete and restore, and the folder screen with its view of recovered files. makeFiles sets up
 * four audio files in two dot folders plus two decoys. scan taps Audios on a fresh home screen and
 * returns what the scan started; list opens that screen.
 */
package jalritra.com.recoveraudiodeleted;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

public class AudioJobsTest extends ScreenTest {
    File a, b, c, d;

    @Before
    public void makeFiles() throws Exception {
        // Three audio files share one dot folder and one sits alone in another. The jpg has the
        // wrong type, and the mp3 under Music isn't in a dot folder, so neither should be found.
        a = file(".calls/a.mp3");
        // The upper-case extension checks that matching ignores case.
        b = file(".calls/b.M4A");
        c = file(".calls/c.ogg");
        file(".calls/cover.jpg");
        d = file(".voice/d.wav");
        file("Music/song.mp3");
    }

    /** Taps Audios on the home screen and returns the intent that the scan started. */
    Intent scan() {
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.audios_btn).performClick();
        // The scan runs as a task, so the started intent is read only after runTasks.
        runTasks();
        return nextStarted(home);
    }

    ActivityController<ListActivity_Videos> list() {
        return Robolectric.buildActivity(ListActivity_Videos.class, scan()).setup();
    }

    @Test
    public void audiosButtonScansHiddenFoldersForAudio() {
        Intent started = scan();
        assertEquals(ListActivity_Videos.class.getName(), started.getComponent().getClassName());
        // 4 is the total over both folders, 3 plus 1.
        assertEquals(4, started.getIntExtra("size", 0));
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath(), c.getPath())),
                new HashSet<>(AudioScanner.folderImage.get(a.getParent())));
        assertEquals(Arrays.asList(d.getPath()), AudioScanner.folderImage.get(d.getParent()));
        // Only the two dot folders holding audio appear, so Music and the jpg add no entry.
        assertEquals(2, AudioScanner.folderImage.size());
    }

    @Test
    public void folderListShowsLargestFolderFirst() {
        ListActivity_Videos list = list().get();
        // The double space is part of the expected toast text.
        assertEquals("4  Audios Found", ShadowToast.getTextOfLatestToast());
        // Largest first: the folder of 3 comes before the folder of 1.
        assertEquals("3 Audios", countText(list, 0));
        assertEquals("1 Audios", countText(list, 1));
    }

    @Test
    public void deleteRemovesEveryListedFileForGood() {
        ActivityController<ListActivity_Videos> screen = list();
        screen.get().findViewById(R.id.select_all_btn).performClick();
        screen.get().findViewById(R.id.delete_btn).performClick();
        assertEquals("4 file(s) deleted", ShadowToast.getTextOfLatestToast());
        for (File f : new File[]{a, b, c, d}) {
            assertFalse(f.exists());
        }
        // Cycling through restart checks that deleted entries don't come back when the screen
        // resumes.
        screen.pause().stop().restart().start().resume();
        assertEquals(0, cellCount(screen.get()));
    }

    @Test
    public void restoreCopiesEveryListedFileToItsOwnMp3AndCountsFailures() {
        ListActivity_Videos list = list().get();
        int before = count(MainActivity1.RESTORE_DIRAudios);
        // d is deleted after the list was built, so its copy fails: 3 copies succeed and 1 is
        // counted as an error.
        d.delete();
        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.restore_btn).performClick();
        runTasks();
        String[] names = new File(MainActivity1.RESTORE_DIRAudios).list();
        assertEquals(before + 3, names.length);
        // Every copy gets ".mp3" whatever the source extension, b.M4A and c.ogg included.
        assertTrue(Arrays.stream(names).allMatch(name -> name.endsWith(".mp3")));
        assertEquals("Restore 3 file(s) to " + MainActivity1.RESTORE_DIRAudios + "\n    1 error(s)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderScreenRestoresDeletesAndShowsRecoveredFiles() {
        ListActivity_Videos list = list().get();
        tap(list, 0);
        Intent open = nextStarted(list);
        assertEquals(FolderActivity_Videos.class.getName(), open.getComponent().getClassName());
        FolderActivity_Videos folder = Robolectric.buildActivity(FolderActivity_Videos.class, open).setup().get();
        assertEquals(3, cellCount(folder));

        tap(folder, 1);
        assertEquals(View.VISIBLE, cell(folder, 1).findViewById(R.id.check_img).getVisibility());
        // A second tap unchecks the cell, and with nothing left checked the bar hides.
        tap(folder, 1);
        assertEquals(View.GONE, cell(folder, 1).findViewById(R.id.check_img).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.btn_layout).getVisibility());

        // Empties the restore folder, so the later count and the recovered list cover only this
        // restore.
        for (File f : new File(MainActivity1.RESTORE_DIRAudios).listFiles()) {
            f.delete();
        }
        tap(folder, 0);
        tap(folder, 2);
        folder.findViewById(R.id.restore_btn).performClick();
        // Unchecking cell 2 after Restore was pressed must not change the result: 2 copies are
        // still expected.
        tap(folder, 2);
        runTasks();
        assertEquals(2, count(MainActivity1.RESTORE_DIRAudios));
        // Advances the main looper clock by a second, after which the dialog offering to view
        // recovered files is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("View Recovered Files", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent show = nextStarted(folder);
        assertEquals(VideoActivityView.class.getName(), show.getComponent().getClassName());
        VideoActivityView view = Robolectric.buildActivity(VideoActivityView.class, show).setup().get();
        ListView recovered = view.findViewById(R.id.recovered_list);
        String[] shown = new String[recovered.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) recovered.getItemAtPosition(i);
        }
        String[] restored = new File(MainActivity1.RESTORE_DIRAudios).list();
        Arrays.sort(shown);
        Arrays.sort(restored);
        // Both arrays are sorted, since neither listing has a fixed order.
        assertArrayEquals(restored, shown);

        // Relies on the restore having cleared every check, so these taps check cells 0 and 1 and
        // delete removes two files.
        tap(folder, 0);
        tap(folder, 1);
        folder.findViewById(R.id.delete_btn).performClick();
        assertEquals("2 files deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cellCount(folder));
        // Grid order isn't tied to file names, so the test counts missing files instead of naming
        // them.
        assertEquals(2, Arrays.stream(new File[]{a, b, c}).filter(f -> !f.exists()).count());
    }

    @Test
    public void folderScreenCountsOnlyTheFilesItCopied() {
        ListActivity_Videos list = list().get();
        tap(list, 0);
        FolderActivity_Videos folder = Robolectric.buildActivity(FolderActivity_Videos.class, nextStarted(list)).setup().get();
        tap(folder, 0);
        tap(folder, 1);
        // Removes the second checked file's source after it was selected, so its copy fails and
        // the toast counts only the one copy made.
        new File(ListActivity_Videos.image_path.get(0).get(1)).delete();
        folder.findViewById(R.id.restore_btn).performClick();
        runTasks();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1 audio saved to"));
    }
}
