/*
 * Robolectric tests of the launcher and of push messaging, built on ScreenTest. The first starts
 * the app as the launcher does, then checks the permission request, the two button labels and that
 * Photos opens Main_screen. The second feeds MyFirebaseMessagingService one message and a new
 * token, then reads the lines logged under its tag.
 */
package jalritra.com.recoveraudiodeleted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import jalritra.com.recoveraudiodeleted.Activitics.MainActivity1;

public class AppTest extends ScreenTest {

    @Test
    public void launcherShowsPhotosAndAudiosAndAsksForStorage() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so this also checks that MainActivity1 is the launcher
        // entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity1.class.getName(), launch.getComponent().getClassName());
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class, launch).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Clears anything started during setup, so the next started activity read below is the one
        // from the Photos click.
        shadowOf(home).clearNextStartedActivities();
        assertEquals("Audios", ((Button) home.findViewById(R.id.audios_btn)).getText().toString());
        Button photos = home.findViewById(R.id.photos_btn);
        assertEquals("Photos", photos.getText().toString());
        photos.performClick();
        assertEquals(Main_screen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessagesAndTokensAreLogged() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-7");
        // RemoteMessage keeps "from" and the "gcm." keys out of its data map, which is why the
        // data line expected below is only {song=found}.
        bundle.putString("song", "found");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Files are back");
        service.onMessageReceived(new RemoteMessage(bundle));
        service.onNewToken("token-42");
        // Logs are read by position: 0 is the sender, 1 the data, 3 the notification body and 4
        // the token. Index 2 is not checked.
        ArrayList<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMsgService")) {
            logged.add(item.msg);
        }
        assertEquals("From: sender-7", logged.get(0));
        assertEquals("Message data payload: {song=found}", logged.get(1));
        assertEquals("Message Notification Body: Files are back", logged.get(3));
        assertEquals("Refreshed token: token-42", logged.get(4));
    }
}
