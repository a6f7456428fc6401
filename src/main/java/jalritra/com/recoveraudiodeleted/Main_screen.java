/*
 * Requests write access to external storage on API 23 and later and starts a Scanner over this
 * screen's grid once it is granted; older versions scan at once.
 */
package jalritra.com.recoveraudiodeleted;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Main_screen extends AppCompatActivity {

    GridView listView;
    /**
     * Folder under the external storage root; it ends with a separator, so a file name can be
     * appended directly.
     */
    public static String RESTORE_DIR = Environment.getExternalStorageDirectory().toString()+"/Restored Photos/";
    private static final int REQUEST_WRITE_PERMISSION = 786;
    ImageView imgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        listView = findViewById(R.id.listimages);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_PERMISSION);
        }

        else {
            new Scanner(this,listView).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked; a denial leaves the screen without starting a scan.
        if(requestCode==REQUEST_WRITE_PERMISSION&&grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
            new Scanner(this,listView).execute();
        }
    }
}
