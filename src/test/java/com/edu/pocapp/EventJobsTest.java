/*
 * Tests the member event screens and the news circulars through Robolectric, logging in by P No
 * and moving from the dashboard's Events or News tile to the list and detail screens. openEvents
 * and openEvent wait for the server's data before any check, and setCounts fills the five
 * head-count fields in a fixed order. confirm and finishWith answer the app's two dialogs: the Yes
 * question, then the server's result. The first test saves, updates and removes one joining in
 * that order, since each step reopens the event and reads what the previous step stored. The
 * circular test also compares the picture files written to shared storage with the server's files.
 */
package com.edu.pocapp;

import static com.edu.pocapp.ClubTestSupport.clickRow;
import static com.edu.pocapp.ClubTestSupport.text;
import static com.edu.pocapp.ClubTestSupport.next;
import static com.edu.pocapp.ClubTestSupport.nextWhenStarted;
import static com.edu.pocapp.ClubTestSupport.waitForAlert;
import static com.edu.pocapp.ClubTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Events, news and circulars (seed of 30-events.sql), from the Dashboard of a member. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    private static final String GALA = "Annual Family Gala Dinner";

    @Test
    public void memberJoinsUpdatesAndRemovesAnEventJoining() {
        // P No 1004, so that the ledger of 1001 never shows this joining
        UpcomingEventsActivity events = openEvents("1004");
        EventDetailsActivity details = openEvent(events, GALA);
        // These values and the five table rows below come from the server's data for the gala.
        assertEquals("200", text(details, R.id.tvparticipants));
        assertEquals("Dinner with live music on the main lawn. Dress code: formal.", text(details, R.id.tvdescription));
        assertEquals(5, ((TableLayout) details.findViewById(R.id.tablelayoutmain)).getChildCount());
        // Joining reveals the entry panel that holds the head-count fields.
        details.findViewById(R.id.btn_join_event).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.rljoin).getVisibility());
        setCounts(details, "2", "1", "1", "1", "1");
        // The charge is computed on screen before saving: 6090 minus 290 leaves 5800, and 290 is
        // 5% of 5800.
        assertEquals("290", text(details, R.id.tvservicechargesamount));
        assertEquals("6090.0", text(details, R.id.tvtotalamount));
        confirm(details, R.id.btnsave, "Are you sure to Save?");
        // The server reports the total as a whole number, while the screen showed 6090.0.
        finishWith(details, "Event Joining Saved Successfully, Total Amount 6090");

        details = openEvent(events, GALA);
        // Reopening after a save switches the button to update and refills the counts from the
        // stored joining. The total then reads 6090, without a decimal.
        assertEquals("Update Joining Entry", text(details, R.id.btnsave));
        assertEquals("2", text(details, R.id.etmale));
        assertEquals("1", text(details, R.id.etchildsmall));
        assertEquals("6090", text(details, R.id.tvtotalamount));
        // Adding one male and removing the small child gives a new total of 7665, which is 7300
        // plus 5% (365).
        setCounts(details, "3", "1", "1", "1", "0");
        confirm(details, R.id.btnsave, "Are you sure to Save?");
        finishWith(details, "Event Joining Updated Successfully, Total Amount 7665");

        details = openEvent(events, GALA);
        assertEquals("3", text(details, R.id.etmale));
        // Removal asks its own question. Afterwards the button reads Save again and the join
        // button shows, so the event is back to its unjoined state.
        confirm(details, R.id.btndelete, "Are you sure to Remove Event Joining Entry?");
        finishWith(details, "Event Joining Entry Removed Successfully");
        details = openEvent(events, GALA);
        assertEquals("Save", text(details, R.id.btnsave));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_join_event).getVisibility());
    }

    @Test
    public void eventChecksRefuseClosedBookingZeroTotalAndTooManyParticipants() {
        UpcomingEventsActivity events = openEvents("1001");
        clickRow(events.findViewById(R.id.rvmain), "Spring Music Night");
        // Booking for this event has closed, so opening it brings an alert instead of the details.
        waitForAlert("Event Joining Booking Time is End");

        EventDetailsActivity details = openEvent(events, GALA);
        details.findViewById(R.id.btn_join_event).performClick();
        // Saving with every count empty is refused before the participant limit is checked.
        details.findViewById(R.id.btnsave).performClick();
        waitForAlert("Please Enter No. of Male or Female");
        // The counts 4 + 2 + 0 + 1 + 0 make 7 participants, one more than the 6 this event allows.
        setCounts(details, "4", "2", "0", "1", "0");
        details.findViewById(R.id.btnsave).performClick();
        waitForAlert("Max Participants are allowed 6, but your participants are 7, So saving not allowed");
    }

    @Test
    public void newsOpensACircularWithItsSavedPictures() throws Exception {
        // Pictures are written to shared external storage, so read and write permissions are
        // granted before the screens run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1001", "1234");
        clickRow(dashboard.findViewById(R.id.rvmain), "News");
        UpcomingEventsNewsActivity news = next(dashboard, UpcomingEventsNewsActivity.class);
        RecyclerView rv = news.findViewById(R.id.rvmain);
        // Waiting for an adapter with three items ensures the server's list arrived before a row
        // is clicked.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        clickRow(rv, "Club Annual General Meeting Notice");
        Intent open = shadowOf(news).getNextStartedActivity();
        // The started intent is replayed through buildActivity, and the controller is kept so the
        // screen can be paused and resumed later.
        ActivityController<CircularActivity> screen = Robolectric.buildActivity(CircularActivity.class, open).setup();
        CircularActivity circular = screen.get();
        assertEquals("Club Annual General Meeting Notice", text(circular, R.id.tvmaintitle));
        LinearLayout pictures = circular.findViewById(R.id.llmain);
        waitUntil(() -> pictures.getChildCount() == 2);
        // Each downloaded picture n must match, byte for byte, the server file circular-n.jpg,
        // saved as CircularT_n.jpeg under Pictures/POCApp.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "POCApp");
        for (int i = 1; i <= 2; i++) {
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/pictures/circular-" + i + ".jpg")),
                    Files.readAllBytes(new File(dir, "CircularT_" + i + ".jpeg").toPath()));
        }
        pictures.getChildAt(1).performClick();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Tapping the second picture opens a popup, and its image must have the 64 pixel width of
        // that picture.
        assertEquals(64, ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());

        // coming back loads the pictures again in place of the old ones, with the progress up until the last
        popup.dismiss();
        screen.pause().resume();
        waitUntil(() -> !ClubTestSupport.progressShowing());
        // Two children after the resume prove the old pictures were replaced rather than appended
        // to.
        assertEquals(2, pictures.getChildCount());

        // a circular the server does not have gets its refusal, and the progress goes
        open.putExtra("CircularID", "999");
        Robolectric.buildActivity(CircularActivity.class, open).setup();
        waitForAlert("Circular not found");
        assertFalse(ClubTestSupport.progressShowing());
    }

    @Test
    public void eventsListOpensTheDemoEventAndTotalsTheCounts() {
        // EventsList is built directly, with no login, and lists demo events.
        EventsList list = Robolectric.buildActivity(EventsList.class).setup().get();
        clickRow(list.findViewById(R.id.rvmain), "Bingo Night");
        Events event = next(list, Events.class);
        assertEquals("Bingo Night", text(event, R.id.tvmaintitle));
        assertEquals("15-Oct-2022 (Saturday)", text(event, R.id.tveventdate));
        assertEquals(7, ((TableLayout) event.findViewById(R.id.tablelayoutmain)).getChildCount());
        event.findViewById(R.id.btn_join_event).performClick();
        assertEquals(View.VISIBLE, event.findViewById(R.id.rljoin).getVisibility());
        ((TextView) event.findViewById(R.id.etmale)).setText("2");
        ((TextView) event.findViewById(R.id.etchild)).setText("3");
        // The total is computed on screen from the typed counts of 2 males and 3 children.
        assertEquals("1995.0", text(event, R.id.tvtotalamount));
    }

    private static UpcomingEventsActivity openEvents(String pno) {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", pno, "1234");
        clickRow(dashboard.findViewById(R.id.rvmain), "Events");
        UpcomingEventsActivity events = next(dashboard, UpcomingEventsActivity.class);
        RecyclerView rv = events.findViewById(R.id.rvmain);
        // openEvent clicks rows by their text, so the list's adapter must be set first.
        waitUntil(() -> rv.getAdapter() != null);
        return events;
    }

    /** Taps the event, passes the server's booking-time check and waits for the details to load. */
    private static EventDetailsActivity openEvent(UpcomingEventsActivity events, String name) {
        clickRow(events.findViewById(R.id.rvmain), name);
        // The server's booking-time check runs before the details screen starts, so the start is
        // awaited rather than expected at once.
        EventDetailsActivity details = nextWhenStarted(events, EventDetailsActivity.class);
        assertEquals(name, text(details, R.id.tvmaintitle));
        // An empty participants field means the event details have not arrived yet.
        waitUntil(() -> !text(details, R.id.tvparticipants).isEmpty());
        return details;
    }

    private static void setCounts(Activity details, String male, String female, String guest, String child, String small) {
        // ids and counts pair by index: male, female, guest, child, then small child.
        int[] ids = {R.id.etmale, R.id.etfemale, R.id.etguest, R.id.etchild, R.id.etchildsmall};
        String[] counts = {male, female, guest, child, small};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) details.findViewById(ids[i])).setText(counts[i]);
        }
    }

    /** Presses the button and answers Yes to the confirmation it asks. */
    private static void confirm(Activity activity, int button, String question) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing the message text makes a wrong dialog fail here rather than being accepted.
        assertEquals(question, String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the server's message, presses OK and checks that the screen closes. */
    private static void finishWith(Activity activity, String message) {
        waitForAlert(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen closes only after OK is pressed, so the finish is awaited.
        waitUntil(activity::isFinishing);
    }

}
