/*
 * Home screen with two ways in. Photos starts Main_screen, while Audios runs an AudioScanner task
 * from here; that task walks storage and then opens its own list screen. On API 23 and up, write
 * access to external storage is asked for at every creation, before either button is used; on
 * older versions nothing is asked here. The two static restore folders are read by the screens
 * that copy files out.
 */
package jalritra.com.recoveraudiodeleted.Activitics;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import jalritra.com.recoveraudiodeleted.AudioScanner;
import jalritra.com.recoveraudiodeleted.Main_screen;
import jalritra.com.recoveraudiodeleted.R;

/**
 * The home screen: Photos opens Main_screen, which scans for photos, and Audios scans for audio.
 */
public class MainActivity1 extends AppCompatActivity {

    /**
     * The restore folders. Both end with a slash, because the restores append file names.
     */
    public static String RESTORE_DIRPhotos = Main_screen.RESTORE_DIR;
    /**
     * Built once, when the class loads, from the primary external storage root. The audio restores
     * copy into this folder, and VideoActivityView lists it.
     */
    public static String RESTORE_DIRAudios = Environment.getExternalStorageDirectory().toString() + "/Restored Audios/";
    private static final int REQUEST_WRITE_PERMISSION = 786;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This class never reads the answer, so both buttons work whether or not access was
            // granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }

        findViewById(R.id.photos_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity1.this, Main_screen.class));
            }
        });
        findViewById(R.id.audios_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudioScanner(MainActivity1.this).execute();
            }
        });
    }
}
