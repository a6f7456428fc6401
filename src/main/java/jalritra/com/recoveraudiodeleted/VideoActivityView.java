/*
 * Lists the entries of the audio restore folder as plain text rows of file names, read once when
 * the screen is created. Rows follow the order listFiles returns, which isn't sorted; the test
 * sorts both sides before comparing.
 */
package jalritra.com.recoveraudiodeleted;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

/**
 * Lists the names of the recovered files in MainActivity1.RESTORE_DIRAudios.
 */
public class VideoActivityView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        ArrayList<String> names = new ArrayList<>();
        File[] files = new File(MainActivity1.RESTORE_DIRAudios).listFiles();
        // listFiles gives null when the folder doesn't exist yet, as before the first restore; the
        // list then stays empty.
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        ListView list = findViewById(R.id.recovered_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
