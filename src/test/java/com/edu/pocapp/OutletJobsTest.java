/*
 * Tests member outlet orders and the employee's bowling and bar orders through Robolectric. Each
 * test logs in and picks a dashboard tile by position. Member tests go from the tile through
 * categories, products and review, then check totals on screen and, after a change, the lines the
 * server stored. member() sets up the employee path, and saveReview() confirms a save and checks
 * that no screen follows it. One test starts a second server process whose take-away hours exclude
 * the present time, and another points General.CurrentServer at a server that cannot be reached.
 */
package com.edu.pocapp;

import static com.edu.pocapp.ClubTestSupport.item;
import static com.edu.pocapp.ClubTestSupport.press;
import static com.edu.pocapp.ClubTestSupport.next;
import static com.edu.pocapp.ClubTestSupport.nextWhenStarted;
import static com.edu.pocapp.ClubTestSupport.waitForAlert;
import static com.edu.pocapp.ClubTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Member outlets (P Nos 1101, 1102, 1103 of 20-orders.sql) and the employee's bowling and bar orders. */
@RunWith(RobolectricTestRunner.class)
public class OutletJobsTest {

    @Test
    public void takeAwayOrderIsSavedAndReloadedTheSameDay() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1101", "1234");
        // For a member, tile 0 is take-away.
        tile(dashboard, 0);
        CategoryActivity categories = nextWhenStarted(dashboard, CategoryActivity.class);
        item(categories.rvmain, 0).performClick(); // BBQ
        TakeAway products = next(categories, TakeAway.class);
        View tikka = item(products.rvmain, 0);
        ((EditText) tikka.findViewById(R.id.etqty)).setText("."); // a lone point counts as nothing
        tikka.findViewById(R.id.btnplus).performClick();
        tikka.findViewById(R.id.btnplus).performClick();
        products.btn_save_order.performClick();
        ReviewOrderActivity review = next(products, ReviewOrderActivity.class);
        // The 45 service charge is 5% of the 900 item total, and the shopping bag and packing
        // charges add 20 each.
        waitUntil(() -> "Total: 985".equals(review.tv_totalprice.getText().toString())); // 900 + 45 + 20 + 20
        assertEquals("Service Charges: 45.0", review.tv_servicecharges.getText().toString());
        assertEquals("Shopping Bag Charges: 20.0", review.tv_shapercharges.getText().toString());
        assertEquals("Packing Charges: 20.0", review.tv_packingcharges.getText().toString());
        saveReview(review);

        // A new visit starts with an empty selection, so the total below comes from the reloaded order.
        Dashboard secondVisit = ClubTestSupport.loginToDashboard("Pnobased", "1101", "1234");
        tile(secondVisit, 0);
        CategoryActivity again = nextWhenStarted(secondVisit, CategoryActivity.class);
        // Reopening the categories the same day loads the saved order, and its 900 total counts
        // the items without charges.
        waitUntil(() -> "Total: 900".equals(again.tv_totalprice.getText().toString()));
        assertEquals("Chicken Tikka", General.CurrentSelectedProducts.get(0).GetProductName());
        assertEquals(View.VISIBLE, again.btn_save_order.getVisibility());
    }

    @Test
    public void takeAwayOrderIsChangedThenCancelled() throws Exception {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1102", "1234");
        tile(dashboard, 1);
        // Tile 1 opens the member's take-away order of today, so it can be changed or cancelled.
        CancelTakeAwayOrderActivity order = nextWhenStarted(dashboard, CancelTakeAwayOrderActivity.class);
        // The 49 service charge is 5% of the 980 item total.
        waitUntil(() -> "Total: 1079".equals(order.tv_totalprice.getText().toString())); // 980 + 49 + 20 + 30
        ((EditText) item(order.rvmain, 1).findViewById(R.id.etqty)).setText("3"); // Soft Drink 1 -> 3
        // Editing a quantity clears the charges, which are computed again only when this label is
        // tapped.
        assertEquals("Click to Calculate", order.tv_servicecharges.getText().toString());
        order.tv_servicecharges.performClick();
        // Raising the soft drink from 1 to 3 adds 160, bringing the items to 1140. The service
        // charge of 57 is 5% of that, and packing rises from 30 to 50.
        waitUntil(() -> "Total: 1267".equals(order.tv_totalprice.getText().toString())); // 1140 + 57 + 20 + 50
        order.btn_update_order.performClick();
        press(waitForAlert("Update Successfully"));
        JSONArray lines = new Service().ExecuteAnyQuery("{\"PartyID\":\"" + General.arrayListLogin.get(0).getPartyId() + "\"}",
                "/Product/SelectPartyCurrentTakeAwayOrder").getJSONArray("dt");
        assertEquals(3, lines.getJSONObject(1).getDouble("Qty"), 0);

        tile(dashboard, 1);
        CancelTakeAwayOrderActivity reopened = nextWhenStarted(dashboard, CancelTakeAwayOrderActivity.class);
        // Reopening shows the updated total, which proves the update was stored.
        waitUntil(() -> "Total: 1267".equals(reopened.tv_totalprice.getText().toString()));
        reopened.btn_cancel_order.performClick();
        press(waitForAlert("Order Cancelled Successfully"));
        tile(dashboard, 1);
        // After the cancel, the tile answers with this alert and opens nothing.
        waitForAlert("Your have not sent any Take Away order today.");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void auditoriumOrderIsSaved() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1103", "1234");
        tile(dashboard, 2);
        CategoryActivity categories = next(dashboard, CategoryActivity.class);
        item(categories.rvmain, 0).performClick(); // Snacks
        TakeAway products = next(categories, TakeAway.class);
        item(products.rvmain, 0).findViewById(R.id.btnplus).performClick(); // Club Sandwich
        products.btn_save_order.performClick();
        ReviewOrderActivity review = next(products, ReviewOrderActivity.class);
        assertEquals("Total: 350", review.tv_totalprice.getText().toString());
        // The auditorium review hides the service charge line, so the 350 total carries no service
        // charge.
        assertEquals(View.GONE, review.tv_servicecharges.getVisibility());
        saveReview(review);
    }

    @Test
    public void bakeryMenuIsBrowsedWithoutSaving() {
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1103", "1234");
        tile(dashboard, 3);
        CategoryActivity categories = next(dashboard, CategoryActivity.class);
        // Bakery is browse-only, so its save and cancel buttons stay hidden at every step.
        assertEquals(View.GONE, categories.btn_save_order.getVisibility());
        item(categories.rvmain, 0).performClick(); // Cakes
        TakeAway products = next(categories, TakeAway.class);
        assertEquals("701. Chocolate Cake (1 lb)", ((TextView) item(products.rvmain, 0).findViewById(R.id.list_item)).getText().toString());
        assertEquals(View.INVISIBLE, products.btn_save_order.getVisibility());
        assertEquals(View.INVISIBLE, products.btn_cancel_order.getVisibility());

        // with the server out of reach the menu stays empty, and a search there changes nothing
        General.CurrentServer = ClubTestSupport.noServer();
        item(categories.rvmain, 0).performClick();
        TakeAway offline = next(categories, TakeAway.class);
        ClubTestSupport.waitForAlertTitled("Error");
        offline.searchBox.setText("cake");
        // A search on the empty list must not create an adapter.
        assertNull(offline.rvmain.getAdapter());
    }

    @Test
    public void bowlingOrderIsSavedForAMember() {
        PNoForBowlingActivity member = member(1);
        member.btn_proceed.performClick();
        TakeAway products = nextWhenStarted(member, TakeAway.class);
        // The bowling path skips categories and lists all products at once.
        assertEquals("All Products", ((TextView) products.findViewById(R.id.tvmaintitle)).getText().toString());
        item(products.rvmain, 0).findViewById(R.id.btnplus).performClick(); // Bowling Game
        products.btn_save_order.performClick();
        saveReview(next(products, ReviewOrderActivity.class));
        // After saving, the P No screen still shows the member found for 1103.
        assertEquals("Farhan Aziz", member.tvpname.getText().toString());
    }

    @Test
    public void barOrderIsSavedForAMember() {
        PNoForBowlingActivity member = member(2);
        // On tile 2 the button names the bar, and that path goes through categories.
        assertEquals("Proceed To Bar", member.btn_proceed.getText().toString());
        member.btn_proceed.performClick();
        CategoryActivity categories = nextWhenStarted(member, CategoryActivity.class);
        item(categories.rvmain, 0).performClick(); // Juices
        TakeAway products = next(categories, TakeAway.class);
        item(products.rvmain, 0).findViewById(R.id.btnplus).performClick(); // Fresh Orange Juice
        products.btn_save_order.performClick();
        saveReview(next(products, ReviewOrderActivity.class));
    }

    @Test
    public void unknownPNoIsRefusedForBowling() {
        PNoForBowlingActivity member = member(1);
        member.etpno.setText("9999");
        member.ivsearch.performClick();
        waitForAlert("Please Enter Valid P Number");
        assertEquals("", member.tvpname.getText().toString());
    }

    @Test
    public void takeAwayOutsideHoursGoesToTheAwaitingList() throws Exception {
        // a second stand-in whose take-away hours (from 23:59 to 00:00) never include the time now
        int port = Integer.parseInt(System.getProperty("stub.port", "18082")) + 1;
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dstub.port=" + port,
                "-Dstub.takeAwayHours=23:59-00:00", "-cp", System.getProperty("surefire.test.class.path"),
                "stubserver.StubServer").inheritIO().start();
        try {
            // The fourth argument sends this login to the second server.
            Dashboard dashboard = ClubTestSupport.loginToDashboard("Pnobased", "1101", "1234", "http://127.0.0.1:" + port);
            tile(dashboard, 0);
            CategoryActivity categories = nextWhenStarted(dashboard, CategoryActivity.class);
            item(categories.rvmain, 0).performClick();
            TakeAway products = next(categories, TakeAway.class);
            item(products.rvmain, 0).findViewById(R.id.btnplus).performClick();
            products.btn_save_order.performClick();
            ReviewOrderActivity review = next(products, ReviewOrderActivity.class);
            review.btn_save_order.performClick();
            press(ShadowAlertDialog.getLatestAlertDialog());
            // Outside take-away hours the saved order is placed on the awaiting list instead of
            // getting the usual success message.
            waitForAlert("Your Order is in Awaiting List");
        } finally {
            // destroy() runs even when a step fails, so the extra process never outlives the test.
            server.destroy();
        }
    }

    /** Logs "waiter" in, opens the Bowling (1) or Bar (2) tile and enters P No 1103. */
    private static PNoForBowlingActivity member(int tile) {
        // The employee logs in by user name. The member's P No is entered here but not yet
        // searched.
        Dashboard dashboard = ClubTestSupport.loginToDashboard("Loginbased", "waiter", "1234");
        tile(dashboard, tile);
        PNoForBowlingActivity member = next(dashboard, PNoForBowlingActivity.class);
        member.etpno.setText("1103");
        return member;
    }

    private static void tile(Dashboard dashboard, int position) {
        // Tile positions depend on the dashboard of the user who is logged in.
        item(dashboard.findViewById(R.id.rvmain), position).performClick();
    }

    private static void saveReview(ReviewOrderActivity review) {
        review.btn_save_order.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog());
        press(waitForAlert("Your Order Save Successfully"));
        // Unlike the dine-in save, an outlet save starts no new screen.
        assertNull(shadowOf(review).getNextStartedActivity());
    }
}
