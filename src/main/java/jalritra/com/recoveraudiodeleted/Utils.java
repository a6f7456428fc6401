/*
 * Static helpers for the scanners and restore tasks: which storage roots exist, whether a file's
 * name ends in an image or audio extension, and a free clock-based name for a restored copy.
 */
package jalritra.com.recoveraudiodeleted;

import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;

public class Utils {

    /**
     * The primary external storage and every other volume under /storage that reports itself
     * mounted, such as a removable SD card.
     */
    public static HashSet<String> getExternalMounts() {
        HashSet<String> mounts = new HashSet<>();
        mounts.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // listFiles gives null when /storage can't be listed, and then only the primary root is
        // returned.
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                // A folder under /storage that isn't a storage volume doesn't report mounted, so
                // it is left out.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(volume))) {
                    mounts.add(volume.getAbsolutePath());
                }
            }
        }
        return mounts;
    }

    public static boolean isImageFile(File file) {
        return hasExtension(file, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isAudioFile(File file) {
        return hasExtension(file, "mp3", "wav", "m4a", "aac", "amr", "ogg", "opus", "flac");
    }

    private static boolean hasExtension(File file, String... extensions) {
        // Lower-cased with the root locale, so names like "b.PNG" and "b.M4A" in the tests match.
        // Only the name is examined; the file is never opened.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            // The dot is required, so a name that is only "mp3" doesn't match.
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file in dir named by the current time in milliseconds. When that name is taken, as by a
     * copy made within the same millisecond, the next millisecond's name is tried.
     */
    public static File timeNamedFile(String dir, String extension) {
        long time = System.currentTimeMillis();
        File file;
        // dir must end with a separator, since the name is joined without one. For example, dir
        // "/x/R/" at time 1000 gives "/x/R/1000.jpg", or "/x/R/1001.jpg" if that file exists. The
        // file itself is not created here.
        while ((file = new File(dir + time + extension)).exists()) {
            time++;
        }
        return file;
    }
}
