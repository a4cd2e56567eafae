// Stand-in for the club's server (dashboard and ordering part: /Product/* calls for outlets, take away,
// dine-in tables, KOTs and bills), written for tests and manual runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.insert;
import static stubserver.StubServer.plain;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.row;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.text;
import static stubserver.StubServer.update;

class OrderCalls {

    /** Lines of an order, one per product and rate, quantities summed over all KOTs. */
    static final String ORDER_LINES = "SELECT p.ProductID AS \"ProductID\", p.ProductCode AS \"ProductCode\","
            + " p.ProductName AS \"ProductName\", p.CategoryID AS \"CategoryID\", d.ProductRate AS \"UnitPrice\","
            + " d.ProductRate AS \"ProductRate\", SUM(d.Quantity) AS \"Quantity\", SUM(d.Quantity) AS \"Qty\","
            + " p.HalfQtyAllowed AS \"HalfQtyAllowed\", ROUND(SUM(d.Quantity) * d.ProductRate, 0) AS \"NetAmount\""
            + " FROM SaleOrderDetail d JOIN Product p ON p.ProductID = d.ProductID WHERE d.OrderID = ?"
            + " GROUP BY p.ProductID, p.ProductCode, p.ProductName, p.CategoryID, d.ProductRate, p.HalfQtyAllowed"
            + " HAVING SUM(d.Quantity) <> 0 ORDER BY MIN(d.OrderDetailID)";

    /** Today's open take-away order of a member. */
    static final String OPEN_TAKE_AWAY = "SELECT OrderID AS \"OrderID\", OrderTime AS \"OrderTime\", TotalAmount AS \"TotalAmount\""
            + " FROM SaleOrder WHERE DineIn = '0' AND Status = 'Open' AND CAST(PartyID AS VARCHAR) = ?"
            + " AND CAST(OrderTime AS DATE) = CURRENT_DATE ORDER BY OrderID";

    static void register() {
        route("/Product/GetCloseBillType", "{\"dt\":[]}", b -> reply("dt",
                rows("SELECT BillType, Message FROM CloseBillType WHERE Closed = 1")));

        route("/Product/CheckTakeAwayTimeAndOrderExist", "{\"dt\":[],\"TotalOrders\":\"0\"}", b -> {
            JsonArray open = rows(OPEN_TAKE_AWAY, text(b, "PartyID"));
            JsonObject r = reply("dt", open);
            r.addProperty("TotalOrders", String.valueOf(open.size()));
            String hours = takeAwayHoursError();
            if (hours != null) r.addProperty("Error", hours);
            return r;
        });

        route("/Product/GetCategories", "{\"dt\":[]}", b -> reply("dt",
                rows("SELECT CategoryID, ProductCategoryShortName FROM ProductCategory WHERE DineIn = ? ORDER BY CategoryID",
                        text(b, "DineIn"))));

        // CategoryID "0" = all products of the outlet, sorted by category (the app starts a header at each change).
        route("/Product/GetProducts", "{\"dt\":[]}", b -> reply("dt",
                rows("SELECT p.ProductID, p.ProductCode, p.ProductName, p.CategoryID, c.ProductCategoryShortName,"
                                + " p.ProductType, p.UnitPrice, p.HalfQtyAllowed"
                                + " FROM Product p JOIN ProductCategory c ON c.CategoryID = p.CategoryID"
                                + " WHERE c.DineIn = ? AND (? = '0' OR CAST(p.CategoryID AS VARCHAR) = ?)"
                                + " ORDER BY c.CategoryID, p.ProductID",
                        text(b, "DineIn"), text(b, "CategoryID"), text(b, "CategoryID"))));

        route("/Product/SelectPartyCurrentTakeAwayOrder", "{\"dt\":[]}", b -> {
            JsonObject o = row(OPEN_TAKE_AWAY, text(b, "PartyID"));
            return reply("dt", o == null ? new JsonArray() : rows(ORDER_LINES, o.get("OrderID").getAsString()));
        });

        route("/Product/TakeAwayOtherChargesCalculate",
                "{\"ServiceChargesAmount\":\"\",\"ShaperChargesAmount\":\"\",\"PackingChargesAmount\":\"\"}", b -> {
            BigDecimal[] c = takeAwayCharges(lines(text(b, "ProductDetail")));
            JsonObject r = new JsonObject();
            r.addProperty("ServiceChargesAmount", plain(c[0]));
            r.addProperty("ShaperChargesAmount", plain(c[1]));
            r.addProperty("PackingChargesAmount", plain(c[2]));
            return r;
        });

        route("/Product/SaveKOT", "{\"Awaiting\":\"false\"}", OrderCalls::saveKot);

        route("/Product/GetPreviousOrder", "{\"dtOrder\":[]}", b -> {
            JsonObject o = order(b);
            return reply("dtOrder", rows(ORDER_LINES, o.get("OrderID").getAsString()));
        });

        route("/Product/CancelCompleteOrder", "{}", b -> {
            int n = update("UPDATE SaleOrder SET Status = 'Cancelled' WHERE DineIn = '0' AND Status = 'Open'"
                    + " AND CAST(PartyID AS VARCHAR) = ? AND CAST(OrderTime AS DATE) = CURRENT_DATE", text(b, "PartyID"));
            if (n == 0) throw new Fail("You have not sent any Take Away order today");
            return new JsonObject();
        });

        route("/Product/GetServingAreaUnit", "{\"dtServingArea\":[],\"dtServingUnit\":[],\"dtActiveTables\":[]}", b -> {
            JsonObject r = reply("dtServingArea",
                    rows("SELECT ServingAreaID, ServingAreaTitle FROM ServingArea ORDER BY ServingAreaID"));
            r.add("dtServingUnit", rows("SELECT ServingUnitID, ServingUnitTitle, ServingAreaID AS \"servingareaid\""
                    + " FROM ServingUnit ORDER BY ServingUnitID"));
            r.add("dtActiveTables", rows("SELECT a.ServingAreaTitle, u.ServingUnitTitle, p.PartyCode, p.PartyName,"
                    + " o.EntryEmployeeID, o.ServingAreaID, o.ServingUnitID, o.PartyID, o.NoOfPersons, o.OrderID"
                    + " FROM SaleOrder o JOIN ServingArea a ON a.ServingAreaID = o.ServingAreaID"
                    + " JOIN ServingUnit u ON u.ServingUnitID = o.ServingUnitID JOIN Party p ON p.PartyID = o.PartyID"
                    + " WHERE o.DineIn = '1' AND o.Status = 'Open' ORDER BY o.OrderID"));
            return r;
        });

        // A row means another employee already serves an open order on that unit.
        route("/Product/ServingUnitEngaged", "{\"dtOrder\":[]}", b -> reply("dtOrder",
                rows("SELECT e.EmployeeName FROM SaleOrder o JOIN Employee e ON e.EmployeeCode = o.EntryEmployeeID"
                                + " WHERE o.DineIn = '1' AND o.Status = 'Open' AND CAST(o.ServingAreaID AS VARCHAR) = ?"
                                + " AND CAST(o.ServingUnitID AS VARCHAR) = ? AND CAST(o.EntryEmployeeID AS VARCHAR) <> ?",
                        text(b, "ServingAreaID"), text(b, "ServingUnitID"), text(b, "EntryEmployeeID"))));

        route("/Product/GetPName", "{\"dt\":[]}", b -> {
            JsonArray dt = rows("SELECT CAST(PartyID AS VARCHAR) AS \"PartyId\", PartyName FROM Party WHERE PartyCode = ?",
                    text(b, "Pno").trim());
            if (dt.size() == 0) throw new Fail("Please Enter Valid P Number");
            return reply("dt", dt);
        });

        route("/Product/Select_PreviousOrderTotalAmount", "{\"GrossAmount\":\"0\"}", b -> {
            JsonObject o = order(b);
            JsonObject r = new JsonObject();
            r.addProperty("GrossAmount", plain(gross(rows(ORDER_LINES, o.get("OrderID").getAsString()))));
            return r;
        });

        // The member who opened the order first, then the extra P Nos with their multipliers.
        route("/Product/SelectDineInnPNodetail", "{\"dt\":[]}", b -> {
            JsonObject o = order(b);
            String id = o.get("OrderID").getAsString();
            return reply("dt", rows("SELECT PartyID, PartyCode, PartyName, Multiply FROM ("
                    + " SELECT p.PartyID, p.PartyCode, p.PartyName, '1' AS Multiply, 0 AS k"
                    + " FROM SaleOrder o JOIN Party p ON p.PartyID = o.PartyID WHERE o.OrderID = ?"
                    + " UNION ALL SELECT p.PartyID, p.PartyCode, p.PartyName, CAST(x.Multiply AS VARCHAR), 1"
                    + " FROM SaleOrderPNo x JOIN Party p ON p.PartyID = x.PartyID WHERE x.OrderID = ? AND x.PartyID <>"
                    + " (SELECT PartyID FROM SaleOrder WHERE OrderID = ?)) t ORDER BY k, PartyID", id, id, id));
        });

        route("/Product/SaveBill", "{}", OrderCalls::saveBill);
    }

    /** The open order named by OrderID, or else the open dine-in order on ServingAreaID/ServingUnitID. */
    static JsonObject order(JsonObject b) {
        JsonObject o;
        if (!text(b, "OrderID").isEmpty() && !text(b, "OrderID").equals("0")) {
            o = row("SELECT * FROM SaleOrder WHERE CAST(OrderID AS VARCHAR) = ?", text(b, "OrderID"));
            if (o == null) throw new Fail("Order not found");
        } else {
            o = row("SELECT * FROM SaleOrder WHERE DineIn = '1' AND Status = 'Open' AND CAST(ServingAreaID AS VARCHAR) = ?"
                    + " AND CAST(ServingUnitID AS VARCHAR) = ? ORDER BY OrderID", text(b, "ServingAreaID"), text(b, "ServingUnitID"));
            if (o == null) throw new Fail("No open order on this serving unit");
        }
        if (!o.get("Status").getAsString().equals("Open")) {
            throw new Fail("This order is already " + o.get("Status").getAsString().toLowerCase());
        }
        return o;
    }

    /** null inside the take-away hours, else the message the app expects. -Dstub.takeAwayHours=HH:mm-HH:mm overrides the seeded hours. */
    static String takeAwayHoursError() {
        String hours = System.getProperty("stub.takeAwayHours", setting("TakeAwayStartTime") + "-" + setting("TakeAwayEndTime"));
        String from = hours.substring(0, 5), to = hours.substring(6);
        LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
        if (!now.isBefore(LocalTime.parse(from)) && !now.isAfter(LocalTime.parse(to))) return null;
        return "Take Away is allowed between " + from + " and " + to;
    }

    static String setting(String name) {
        JsonObject s = row("SELECT SettingValue FROM Settings WHERE SettingName = ?", name);
        if (s == null) throw new Fail("Setting " + name + " is missing");
        return s.get("SettingValue").getAsString();
    }

    static BigDecimal num(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    /** The product lines of ProductDetail/PNoDetail: JSON array text inside a string (R8). */
    static JsonArray lines(String json) {
        if (json.trim().isEmpty()) return new JsonArray();
        JsonElement e = JsonParser.parseString(json);
        if (!e.isJsonArray()) throw new Fail("Invalid product detail");
        return e.getAsJsonArray();
    }

    static String field(JsonElement line, String key) {
        JsonElement v = line.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** Items total as the app counts it: each line rounded to a whole amount. */
    static BigDecimal itemsTotal(JsonArray lines) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonElement l : lines) {
            t = t.add(num(field(l, "Qty")).multiply(num(field(l, "UnitPrice"))).setScale(0, RoundingMode.HALF_UP));
        }
        return t;
    }

    /** [service, shaper (shopping bag), packing] charges of a take-away order. */
    static BigDecimal[] takeAwayCharges(JsonArray lines) {
        BigDecimal items = itemsTotal(lines), units = BigDecimal.ZERO;
        for (JsonElement l : lines) units = units.add(num(field(l, "Qty")).setScale(0, RoundingMode.CEILING));
        if (items.signum() == 0) return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal service = items.multiply(num(setting("TakeAwayServiceChargesPercent")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        return new BigDecimal[]{service, num(setting("TakeAwayShaperCharges")),
                units.multiply(num(setting("TakeAwayPackingChargesPerItem")))};
    }

    static BigDecimal gross(JsonArray orderLines) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonElement l : orderLines) t = t.add(num(field(l, "NetAmount")));
        return t;
    }

    /** Adds one KOT (the given lines) to an order; prices come from the menu. */
    static void addKot(int orderId, JsonArray lines) {
        JsonObject k = row("SELECT COALESCE(MAX(KOTNo), 0) + 1 AS \"k\" FROM SaleOrderDetail WHERE OrderID = ?", orderId);
        String kot = k.get("k").getAsString();
        for (JsonElement l : lines) {
            BigDecimal qty = num(field(l, "Qty"));
            if (qty.signum() == 0) continue;
            JsonObject p = row("SELECT UnitPrice FROM Product WHERE CAST(ProductID AS VARCHAR) = ?", field(l, "ProductID"));
            if (p == null) throw new Fail("Product " + field(l, "ProductCode") + " not found");
            update("INSERT INTO SaleOrderDetail (OrderID, KOTNo, ProductID, Quantity, ProductRate, Description)"
                            + " VALUES (?, ?, ?, ?, ?, ?)", orderId, kot, field(l, "ProductID"), qty,
                    num(p.get("UnitPrice").getAsString()), field(l, "Description"));
        }
    }

    /** Recomputes the stored total of an order: items (each line rounded) plus its charges. */
    static void updateTotal(int orderId) {
        JsonObject o = row("SELECT ServiceCharges, ShaperCharges, PackingCharges FROM SaleOrder WHERE OrderID = ?", orderId);
        BigDecimal charges = num(o.get("ServiceCharges").getAsString()).add(num(o.get("ShaperCharges").getAsString()))
                .add(num(o.get("PackingCharges").getAsString())).setScale(0, RoundingMode.HALF_UP);
        update("UPDATE SaleOrder SET TotalAmount = ? WHERE OrderID = ?",
                gross(rows(ORDER_LINES, orderId)).add(charges), orderId);
    }

    /**
     * Three shapes: TakeAwayCancel "1" replaces today's take-away order with the sent lines; RevisedKOT "1" adds
     * the sent lines (new items, or quantity changes from DineInEdit, negative for a decrease) to OrderID;
     * otherwise a new order (a take-away sent while one is open today replaces that one, as the app then sends
     * the whole order again).
     */
    static JsonObject saveKot(JsonObject b) {
        JsonArray lines = lines(text(b, "ProductDetail"));
        String dineIn = text(b, "DineIn");
        boolean awaiting = dineIn.equals("0") && takeAwayHoursError() != null;
        if (lines.size() == 0 && !text(b, "TakeAwayCancel").equals("1")) throw new Fail("Please Add Products First");
        int orderId;
        if (text(b, "TakeAwayCancel").equals("1") || (dineIn.equals("0") && !text(b, "RevisedKOT").equals("1"))) {
            JsonObject open = row(OPEN_TAKE_AWAY, text(b, "PartyID"));
            if (open == null && text(b, "TakeAwayCancel").equals("1")) throw new Fail("You have not sent any Take Away order today");
            if (open != null) {
                orderId = open.get("OrderID").getAsInt();
                update("DELETE FROM SaleOrderDetail WHERE OrderID = ?", orderId);
                if (lines.size() == 0) update("UPDATE SaleOrder SET Status = 'Cancelled' WHERE OrderID = ?", orderId);
            } else {
                orderId = newOrder(b);
            }
            update("UPDATE SaleOrder SET ServiceCharges = ?, ShaperCharges = ?, PackingCharges = ?, Awaiting = ? WHERE OrderID = ?",
                    num(text(b, "ServiceCharges")), num(text(b, "ShaperCharges")), num(text(b, "PackingCharges")),
                    awaiting, orderId);
        } else if (text(b, "RevisedKOT").equals("1")) {
            orderId = order(b).get("OrderID").getAsInt();
        } else {
            orderId = newOrder(b);
        }
        addKot(orderId, lines);
        updateTotal(orderId);
        JsonArray pnos = lines(text(b, "PNoDetail"));
        for (JsonElement p : pnos) {
            // The app puts the multiplier in "Amount" (PNodetail.Multiply is not set at KOT time).
            String multiply = field(p, "Multiply").isEmpty() ? field(p, "Amount") : field(p, "Multiply");
            String partyId = field(p, "PartyID");
            if (row("SELECT PartyID FROM SaleOrderPNo WHERE OrderID = ? AND CAST(PartyID AS VARCHAR) = ?", orderId, partyId) == null) {
                update("INSERT INTO SaleOrderPNo (OrderID, PartyID, Multiply) VALUES (?, ?, ?)", orderId, partyId,
                        multiply.isEmpty() ? 1 : num(multiply).intValue());
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("Awaiting", String.valueOf(awaiting));
        return r;
    }

    static int newOrder(JsonObject b) {
        String dineIn = text(b, "DineIn");
        if (row("SELECT PartyID FROM Party WHERE CAST(PartyID AS VARCHAR) = ?", text(b, "PartyID")) == null) {
            throw new Fail("Please Enter Valid P Number");
        }
        Object area = null, unit = null;
        if (dineIn.equals("1")) {
            if (text(b, "ServingAreaID").isEmpty() || text(b, "ServingUnitID").isEmpty()) throw new Fail("Please Select Serving Unit");
            area = text(b, "ServingAreaID");
            unit = text(b, "ServingUnitID");
        }
        return insert("INSERT INTO SaleOrder (OrderTime, DineIn, PartyID, ServingAreaID, ServingUnitID, NoOfPersons,"
                        + " EntryEmployeeID, LoginID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", LocalDateTime.now(), dineIn,
                text(b, "PartyID"), area, unit, num(text(b, "NoOfPersons")).intValue(),
                num(text(b, "EmployeeCode")).intValue(), text(b, "LoginId"));
    }

    /** Makes the bill of an open dine-in order from its lines and closes the order (the table is free again). */
    static JsonObject saveBill(JsonObject b) {
        JsonObject o = order(b);
        int orderId = o.get("OrderID").getAsInt();
        JsonArray orderLines = rows(ORDER_LINES, orderId);
        if (orderLines.size() == 0) throw new Fail("This order has no items");
        BigDecimal gross = gross(orderLines);
        // Service charges as the app shows them: the percent of the gross, rounded to a whole amount.
        BigDecimal percent = num(text(b, "ServiceChargeP"));
        BigDecimal service = gross.multiply(percent).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP);
        String billType = text(b, "BillType");
        if (billType.isEmpty()) {
            String[] types = {"TakeAway", "DineInn", "Auditorium", "Auditorium", "Bakery", "DineInn"};
            billType = types[Integer.parseInt(o.get("DineIn").getAsString())];
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject no = row("SELECT COALESCE(MAX(YearlyBillTypeWiseBillNo), 0) + 1 AS \"n\" FROM gen_BillMaking"
                + " WHERE BillType = ? AND YEAR(BillTime) = ?", billType, now.getYear());
        int billId = insert("INSERT INTO gen_BillMaking (YearlyBillTypeWiseBillNo, BillTime, BillType, PartyID, OrderID,"
                        + " GrossAmount, ServiceChargesPercent, ServiceCharges, PackingCharges, ShaperCharges, NetBill, Description,"
                        + " ServingAreaID, ServingUnitID, EmployeeCode, BillPrint) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                no.get("n").getAsString(), now, billType, o.get("PartyID").getAsString(), orderId, gross, percent, service,
                num(o.get("PackingCharges").getAsString()), num(o.get("ShaperCharges").getAsString()),
                gross.add(service), text(b, "Remarks"), o.get("ServingAreaID").getAsString().isEmpty() ? null : o.get("ServingAreaID").getAsString(),
                o.get("ServingUnitID").getAsString().isEmpty() ? null : o.get("ServingUnitID").getAsString(),
                num(text(b, "EmployeeCode")).intValue(), text(b, "BillPrint").equals("1"));
        for (JsonElement l : orderLines) {
            update("INSERT INTO gen_BillMakingDetail (BillMakingID, ProductID, Product, Quantity, ProductRate, NetAmount)"
                            + " VALUES (?, ?, ?, ?, ?, ?)", billId, field(l, "ProductID"), field(l, "ProductName"),
                    num(field(l, "Quantity")), num(field(l, "ProductRate")), num(field(l, "NetAmount")));
        }
        for (JsonElement p : lines(text(b, "PNoDetail"))) {
            update("INSERT INTO gen_BillMakingPNo (BillMakingID, PartyID, Multiply, Amount) VALUES (?, ?, ?, ?)", billId,
                    field(p, "PartyID"), field(p, "Multiply").isEmpty() ? 1 : num(field(p, "Multiply")).intValue(),
                    num(field(p, "Amount")));
        }
        update("UPDATE SaleOrder SET Status = 'Billed' WHERE OrderID = ?", orderId);
        return new JsonObject();
    }
}
