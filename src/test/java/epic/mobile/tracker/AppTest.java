/*
 * Before each test, startHost makes background tasks run at once on the calling thread and gives
 * the faked Geocoder one address. It also installs PhoneData's contacts and call log and grants
 * two network permissions. A test then opens a screen directly or through a home tile, follows
 * each screen that screen starts, and reads text from the views. The static place is reset at
 * every start, so no test sees an address set by an earlier one.
 */
package epic.mobile.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host of every test: the app as Robolectric starts it, with the phone's contacts and call log
 * in PhoneData and the screens' background lookups run at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.GivenPlace.class)
public abstract class AppTest {

    /** The Geocoder of the host, which knows no place of its own: it answers with the given one, if any. */
    @Implements(Geocoder.class)
    public static class GivenPlace {
        /**
         * Static because Robolectric makes the shadow instance itself, so tests reach the answer
         * through the class.
         */
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // maxResults is ignored: at most one address comes back, and none once a test sets
            // place to null.
            return place == null ? Collections.emptyList() : Collections.singletonList(place);
        }
    }

    Application app;
    PhoneData phone;

    @Before
    public void startHost() {
        // AsyncTask work runs directly inside execute, so a screen's lookup has finished by the
        // time the call that started it returns. A test that wants loads to hang replaces this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GivenPlace.place = new Address(Locale.getDefault());
        GivenPlace.place.setAddressLine(0, "Connaught Place, New Delhi");
        app = RuntimeEnvironment.getApplication();
        phone = PhoneData.install();
        // Android grants the manifest's normal permissions at install; Robolectric only on request.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    <T extends Activity> T open(Class<T> screen) {
        // setup drives create, start and resume and makes the window visible, so the screen can be
        // tapped at once.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    /** Opens the screen that the given one started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue, so each call follows a newer
        // start. With nothing started it returns null, and the next line then fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what the new screen posted to the main looper while it was being set up.
        idle();
        return opened;
    }

    /** Opens a home tile's screen as a user does: the home screen, then a tap on the tile. */
    <T extends Activity> T fromHome(int tile) throws ClassNotFoundException {
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        home.findViewById(tile).performClick();
        return follow(home);
    }

    static void idle() {
        // Runs every task now queued on the paused main looper, including ones posted by earlier
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        // The decor view covers the whole window, so a view anywhere on the screen is found.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
