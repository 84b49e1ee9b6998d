package ralvonix.whotouchmyphone.whoTouchmyphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** The host's part in the tests: Robolectric stands in for Android. */
final class Host {

    /** Starts the home screen; the host's media player knows every sound resource. */
    static MainActivity startApp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog on screen that holds the view. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows view " + viewId);
    }

    static String latestMessage() {
        return ((TextView) dialogWith(android.R.id.message).findViewById(android.R.id.message)).getText().toString();
    }
}
