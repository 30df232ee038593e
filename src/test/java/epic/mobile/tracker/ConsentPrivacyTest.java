/*
 * Tests the consent screen and the privacy policy screen, both opened from the home screen's
 * overflow menu. The consent choice is stored in the "pref_ads" preferences under "ads_const":
 * "No" writes 1, "Yes" writes 0, and either choice finishes the screen. The privacy screen loads
 * its page into a WebView and opens two dialogs, each closed by its own image.
 */
package epic.mobile.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConsentPrivacyTest extends AppTest {

    /**
     * Clicks the consent item on a freshly opened home screen and returns the screen that follow()
     * produces from it.
     */
    ChangeConsent_Activity consentFromMenu() throws Exception {
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.change_consent);
        return follow(home);
    }

    int adsConst() {
        // The default of -1 means no choice has been stored, so reading 0 or 1 proves that a write
        // happened.
        return app.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1);
    }

    @Test
    public void consentYesStoresPersonalizedAndNoNonPersonalized() throws Exception {
        ChangeConsent_Activity screen = consentFromMenu();
        // The trailing space is part of the text the screen shows.
        assertEquals("You are in EEA Country ", text(screen, R.id.txtConcent));
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst());
        assertTrue(screen.isFinishing());

        // A second consent screen overwrites the earlier value of 1 with 0.
        screen = consentFromMenu();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        assertEquals(0, adsConst());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void consentFormOpensThePrivacyScreen() throws Exception {
        ChangeConsent_Activity screen = consentFromMenu();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_privacy).performClick();
        // The privacy link inside the consent form starts the privacy activity.
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyScreenShowsThePageAndItsDialogs() throws Exception {
        Epic_HomeActivity home = open(Epic_HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.privacy);
        Privacy_Policy_activity screen = follow(home);
        // The main WebView and the privacy dialog's WebView load the same page.
        assertEquals("http://privacy.example/", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

        screen.findViewById(R.id.img_permission).performClick();
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions.isShowing());
        // The close image dismisses the permission dialog, so the dialog stops showing.
        permissions.findViewById(R.id.img_close).performClick();
        assertFalse(permissions.isShowing());

        screen.findViewById(R.id.img_privacy).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("http://privacy.example/", shadowOf((WebView) privacy.findViewById(R.id.privacy_webview)).getLastLoadedUrl());
        privacy.findViewById(R.id.img_cancel).performClick();
        assertFalse(privacy.isShowing());
    }
}
