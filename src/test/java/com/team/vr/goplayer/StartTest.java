/*
 * Robolectric tests that start MainActivity and check its first screen, the update prompt it
 * raises at launch, and the store link that prompt opens. Each test starts its own activity and
 * reads dialogs and started intents through Robolectric shadows. The update test changes the
 * package's signatures partway through, so its three launches must run in the order written.
 */
package com.team.vr.goplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
    @Test
    public void startShowsTitleDrawerFabAndHelpLabel() {
        MainActivity activity = startMain(null).get();
        assertEquals("GO TV PLAYER", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_play_url));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_tv).getVisibility());
        TextView label = activity.findViewById(R.id.section_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().startsWith("Nhấn nút dấu +"));
        // The library key check and the AdActivity check both passed.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateCheckPromptsOnlyForAListedKeyWithAnotherVersion() {
        // The package has no certificate: no key, so the stand-in answers NotFound.
        MainActivity unlisted = startMain(null).get();
        // Gives the launch check time to finish, so that no dialog afterwards means the unlisted
        // key got no prompt.
        idle(1500);
        assertNull(dialog());
        assertFalse(unlisted.isFinishing());

        // Only activities started after this line see the signature, so the next launch sends a
        // key the data lists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.team.vr.goplayer").signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        MainActivity listed = startMain(null).get();
        waitFor(() -> dialog() != null);
        AlertDialog prompt = dialog();
        assertTrue(message(prompt).contains("1.1.0.4"));
        // Back can't dismiss the prompt, so the user must pick one of its two buttons.
        assertFalse(shadowOf(prompt).isCancelable());
        click(prompt, AlertDialog.BUTTON_NEGATIVE);
        // Declining opens this page and closes the activity instead of letting it run on.
        assertEquals("https://www.playlists.example", shadowOf(listed).getNextStartedActivity().getDataString());
        assertTrue(listed.isFinishing());

        MainActivity upgrade = startMain(null).get();
        // Comparing with the earlier dialog makes the wait end only once this launch's own prompt
        // shows, not the one already dismissed.
        waitFor(() -> dialog() != prompt);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(upgrade.isFinishing());
        waitForStoreLink(upgrade);
    }

    @Test
    public void storePromptOpensTheServedStoreLink() {
        MainActivity activity = startMain(null).get();
        // Called directly, so the prompt shows without any key check.
        activity.promptPlayStoreUpdate();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitForStoreLink(activity);
        // Unlike the update prompt, accepting this one leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    private static void waitForStoreLink(MainActivity activity) {
        // A one-element array lets the lambda hand back the intent it found, because lambdas may
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("market://details?id=com.team.vr.goplayer", started[0].getDataString());
    }
}
