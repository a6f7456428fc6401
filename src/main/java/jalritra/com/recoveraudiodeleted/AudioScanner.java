/*
 * Supplies the three hooks that Scanner's walk calls: which files count, which map to fill and
 * which screen to open afterwards. Audio results go into a map declared here, apart from
 * Scanner.folderImage, which the photo tests read.
 */
package jalritra.com.recoveraudiodeleted;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scanner's walk for audio files in hidden (dot) folders. It groups them by folder into its own
 * folderImage and then opens the audio list.
 */
public class AudioScanner extends Scanner {

    /**
     * Keyed by folder path, each value holding the paths of that folder's audio files, as
     * AudioJobsTest checks. It is static, so the results outlive the task that filled them.
     */
    public static HashMap<String, ArrayList<String>> folderImage = new HashMap<>();

    public AudioScanner(Activity activity) {
        super(activity);
    }

    @Override
    boolean isWanted(File file) {
        return Utils.isAudioFile(file);
    }

    @Override
    HashMap<String, ArrayList<String>> folders() {
        return folderImage;
    }

    @Override
    Class<?> listScreen() {
        return ListActivity_Videos.class;
    }
}
