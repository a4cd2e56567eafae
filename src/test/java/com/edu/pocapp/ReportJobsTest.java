/*
 * Covers the Ledger report and the Feedback screen for member 1001, both reached from the
 * Dashboard after login. Ledger tests set filters, then read bill rows through search, which
 * blanks the record count and waits for it to refill. A bill row opens LedgerDetailActivity, and
 * an event row opens EventDetailsActivity in view-only mode. Feedback tests fill in location,
 * visit time and ratings, then save through a confirmation alert. Other tests change
 * General.arrayListLogin or General.CurrentServer to force a refusal or an unreachable server.
 */
package com.edu.pocapp;

import static com.edu.pocapp.ClubTestSupport.clickRow;
import static com.edu.pocapp.ClubTestSupport.pick;
import static com.edu.pocapp.ClubTestSupport.press;
import static com.edu.pocapp.ClubTestSupport.rowTexts;
import static com.edu.pocapp.ClubTestSupport.shows;
import static com.edu.pocapp.ClubTestSupport.text;
import static com.edu.pocapp.ClubTestSupport.next;
import static com.edu.pocapp.ClubTestSupport.waitForAlert;
import static com.edu.pocapp.ClubTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** Ledger (Reports) and feedback, from the Dashboard of member P No 1001 (seed of 20-orders.sql, 30-events.sql, 40-reports.sql). */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    @Test
    public void ledgerFiltersBillsAndOpensThem() {
        LedgerActivity ledger = openLedger();
        // The From date defaults to the first of this month, and the default list must hold all
        // five bill types.
        assertTrue(text(ledger, R.id.tvbilldate).startsWith("01-"));
        List<String> types = rowTexts(ledger.findViewById(R.id.rvhistory), R.id.tvinvoicetype);
        for (String type : new String[]{"DineInn", "TakeAway", "Auditorium", "Bakery", "Event"}) {
            assertTrue(type + " in " + types, types.contains("Bill Type: " + type));
        }

        // Bakery alone in the default range gives bill 2. Moving From back 60 days then brings in
        // bill 1 too, listed after bill 2.
        pick(ledger, R.id.tvbilltype, "Bakery");
        assertEquals(List.of("Bill No:2"), search(ledger, R.id.tvbillno));
        ledger.findViewById(R.id.tvbilldate).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -60);
        from.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(from);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(c.getTime()), text(ledger, R.id.tvbilldate));
        assertEquals(List.of("Bill No:2", "Bill No:1"), search(ledger, R.id.tvbillno));

        // The type and bill-number filters together narrow TakeAway down to bill 2.
        pick(ledger, R.id.tvbilltype, "TakeAway");
        ((EditText) ledger.findViewById(R.id.etbillno)).setText("2");
        assertEquals(List.of("Bill No:2"), search(ledger, R.id.tvbillno));
        clickRow(ledger.findViewById(R.id.rvhistory), "Bill No:2");
        LedgerDetailActivity detail = next(ledger, LedgerDetailActivity.class);
        TableLayout lines = detail.findViewById(R.id.tablelayoutmain);
        // The item is read from child 1, so the two rows are a first row plus the single Seekh
        // Kabab line.
        waitUntil(() -> lines.getChildCount() == 2);
        assertEquals("Seekh Kabab", ((TextView) ((TableRow) lines.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("Service Charges: 38", text(detail, R.id.tv_servicecharges));
        assertEquals("Packing Charges: 20", text(detail, R.id.tv_packingcharges));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_shapercharges).getVisibility());
        assertEquals("Total: 838", text(detail, R.id.tv_totalprice));

        ((EditText) ledger.findViewById(R.id.etbillno)).setText("");
        // The bill number is blanked before the type changes, so that only the type filters the
        // event bills.
        pick(ledger, R.id.tvbilltype, "Event");
        assertEquals(List.of("Event Name:Spring Music Night"), search(ledger, R.id.tvbillno));
        clickRow(ledger.findViewById(R.id.rvhistory), "Event Name:Spring Music Night");
        // An event opened from the ledger is view-only: the save button is gone and the counts
        // cannot be edited.
        EventDetailsActivity event = next(ledger, EventDetailsActivity.class);
        waitUntil(() -> "1".equals(text(event, R.id.etmale)));
        assertEquals(View.GONE, event.findViewById(R.id.btnsave).getVisibility());
        assertFalse(event.findViewById(R.id.etmale).isEnabled());
    }

    @Test
    public void ledgerFilterMatchingNothingShowsNoBills() {
        LedgerActivity ledger = openLedger();
        ((EditText) ledger.findViewById(R.id.etbillno)).setText("999");
        // A search with no match still refreshes the record count, so search returns an empty list
        // and the total falls to 0.0.
        assertEquals(List.of(), search(ledger, R.id.tvbillno));
        assertEquals("Total Amount: 0.0", text(ledger, R.id.tvtotalamount));
    }

    @Test
    public void feedbackIsSaved() {
        FeedbackActivity feedback = openFeedback();
        pick(feedback, R.id.tvlocation, "Lawn");
        feedback.findViewById(R.id.tvvisitdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, Calendar.MARCH, 5);
        press(date);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 30);
        press(time);
        assertEquals("05-Mar-2026 19:30", text(feedback, R.id.tvvisitdate));
        int[] bars = {R.id.mrbfoodquality, R.id.mrbservicequality, R.id.mrbcleanliness, R.id.mrborderaccuaracy,
                R.id.mrbspeedofservice, R.id.mrbvalue, R.id.mrboverallexperience};
        // The bars get 2, 2.5, 3 and so on up to 5. The value bar, at index 5, gets 2 + 5 × 0.5 =
        // 4.5, which the value label must show.
        for (int i = 0; i < bars.length; i++) {
            ((MaterialRatingBar) feedback.findViewById(bars[i])).setRating(2 + i * 0.5f);
        }
        assertEquals("4.5", text(feedback, R.id.tvvaluerating));
        ((EditText) feedback.findViewById(R.id.etcomments)).setText("Lovely evening on the lawn");

        feedback.findViewById(R.id.btnsave).performClick();
        waitForAlert("Are you sure to Save?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shows(feedback.getWindow().getDecorView(), "Feedback Save Successfully"));
        // The main looper is run three seconds ahead, so the close that follows the success
        // message has taken place before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackChecksAndServerRefusalEachHaveAButtonOut() {
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.btnsave).performClick();
        // The missing location raises an alert with an OK button. The missing visit date is shown
        // instead as an error on its field.
        assertEquals("OK", button(waitForAlert("Please Select Location you visited"), DialogInterface.BUTTON_POSITIVE));
        pick(feedback, R.id.tvlocation, "Main Hall");
        feedback.findViewById(R.id.btnsave).performClick();
        TextView visit = feedback.findViewById(R.id.tvvisitdate);
        assertEquals("Visit Date is Required!", String.valueOf(visit.getError()));

        // a member the server no longer knows is refused, and the refusal's OK leaves the screen
        visit.setText("05-Mar-2026 19:30");
        // A PartyId the server does not know gets the save refused with Member not found once it
        // is confirmed.
        General.arrayListLogin.get(0).PartyId = "999999";
        feedback.findViewById(R.id.btnsave).performClick();
        AlertDialog confirm = waitForAlert("Are you sure to Save?");
        assertEquals("No", button(confirm, DialogInterface.BUTTON_NEGATIVE));
        // Pressing the confirmation sends the save, as the refusal that follows shows. Its OK must
        // close the screen and leave no progress showing.
        press(confirm);
        AlertDialog refused = waitForAlert("Member not found");
        assertFalse(ClubTestSupport.progressShowing());
        assertEquals("OK", button(refused, DialogInterface.BUTTON_POSITIVE));
        press(refused);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackLetsGoOfItsProgressWhenTheServerIsOutOfReach() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1001", "1234");
        clickRow(dashboard.findViewById(R.id.rvmain), "Feedback");
        // The intent is taken without starting the activity, so the server can be switched first
        // and the same intent reused for a second build.
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        String server = General.CurrentServer;
        General.CurrentServer = ClubTestSupport.noServer();
        Robolectric.buildActivity(FeedbackActivity.class, open).setup();
        ClubTestSupport.waitForAlertTitled(" Error on GetServingArea");
        assertFalse(ClubTestSupport.progressShowing());

        // The server is restored so that the second screen loads its locations. It is switched
        // away again just before the save, which must end in the same error title without a
        // lasting progress indicator.
        General.CurrentServer = server;
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        waitUntil(() -> feedback.findViewById(R.id.tvlocation).hasOnClickListeners());
        pick(feedback, R.id.tvlocation, "Lawn");
        ((TextView) feedback.findViewById(R.id.tvvisitdate)).setText("05-Mar-2026 19:30");
        General.CurrentServer = ClubTestSupport.noServer();
        feedback.findViewById(R.id.btnsave).performClick();
        press(waitForAlert("Are you sure to Save?"));
        ClubTestSupport.waitForAlertTitled(feedback, " Error on GetServingArea");
        waitUntil(() -> !ClubTestSupport.progressShowing());
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    /**
     * Goes from the Dashboard to Reports to Ledger and waits for the record count, which shows
     * that the first search has replied.
     */
    private static LedgerActivity openLedger() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1001", "1234");
        clickRow(dashboard.findViewById(R.id.rvmain), "Reports");
        ReportsActivity reports = next(dashboard, ReportsActivity.class);
        clickRow(reports.findViewById(R.id.rvmain), "Ledger");
        LedgerActivity ledger = next(reports, LedgerActivity.class);
        waitUntil(() -> !text(ledger, R.id.tvtotalrecords).isEmpty());
        return ledger;
    }

    private static FeedbackActivity openFeedback() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1001", "1234");
        clickRow(dashboard.findViewById(R.id.rvmain), "Feedback");
        FeedbackActivity feedback = next(dashboard, FeedbackActivity.class);
        // Waits until the location label takes clicks, so that pick is not tried before the
        // locations have loaded.
        waitUntil(() -> feedback.findViewById(R.id.tvlocation).hasOnClickListeners());
        return feedback;
    }

    /** Presses Search and returns the given text of each bill row once the reply is shown. */
    private static List<String> search(LedgerActivity ledger, int field) {
        TextView records = ledger.findViewById(R.id.tvtotalrecords);
        // Blanking the count makes the wait below end only on this search's reply.
        records.setText("");
        ledger.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> records.length() > 0);
        return rowTexts(ledger.findViewById(R.id.rvhistory), field);
    }

}
