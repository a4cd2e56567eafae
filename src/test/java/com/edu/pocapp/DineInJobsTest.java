/*
 * Drives the dine-in hub screen (FinalizeOrder) as the "waiter" employee through Robolectric. The
 * tests take new orders, add to and edit orders on engaged tables, save split bills, and check the
 * hub's refusals. Every test starts from dineIn() and moves between screens with the support
 * helpers. Each result is checked twice: once on the screen, and once by asking the server through
 * Service for the order lines or active tables. A unit is found by name in the hub's table of
 * engaged units, and the sixth comma-separated field of its row tag is passed to order() as the
 * OrderID. Shared static lists in General, such as CurrentSelectedProducts and Startpdetail, are
 * read directly to see what the screens stored.
 */
package com.edu.pocapp;

import static com.edu.pocapp.ClubTestSupport.item;
import static com.edu.pocapp.ClubTestSupport.pick;
import static com.edu.pocapp.ClubTestSupport.press;
import static com.edu.pocapp.ClubTestSupport.next;
import static com.edu.pocapp.ClubTestSupport.nextWhenStarted;
import static com.edu.pocapp.ClubTestSupport.waitForAlert;
import static com.edu.pocapp.ClubTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dine-in jobs of employee "waiter" (seed of 20-orders.sql: its open orders on Table 1, Table 2 and Lawn 1). */
@RunWith(RobolectricTestRunner.class)
public class DineInJobsTest {

    @Test
    public void takeOrderForAFreeTable() {
        FinalizeOrder hub = dineIn();
        pick(hub, R.id.tvservingarea, "Lawn");
        pick(hub, R.id.tvservingunit, "Lawn 2");
        // A new order on a free unit needs a guest first, so P No 1103 is looked up and 3 persons
        // are set.
        guest(hub, "1103", "3");
        // An extra P No is added with a multiplier of 2. Waiting for the count to read "1" keeps
        // the next step from running before that lookup finishes.
        hub.etmultiplepno.setText("1101");
        hub.etmultiply.setText("2");
        hub.btnplus.performClick();
        waitUntil(() -> "1".equals(hub.etpnocount.getText().toString()));
        hub.btn_new_order.performClick();
        CategoryActivity categories = nextWhenStarted(hub, CategoryActivity.class);
        item(categories.rvmain, 0).performClick(); // Karahi
        TakeAway products = next(categories, TakeAway.class);
        View karahi = item(products.rvmain, 0);
        // Two plus presses give the first product a quantity of 2, and the second product gets 2
        // by typing, so both lines reach the order.
        karahi.findViewById(R.id.btnplus).performClick();
        karahi.findViewById(R.id.btnplus).performClick();
        ((EditText) item(products.rvmain, 1).findViewById(R.id.etqty)).setText("2");
        karahi.findViewById(R.id.btn_add_remarks).performClick();
        AlertDialog remarks = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(remarks).getView()).setText("Less spicy");
        press(remarks);
        // The remark is read from index 1 of the shared selection list, so this assertion also
        // depends on the order in which that list was filled.
        assertEquals("Less spicy", General.CurrentSelectedProducts.get(1).GetDescription());
        assertEquals("Total: 4800", products.tv_totalprice.getText().toString());
        products.btn_save_order.performClick();
        // save() returns the hub the app reopens, whose engaged list must now include Lawn 2.
        FinalizeOrder back = save(next(products, ReviewOrderActivity.class));
        TableRow row = row(back, "Lawn 2");
        // Column 2 of an engaged row holds the guest's P No, and column 1 holds the unit name that
        // row() matches.
        assertEquals("1103", ((TextView) row.getChildAt(2)).getText().toString());
        // Both product lines must be stored on the server under the new order's id.
        assertEquals(2, order(row.getTag().toString().split(",")[5]).length());
    }

    @Test
    public void addItemsToAnEngagedTable() throws Exception {
        FinalizeOrder hub = dineIn();
        TableRow row = row(hub, "Table 1");
        // Selecting an engaged row, instead of picking an area and unit, puts the new order onto
        // that table's existing order.
        row.performClick();
        hub.btn_new_order.performClick();
        CategoryActivity categories = next(hub, CategoryActivity.class);
        item(categories.rvmain, 2).performClick(); // Beverages
        TakeAway products = next(categories, TakeAway.class);
        item(products.rvmain, 0).findViewById(R.id.btnplus).performClick(); // Tea
        products.btn_save_order.performClick();
        save(next(products, ReviewOrderActivity.class));
        JSONObject tea = order(row.getTag().toString().split(",")[5]).getJSONObject(0);
        assertEquals("Tea", tea.getString("ProductName"));
        // This screen pressed plus once, yet the server line must read 3, so the stored line
        // reflects more than this screen's single press.
        assertEquals(3, tea.getDouble("Quantity"), 0);
    }

    @Test
    public void editQuantitiesOfAnEngagedTable() throws Exception {
        FinalizeOrder hub = dineIn();
        TableRow row = row(hub, "Table 2");
        row.performClick();
        // The previous-order button opens the table's existing lines for editing instead of the
        // category flow.
        hub.btn_previous_order.performClick();
        DineInEditActivity edit = next(hub, DineInEditActivity.class);
        ((EditText) item(edit.rvmain, 1).findViewById(R.id.etqty)).setText("2"); // Naan 4 -> 2
        assertEquals("Total: 1280", edit.tv_totalprice.getText().toString());
        edit.btn_update_order.performClick();
        // The first dialog is the confirmation, and the second is the server's success message.
        press(ShadowAlertDialog.getLatestAlertDialog());
        press(waitForAlert("Your Order Update Successfully"));
        next(edit, FinalizeOrder.class);
        JSONObject naan = order(row.getTag().toString().split(",")[5]).getJSONObject(1);
        assertEquals("Naan", naan.getString("ProductName"));
        assertEquals(2, naan.getDouble("Quantity"), 0);
    }

    @Test
    public void saveTheBillSplitBetweenPNos() throws Exception {
        FinalizeOrder hub = dineIn();
        row(hub, "Lawn 1").performClick();
        hub.btn_savebill.performClick();
        SaveBill bill = next(hub, SaveBill.class);
        // The bill table must reach three children before any amount is read; rows 1 and 2 are the
        // P No rows read through amount().
        waitUntil(() -> bill.tablelayoutmain.getChildCount() == 3);
        assertEquals("2000", bill.tvtotalamount.getText().toString());
        // Adding 10% to the 2000 total gives a net of 2200, which does not split evenly over 3
        // persons. 1101's two shares are 2 x 733 = 1466, and 1103 gets 2200 - 1466 = 734, both
        // shown as whole numbers. At 5% the net is 2100, which gives exactly 700.0 per person,
        // shown with a decimal.
        bill.etservicechargespercent.setText("10");
        assertEquals("2200", bill.tvnetamount.getText().toString());
        assertEquals("734", amount(bill, 1)); // 1103 x1 takes the remainder of 2200 / 3
        assertEquals("1466", amount(bill, 2)); // 1101 x2
        bill.etservicechargespercent.setText("5");
        assertEquals("700.0", amount(bill, 1)); // 2100 / 3 divides evenly
        assertEquals("1400.0", amount(bill, 2));
        bill.etremarks.setText("Family dinner");
        bill.btn_save_billprint.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog());
        press(waitForAlert("Save Successfully"));
        // After the bill is saved the unit must be gone from the server's active tables, which
        // means the table has been freed.
        JSONObject tables = new Service().ExecuteAnyQuery("{}", "/Product/GetServingAreaUnit");
        assertEquals(-1, tables.getJSONArray("dtActiveTables").toString().indexOf("Lawn 1"));
    }

    @Test
    public void newOrderNeedsAUnitOfTheChosenAreaOrAnEngagedTable() {
        FinalizeOrder hub = dineIn();
        // Picking Table 3 and then changing the area to Lawn leaves a unit that no longer belongs
        // to the chosen area.
        pick(hub, R.id.tvservingunit, "Table 3");
        pick(hub, R.id.tvservingarea, "Lawn");
        guest(hub, "1103", "2");
        hub.btn_new_order.performClick();
        waitForAlert("Please Select Serving Unit or Select an Engaged Table");
    }

    @Test
    public void unitServedByAnotherEmployeeIsRefused() {
        FinalizeOrder hub = dineIn();
        pick(hub, R.id.tvservingunit, "Table 3");
        guest(hub, "1103", "2");
        hub.btn_new_order.performClick();
        waitForAlert("This Serving Unit is already served by other employee:Bilal Ahmed");
        // getNextStartedActivity takes the next queued intent, so null proves the refusal kept the
        // hub from opening another screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void unknownPNoIsRefused() {
        FinalizeOrder hub = dineIn();
        hub.etpno.setText("9999");
        hub.ivsearch.performClick();
        waitForAlert("Please Enter Valid P Number");
        assertEquals("", hub.tvpname.getText().toString());
    }

    @Test
    public void duplicateExtraPNoIsRefused() {
        FinalizeOrder hub = dineIn();
        pick(hub, R.id.tvservingunit, "Table 1");
        guest(hub, "1103", "2");
        // The same extra P No is entered twice. The count stays at "1" after both passes because
        // the second entry is refused.
        for (int i = 0; i < 2; i++) {
            hub.etmultiplepno.setText("1101");
            hub.btnplus.performClick();
            waitUntil(() -> "1".equals(hub.etpnocount.getText().toString()));
        }
        waitForAlert("P No Duplicate not allowed");
        // Startpdetail holds the extra P Nos, so a size of 1 proves the duplicate was not stored.
        assertEquals(1, General.Startpdetail.size());
    }

    @Test
    public void serviceChargeOver100PercentIsRefused() {
        FinalizeOrder hub = dineIn();
        row(hub, "Table 3").performClick();
        hub.btn_savebill.performClick();
        SaveBill bill = next(hub, SaveBill.class);
        // Table 3 yields two children, so its bill has a single P No row.
        waitUntil(() -> bill.tablelayoutmain.getChildCount() == 2);
        bill.etservicechargespercent.setText("150");
        waitForAlert("Service Charges Percentage can't be greater 100");
        // The limit is checked both while the percent is typed and again on saving.
        bill.btn_save_bill.performClick();
        waitForAlert("Service Charges Percentage can't be greater 100");
        bill.etservicechargespercent.setText("."); // the start of ".5" counts as no charge yet
        // With no charge applied, the net amount must equal the total.
        assertEquals(bill.tvtotalamount.getText().toString(), bill.tvnetamount.getText().toString());
    }

    /** Logs "waiter" in, taps "Dine In" and waits for the serving areas and active tables. */
    static FinalizeOrder dineIn() {
        // The "Loginbased" mode logs in by user name, and tile 0 of this dashboard is Dine In.
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Loginbased", "waiter", "1234");
        item(dashboard.findViewById(R.id.rvmain), 0).performClick();
        FinalizeOrder hub = next(dashboard, FinalizeOrder.class);
        // More than one child means at least one engaged row besides row 0, so later row() lookups
        // can find the seeded tables.
        waitUntil(() -> hub.tablelayoutmain.getChildCount() > 1);
        return hub;
    }

    /**
     * Enters a P No, searches, and waits for the member name before setting the number of persons,
     * because the lookup completes later than the click.
     */
    static void guest(FinalizeOrder hub, String pno, String persons) {
        hub.etpno.setText(pno);
        hub.ivsearch.performClick();
        waitUntil(() -> hub.tvpname.length() > 0);
        hub.etnop.setText(persons);
    }

    /** Saves the order on the review screen and follows the app back to the table hub. */
    static FinalizeOrder save(ReviewOrderActivity review) {
        review.btn_save_order.performClick();
        // The first dialog asks for confirmation and pressing it sends the order; the second
        // dialog carries the server's reply.
        press(ShadowAlertDialog.getLatestAlertDialog());
        press(waitForAlert("Your Order Save Successfully"));
        FinalizeOrder hub = next(review, FinalizeOrder.class);
        // Waiting for the reloaded table list keeps row() lookups after this call from reading an
        // empty table.
        waitUntil(() -> hub.tablelayoutmain.getChildCount() > 1);
        return hub;
    }

    /**
     * Scans the engaged rows from index 1, skipping row 0, and compares column 1 with the unit
     * name. A miss fails the test with an AssertionError instead of returning null.
     */
    static TableRow row(FinalizeOrder hub, String unit) {
        TableLayout tables = hub.tablelayoutmain;
        for (int i = 1; i < tables.getChildCount(); i++) {
            TableRow row = (TableRow) tables.getChildAt(i);
            if (unit.equals(((TextView) row.getChildAt(1)).getText().toString())) return row;
        }
        throw new AssertionError(unit + " is not engaged");
    }

    /** The order's lines as the server now holds them. */
    static JSONArray order(String orderId) {
        try {
            // The order id is placed straight into the JSON body. Any server or parse failure is
            // rethrown as an AssertionError, so the calling test fails at that point.
            return new Service().ExecuteAnyQuery("{\"OrderID\":\"" + orderId + "\"}", "/Product/GetPreviousOrder").getJSONArray("dtOrder");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String amount(SaveBill bill, int row) {
        // Column 4 of a P No row holds that row's share of the net amount.
        return ((TextView) ((TableRow) bill.tablelayoutmain.getChildAt(row)).getChildAt(4)).getText().toString();
    }

}
