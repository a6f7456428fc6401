/*
 * Robolectric tests of the photo path from Main_screen. They cover the scan gated on the storage
 * permission answer, the folder list with its order and counts, the select-all buttons, bulk
 * delete and restore, the folder screen, and the size text of Scanner.convertStorage. makeFiles
 * leaves four images in two dot folders, a text file beside them and an image in a visible folder,
 * so a scan should find four files in two folders.
 */
package jalritra.com.recoveraudiodeleted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

public class PhotoJobsTest extends ScreenTest {
    File a, b, c, d;

    @Before
    public void makeFiles() throws Exception {
        a = file(".thumbs/a.jpg");
        // The upper-case extension checks that matching ignores case.
        b = file(".thumbs/b.PNG");
        c = file(".thumbs/c.webp");
        file(".thumbs/notes.txt");
        // d is two levels below its dot folder and is still found, grouped under its own parent
        // folder.
        d = file(".cache/deep/d.jpeg");
        file("DCIM/seen.jpg");
    }

    /** Main_screen with the given permission answer; returns the intent that the scan started. */
    Intent scan(int permission) {
        Main_screen screen = Robolectric.buildActivity(Main_screen.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen).clearNextStartedActivities();
        // Calls the result method directly with request code 786, as if the user had answered the
        // dialog.
        screen.onRequestPermissionsResult(786, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{permission});
        runTasks();
        return nextStarted(screen);
    }

    ListActivity_Photos list() {
        return Robolectric.buildActivity(ListActivity_Photos.class, scan(PackageManager.PERMISSION_GRANTED)).setup().get();
    }

    @Test
    public void scanFindsImagesInHiddenFoldersOnlyOnceAllowed() {
        // Cleared first, since the static map can still hold an earlier test's results.
        Scanner.folderImage.clear();
        // A denied answer starts nothing and leaves the map empty.
        assertNull(scan(PackageManager.PERMISSION_DENIED));
        assertTrue(Scanner.folderImage.isEmpty());

        Intent started = scan(PackageManager.PERMISSION_GRANTED);
        assertEquals(ListActivity_Photos.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("size", 0));
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath(), c.getPath())),
                new HashSet<>(Scanner.folderImage.get(a.getParent())));
        assertEquals(Arrays.asList(d.getPath()), Scanner.folderImage.get(d.getParent()));
        assertEquals(2, Scanner.folderImage.size());
    }

    @Test
    public void folderListShowsLargestFolderFirst() {
        ListActivity_Photos list = list();
        assertEquals("4  Found", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cellCount(list));
        assertEquals("3 Photo", countText(list, 0));
        assertEquals("1 Photo", countText(list, 1));

        for (File f : new File[]{a, b, c, d}) {
            f.delete();
        }
        // With every file gone, a new scan and list show no folders and the empty-list toast.
        assertEquals(0, cellCount(list()));
        assertEquals("No photos Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllShowsTheButtonsAndDeselectAllHidesThem() {
        ListActivity_Photos list = list();
        list.findViewById(R.id.select_all_btn).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.VISIBLE, cell(list, 1).findViewById(R.id.check_img).getVisibility());
        list.findViewById(R.id.deselect_all_btn).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, cell(list, 1).findViewById(R.id.check_img).getVisibility());
    }

    @Test
    public void deleteRemovesEveryListedFileForGood() {
        ActivityController<ListActivity_Photos> screen =
                Robolectric.buildActivity(ListActivity_Photos.class, scan(PackageManager.PERMISSION_GRANTED)).setup();
        ListActivity_Photos list = screen.get();
        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.delete_btn).performClick();
        assertEquals("4 file(s) deleted", ShadowToast.getTextOfLatestToast());
        for (File f : new File[]{a, b, c, d}) {
            assertFalse(f.exists());
        }
        // Rebuilding through restart shows the deleted files stay gone; the later scan with size 0
        // shows the disk no longer holds them either.
        screen.pause().stop().restart().start().resume();
        assertEquals(0, cellCount(list));
        assertEquals(0, scan(PackageManager.PERMISSION_GRANTED).getIntExtra("size", -1));
    }

    @Test
    public void restoreCopiesEveryListedImageToItsOwnFileAndCountsFailures() {
        ListActivity_Photos list = list();
        int before = count(MainActivity1.RESTORE_DIRPhotos);
        // d is deleted after listing, so its copy fails: 3 copies and 1 error.
        d.delete();
        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.restore_btn).performClick();
        runTasks();
        assertEquals(before + 3, count(MainActivity1.RESTORE_DIRPhotos));
        assertEquals("Restore 3 file(s) to " + MainActivity1.RESTORE_DIRPhotos + "\n    1 error(s)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderScreenRestoresAndDeletesTheCheckedImages() {
        ListActivity_Photos list = list();
        tap(list, 0);
        Intent open = nextStarted(list);
        assertEquals(FolderActivity_Photos.class.getName(), open.getComponent().getClassName());
        FolderActivity_Photos folder = Robolectric.buildActivity(FolderActivity_Photos.class, open).setup().get();
        assertEquals(3, cellCount(folder));

        tap(folder, 0);
        tap(folder, 2);
        assertEquals(View.VISIBLE, cell(folder, 0).findViewById(R.id.check_img).getVisibility());
        assertEquals(View.GONE, cell(folder, 1).findViewById(R.id.check_img).getVisibility());
        int before = count(MainActivity1.RESTORE_DIRPhotos);
        folder.findViewById(R.id.restore_btn).performClick();
        // Unchecking cell 2 after Restore was pressed must not change what is copied: the task
        // took its paths when it was made, so there are 2 copies.
        tap(folder, 2);
        runTasks();
        assertEquals(before + 2, count(MainActivity1.RESTORE_DIRPhotos));
        assertEquals("2 photos saved to " + MainActivity1.RESTORE_DIRPhotos, ShadowToast.getTextOfLatestToast());

        // The restore cleared all checks, so these taps check cells 0 and 1.
        tap(folder, 0);
        tap(folder, 1);
        folder.findViewById(R.id.delete_btn).performClick();
        assertEquals("2 files deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cellCount(folder));
        // The list screen's folder shrank as well, since the folder screen removed from the same
        // list object; the one remaining path still exists on disk.
        assertEquals(1, ListActivity_Photos.image_path.get(0).size());
        assertTrue(new File(ListActivity_Photos.image_path.get(0).get(0)).exists());
        assertEquals(2, Arrays.stream(new File[]{a, b, c}).filter(f -> !f.exists()).count());
    }

    @Test
    public void sizesAreSaidInTheLargestUnitReached() {
        // Worked sizes: 1536 is 1.5 × 1024; 150 × 1024 + 300 is 153900 bytes, shown as "150 KB";
        // 157286400 is 150 × 1048576; and 1073741824 is 1024 cubed, shown as "1.0 GB".
        assertEquals("512 B", Scanner.convertStorage(512));
        assertEquals("1.5 KB", Scanner.convertStorage(1536));
        assertEquals("150 KB", Scanner.convertStorage(150 * 1024 + 300));
        assertEquals("150 MB", Scanner.convertStorage(157286400));
        assertEquals("1.0 GB", Scanner.convertStorage(1073741824));
    }
}
