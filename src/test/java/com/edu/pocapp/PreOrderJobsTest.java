/*
 * Drives the pre-order screens under Robolectric as member 1001: login, the Dashboard's Pre Order
 * row, the history list, details, the new-order form and the final save screen. Tests start from
 * openHistory or openForm, which wait for the history to load before acting. Each later screen is
 * reached by clicking a view and taking the activity the previous one started. The search and date
 * helpers change a field, press a button, then wait for the reply to show before reading rows. One
 * test swaps General.CurrentServer after login so that the loads on the next screens fail.
 */
package com.edu.pocapp;

import static com.edu.pocapp.ClubTestSupport.clickRow;
import static com.edu.pocapp.ClubTestSupport.pick;
import static com.edu.pocapp.ClubTestSupport.press;
import static com.edu.pocapp.ClubTestSupport.rowWith;
import static com.edu.pocapp.ClubTestSupport.shows;
import static com.edu.pocapp.ClubTestSupport.text;
import static com.edu.pocapp.ClubTestSupport.next;
import static com.edu.pocapp.ClubTestSupport.waitForAlert;
import static com.edu.pocapp.ClubTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Pre-orders of member P No 1001 (seed of 50-preorders.sql: 1 and 2 entered this month, 3 last month). */
@RunWith(RobolectricTestRunner.class)
public class PreOrderJobsTest {

    @Test
    public void historyFiltersByDateAndEachDetailShowsOnlyItsOwnProducts() {
        PreOrderDashboardActivity history = openHistory();
        // The From date starts on the first of the current month, so the default list holds orders
        // 1 and 2 but not order 3, which was entered last month.
        assertTrue(text(history, R.id.tvorderdatefrom).startsWith("01-"));
        List<String> ids = rowTexts(history, R.id.tvpreorderid);
        assertTrue(ids.toString(), ids.contains("1") && ids.contains("2") && !ids.contains("3"));

        // Day 1 is set before going back a month, so From becomes the first of last month. The
        // same Calendar is then moved to that month's last day (getActualMaximum, e.g. 30 for a
        // 30-day month), so the range covers exactly last month and only order 3.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        pickDate(history, R.id.tvorderdatefrom, lastMonth);
        lastMonth.set(Calendar.DAY_OF_MONTH, lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        pickDate(history, R.id.tvorderdateto, lastMonth);
        assertEquals(List.of("3"), search(history));
        // The clear-date check empties From, and the next search lists all three orders again.
        history.findViewById(R.id.chkcleardate).performClick();
        assertEquals("", text(history, R.id.tvorderdatefrom));
        assertTrue(search(history).containsAll(List.of("1", "2", "3")));

        // openDetail returns only once this order's description shows, so the fields below are
        // read after the detail has loaded.
        PreOrderDetail first = openDetail(history, "1", "Birthday dinner for family");
        assertEquals("5", text(first, R.id.tvtotalparticipants));
        assertEquals("Self", ((Spinner) first.findViewById(R.id.spType)).getSelectedItem());
        TableLayout products = first.findViewById(R.id.tablelayoutmain);
        // Order 2 below has no products and still has one table row, so here four rows are that
        // one row plus order 1's products. Checking both details shows that no products are
        // carried from one detail into the other.
        assertEquals(4, products.getChildCount());
        assertTrue(shows(products, "P201.Chicken Biryani") && shows(products, "1.5"));
        assertEquals("Total: 3250", text(first, R.id.tv_totalprice));

        PreOrderDetail second = openDetail(history, "2", "Finance team lunch");
        assertEquals("20", text(second, R.id.tvtotalparticipants));
        assertEquals("Department", ((Spinner) second.findViewById(R.id.spType)).getSelectedItem());
        assertEquals(1, ((TableLayout) second.findViewById(R.id.tablelayoutmain)).getChildCount());
        assertEquals("Total: 0", text(second, R.id.tv_totalprice));
    }

    @Test
    public void newDepartmentPreOrderIsSavedAndListedAfterADetailWasOpened() {
        PreOrderDashboardActivity opened = openHistory();
        // A detail is opened before New is pressed, so the form is filled after another
        // pre-order's data was loaded on screen.
        openDetail(opened, "1", "Birthday dinner for family");
        opened.findViewById(R.id.btn_newpreorder).performClick();
        PreOrderActivity form = next(opened, PreOrderActivity.class);
        // Waiting for the department label to take clicks keeps the type change and the pick below
        // from running before the form has finished loading.
        waitUntil(() -> form.findViewById(R.id.tvdepthead).hasOnClickListeners());
        ((Spinner) form.findViewById(R.id.spType)).setSelection(1);
        // Position 1 of the type spinner is Department, as the final screen asserts later. The
        // department label is waited for until it becomes visible before it is picked.
        waitUntil(() -> form.findViewById(R.id.tvdepthead).getVisibility() == View.VISIBLE);
        pick(form, R.id.tvdepthead, "Sports");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // pickDateTime returns the text the label shows, so the same strings can be compared on
        // the final screen and used to find the saved row in the history.
        String from = pickDateTime(form, R.id.tvorderdate, day, 13, 5);
        String to = pickDateTime(form, R.id.tvorderdateTo, day, 15, 30);
        setText(form, R.id.etmale, "6");
        setText(form, R.id.etfemale, "4");
        setText(form, R.id.etchild, "2");
        setText(form, R.id.etchildsmall, "1");
        // 6 + 4 + 2 gives 12, so the small-child count of 1 is not added to the total.
        assertEquals("12", text(form, R.id.tvtotalparticipants));
        setText(form, R.id.etdescription, "Sports committee dinner");
        setText(form, R.id.etdescriptionMenu, "Barbecue and salad");
        form.findViewById(R.id.btn_selectmenu).performClick();

        PreOrderFinalActivity last = next(form, PreOrderFinalActivity.class);
        // Waiting for the menu description confirms the final screen holds the form's values
        // before each one is compared.
        waitUntil(() -> "Barbecue and salad".equals(text(last, R.id.etdescriptionMenu)));
        assertEquals("Department", ((Spinner) last.findViewById(R.id.spType)).getSelectedItem());
        assertEquals("Sports", text(last, R.id.tvdepthead));
        assertEquals(from, text(last, R.id.tvorderdate));
        assertEquals(to, text(last, R.id.tvorderdateTo));
        assertEquals("12", text(last, R.id.tvtotalparticipants));
        assertEquals("Sports committee dinner", text(last, R.id.etdescription));
        TableLayout approvers = last.findViewById(R.id.tablelayoutmain1);
        // The approvers table is filled later, so both approvers are waited for before the rows
        // are counted. The count of 3 is one row more than the two approvers.
        waitUntil(() -> shows(approvers, "secretary@club.example") && shows(approvers, "hod@club.example"));
        assertEquals(3, approvers.getChildCount());

        last.findViewById(R.id.btn_savepreorder).performClick();
        // Only the positive button of the confirmation sends the save. The success alert must then
        // be pressed before the Dashboard is started.
        waitForAlert("Are you sure to Save?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        press(waitForAlert("Your Pre Order Save Successfully"));
        Dashboard dashboard = next(last, Dashboard.class);
        clickRow(dashboard.findViewById(R.id.rvmain), "Pre Order");
        PreOrderDashboardActivity history = next(dashboard, PreOrderDashboardActivity.class);
        // The history is reopened from the Dashboard so that it lists the saved order, which is
        // then found by its From date and time.
        waitUntil(() -> !text(history, R.id.tvtotalrecords).isEmpty());
        RecyclerView rows = history.findViewById(R.id.rvhistory);
        View row = rowWith(rows, "Pre Order Date:" + from);
        assertTrue(shows(row, "Pre Order Type:Department") && shows(row, "Pre Order Status:Pending"));
    }

    @Test
    public void preOrderMenuListsCategoriesAndTheirProducts() {
        ClubTestSupport.loginToDashboard("Pnobased", "1001", "1234");
        PreOrderCategoryActivity categories = Robolectric.buildActivity(PreOrderCategoryActivity.class).setup().get();
        RecyclerView tiles = categories.findViewById(R.id.rvmain);
        waitUntil(() -> tiles.getAdapter() != null);
        assertEquals(List.of("Starters", "Main Course", "Desserts"), ClubTestSupport.rowTexts(tiles, R.id.list_item));
        clickRow(tiles, "Main Course");

        PreOrderProductsActivity products = next(categories, PreOrderProductsActivity.class);
        assertEquals("Main Course", text(products, R.id.tvmaintitle));
        RecyclerView list = products.findViewById(R.id.rvmain);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("P201. Chicken Biryani", "P202. Beef Nihari"), ClubTestSupport.rowTexts(list, R.id.list_item));
        assertEquals(List.of("900/-", "1100/-"), ClubTestSupport.rowTexts(list, R.id.list_item_price));
    }

    @Test
    public void selectMenuNeedsDepartmentDateParticipantsAndDescription() {
        // With Department chosen and nothing filled in, a single press of Select Menu raises every
        // check at once: two alerts, plus errors on the date and description fields.
        PreOrderActivity form = openForm();
        ((Spinner) form.findViewById(R.id.spType)).setSelection(1);
        form.findViewById(R.id.btn_selectmenu).performClick();
        List<String> alerts = new ArrayList<>();
        // Every alert still showing is collected, because more than one is open after the single
        // press, and their order is not relied on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                alerts.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
            }
        }
        assertTrue(alerts.toString(), alerts.containsAll(List.of("Please Select Department", "Please Enter Participants")));
        assertEquals("Order Date and Time is required!", String.valueOf(((TextView) form.findViewById(R.id.tvorderdate)).getError()));
        assertEquals("Description is required!", String.valueOf(((TextView) form.findViewById(R.id.etdescription)).getError()));
        // No next activity shows that the menu screen was not opened after the failed checks.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void departmentAndApproverLoadsLetGoOfTheirProgressWhenTheServerIsOutOfReach() {
        PreOrderDashboardActivity history = openHistory();
        // CurrentServer is switched after login, so the department load on the new form fails. The
        // test then checks for the error alert and that no progress indicator is left showing.
        General.CurrentServer = ClubTestSupport.noServer();
        history.findViewById(R.id.btn_newpreorder).performClick();
        next(history, PreOrderActivity.class);
        ClubTestSupport.waitForAlertTitled(" Error on GetDepartment");
        assertFalse(ClubTestSupport.progressShowing());

        // The final screen is built directly, with no form behind it, so that its approver load
        // meets the same unreachable server.
        Robolectric.buildActivity(PreOrderFinalActivity.class).setup();
        ClubTestSupport.waitForAlertTitled(" Error on GetEmailForPreOrder");
        waitUntil(() -> !ClubTestSupport.progressShowing());
    }

    /**
     * Logs in as the member every test uses and waits for the record count, which shows that the
     * first search has replied.
     */
    private static PreOrderDashboardActivity openHistory() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1001", "1234");
        clickRow(dashboard.findViewById(R.id.rvmain), "Pre Order");
        PreOrderDashboardActivity history = next(dashboard, PreOrderDashboardActivity.class);
        waitUntil(() -> !text(history, R.id.tvtotalrecords).isEmpty());
        return history;
    }

    private static PreOrderActivity openForm() {
        PreOrderDashboardActivity history = openHistory();
        history.findViewById(R.id.btn_newpreorder).performClick();
        PreOrderActivity form = next(history, PreOrderActivity.class);
        waitUntil(() -> form.findViewById(R.id.tvdepthead).hasOnClickListeners());
        return form;
    }

    private static PreOrderDetail openDetail(PreOrderDashboardActivity history, String id, String description) {
        clickRow(history.findViewById(R.id.rvhistory), id);
        // The detail's description must match the one given, so that an earlier detail showing its
        // own text does not end the wait.
        PreOrderDetail detail = ClubTestSupport.nextWhenStarted(history, PreOrderDetail.class);
        waitUntil(() -> description.equals(text(detail, R.id.etdescription)));
        return detail;
    }

    /** Presses Search and returns the listed pre-order ids once the reply is shown. */
    private static List<String> search(PreOrderDashboardActivity history) {
        TextView records = history.findViewById(R.id.tvtotalrecords);
        // The count is blanked first, so the wait below ends only on this search's reply and not
        // on the count left from the last search.
        records.setText("");
        history.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> records.length() > 0);
        return rowTexts(history, R.id.tvpreorderid);
    }

    private static List<String> rowTexts(PreOrderDashboardActivity history, int field) {
        return ClubTestSupport.rowTexts(history.findViewById(R.id.rvhistory), field);
    }

    /**
     * Sets the date in the picker the label opens and checks that the label shows it as two-digit
     * day, short US month name and four-digit year, joined by hyphens.
     */
    private static void pickDate(Activity activity, int label, Calendar day) {
        activity.findViewById(label).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(date);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(day.getTime()), text(activity, label));
    }

    private static String pickDateTime(Activity activity, int label, Calendar day, int hour, int minute) {
        activity.findViewById(label).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(date);
        // The time picker is taken as the latest dialog only after the date picker is pressed.
        // Hour 13 and minute 5 give the suffix " 13:05" through %02d.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        press(time);
        String shown = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(day.getTime())
                + String.format(Locale.US, " %02d:%02d", hour, minute);
        assertEquals(shown, text(activity, label));
        return shown;
    }

    private static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

}
