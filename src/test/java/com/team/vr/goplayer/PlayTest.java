/*
 * Follows a link from where the user picks it to the player activity. A channel row starts
 * GetLink, and GetLink or the play-URL dialog starts PlayerActivity or PlayerF by scheme. The
 * player itself then plays a served file or reports an error. Each hop is checked through the
 * intent Robolectric recorded, which is then replayed to build the next activity.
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
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends AppTest {
    @Test
    public void channelRowReachesThePlayerThroughGetLink() {
        MainActivity activity = startMain(SERVER + "list1.json").get();
        ExpandableListView list = loadedList(activity);
        // VTV1 is http, VTV2 rtsp.
        String[][] rows = {{SERVER + "tone.wav", "vtv1", PlayerActivity.class.getName()},
                {"rtsp://localhost:8554/vtv2", "", PlayerF.class.getName()}};
        // Each row holds the expected link, the expected "channel" extra and the expected player
        // class; the rtsp row's channel extra is empty.
        for (int child = 0; child < rows.length; child++) {
            // performItemClick needs the flat position, which also counts the group header. With
            // group 0 expanded, child 0 of group 0 is flat position 1.
            int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
            list.performItemClick(list.getExpandableListAdapter().getChildView(0, child, false, null, list), position, child);
            Intent getLink = shadowOf(activity).getNextStartedActivity();
            assertEquals(GetLink.class.getName(), getLink.getComponent().getClassName());
            assertEquals(rows[child][0], getLink.getDataString());
            assertEquals(rows[child][1], getLink.getStringExtra("channel"));
            // Building GetLink runs its onCreate, which starts the player and finishes within that
            // one call.
            GetLink getLinkActivity = Robolectric.buildActivity(GetLink.class, getLink).setup().get();
            assertPlayer(shadowOf(getLinkActivity).getNextStartedActivity(), rows[child][2], rows[child][0]);
            assertTrue(getLinkActivity.isFinishing());
        }
    }

    @Test
    public void playUrlDialogPicksThePlayerByScheme() {
        MainActivity activity = startMain(null).get();
        // An empty URL starts nothing. Both rtmp and rtsp go to PlayerF, and anything else goes to
        // PlayerActivity.
        String[][] cases = {{"", null}, {SERVER + "tone.wav", PlayerActivity.class.getName()},
                {"rtsp://localhost:8554/live", PlayerF.class.getName()}, {"rtmp://localhost/live", PlayerF.class.getName()}};
        for (String[] playCase : cases) {
            // The dialog is opened again each round, because the previous click dismissed it.
            selectDrawerEntry(activity, R.id.nav_play_url);
            ((EditText) dialog().findViewById(R.id.url)).setText(playCase[0]);
            click(dialog(), AlertDialog.BUTTON_POSITIVE);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (playCase[1] == null) {
                assertNull(started);
            } else {
                assertPlayer(started, playCase[1], playCase[0]);
            }
        }
    }

    @Test
    public void playerPlaysServedMediaAndReleasesOnStop() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, playIntent(PlayerActivity.class, SERVER + "tone.wav")).setup();
        Player player = controller.get().player;
        // play() was called: the one-second tone plays to its end.
        waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED && player.getCurrentPosition() == 1000);
        controller.stop();
        // The released player reports STATE_IDLE, which shows that onStop reached release.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void unplayableLinkShowsAnErrorWithoutCrashing() {
        PlayerF activity = Robolectric.buildActivity(PlayerF.class, playIntent(PlayerF.class, "rtmp://localhost/live")).setup().get();
        // The toast is posted from onPlayerError on the main looper, which waitFor steps until it
        // appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Không thể phát"));
        // An error leaves the activity open rather than closing it.
        assertFalse(activity.isFinishing());
    }

    private static Intent playIntent(Class<?> player, String link) {
        // Mirrors the two extras GetLink sends: the link and a fixed user agent.
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("link", link).putExtra("uagent", "GoIPTV-test");
    }
    private static void assertPlayer(Intent started, String player, String link) {
        assertEquals(player, started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("link"));
        // The agent comes from the platform's WebView, so only its presence is checked.
        assertNotNull(started.getStringExtra("uagent"));
    }
}
