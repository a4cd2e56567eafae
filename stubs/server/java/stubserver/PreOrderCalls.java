// Stand-in for the club's server (pre-orders part), written for tests and manual runs.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class PreOrderCalls {
    static final String HISTORY = "SELECT PreOrderID, OrderDate, PreOrderType, PreOrderStatus FROM PreOrder WHERE PartyID = ?";

    static void register() {
        route("/Product/GetOrderHistoryForStart", "{\"Year\":\"\",\"Month\":\"\",\"Day\":\"\",\"dt\":[]}", b -> {
            // the app's date filter starts as the first of this month up to today
            LocalDate today = LocalDate.now();
            JsonObject r = ReportCalls.dateReply(today);
            r.add("dt", rows(HISTORY + " AND CAST(EntryDate AS DATE) BETWEEN ? AND ? ORDER BY EntryDate DESC",
                    EventCalls.num(b, "PartyID"), today.withDayOfMonth(1), today));
            return r;
        });

        route("/Product/GetOrderHistory", "{\"dt\":[]}", b -> {
            List<Object> params = new ArrayList<>(List.of(EventCalls.num(b, "PartyID")));
            String where = ReportCalls.conditions(text(b, "DateWhere"), params);
            return reply("dt", rows(HISTORY + where + " ORDER BY EntryDate DESC", params.toArray()));
        });

        route("/Product/PreOrder_Detail", "{\"dt\":[],\"dt1\":[]}", b -> {
            int id = EventCalls.num(b, "PreOrderID");
            JsonObject r = new JsonObject();
            r.add("dt", rows("SELECT PreOrderType, OrderDate, Male, Female, Child, ChildSmall, Description FROM PreOrder WHERE PreOrderID = ?", id));
            if (r.getAsJsonArray("dt").isEmpty()) throw new Fail("Pre Order not found");
            r.add("dt1", rows("SELECT CASE WHEN p.HalfQtyAllowed = 1 THEN 'True' ELSE 'False' END AS HalfQtyAllowed,"
                    + " p.ProductID, p.ProductCode, p.ProductName, p.ProductCategoryID AS CategoryID,"
                    + " c.ProductCategoryTitle, d.UnitPrice, d.Qty FROM PreOrderDetail d"
                    + " JOIN PreOrderProduct p ON p.ProductID = d.ProductID"
                    + " JOIN PreOrderCategory c ON c.ProductCategoryID = p.ProductCategoryID"
                    + " WHERE d.PreOrderID = ? ORDER BY d.PreOrderDetailID", id));
            return r;
        });

        route("/Product/LoadDepartment", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT PartyTypeID, PartyTypeTitle FROM PartyType ORDER BY PartyTypeTitle"));
        });

        route("/Product/GetEmailForPreOrder", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT AuthLevel, PartyName, Email FROM PreOrderApprover WHERE PreOrderType = ?"
                    + " ORDER BY AuthLevel", type(b)));
        });

        route("/Product/PreOrder_Save", "{}", b -> {
            String type = type(b);
            int department = EventCalls.numOrZero(b, "DepartmentID");
            if (type.equals("Department")
                    && row("SELECT PartyTypeID FROM PartyType WHERE PartyTypeID = ?", department) == null)
                throw new Fail("Please Select Department");
            if (type.equals("Self")) department = 0;
            int party = EventCalls.num(b, "PartyID");
            if (row("SELECT PartyID FROM Party WHERE PartyID = ?", party) == null) throw new Fail("Member not found");
            Timestamp from = ReportCalls.dateTime(text(b, "OrderDate"), "OrderDate");
            if (from == null) throw new Fail("Order Date and Time is required");
            Timestamp to = ReportCalls.dateTime(text(b, "OrderDateTo"), "OrderDateTo");
            if (to != null && to.before(from)) throw new Fail("Order Date To can't be before Order Date");
            int male = EventCalls.numOrZero(b, "Male"), female = EventCalls.numOrZero(b, "Female");
            int child = EventCalls.numOrZero(b, "Child"), childSmall = EventCalls.numOrZero(b, "ChildSmall");
            if (male < 0 || female < 0 || child < 0 || childSmall < 0) throw new Fail("Counts can't be negative");
            if (male + female + child == 0) throw new Fail("Please Enter Participants");
            if (text(b, "Description").trim().isEmpty()) throw new Fail("Description is required");
            JsonArray products = products(b);

            int id = insert("INSERT INTO PreOrder (PartyID, PreOrderType, DepartmentID, OrderDate, OrderDateTo, Male,"
                    + " Female, Child, ChildSmall, Description, MenuDescription, PreOrderDetail_Type, PreOrderStatus,"
                    + " EntryDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'Pending', LOCALTIMESTAMP)",
                    party, type, department, from, to, male, female, child, childSmall, text(b, "Description"),
                    text(b, "MenuDescription"), text(b, "PreOrderDetail_Type"));
            for (JsonElement e : products) {
                JsonObject p = e.getAsJsonObject();
                update("INSERT INTO PreOrderDetail (PreOrderID, ProductID, Qty, UnitPrice)"
                        + " SELECT ?, ProductID, ?, UnitPrice FROM PreOrderProduct WHERE ProductID = ?",
                        id, p.get("Qty").getAsDouble(), p.get("ProductID").getAsInt());
            }
            return new JsonObject();
        });

        route("/Product/GetPreOrderCategories", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT ProductCategoryID, ProductCategoryTitle FROM PreOrderCategory"
                    + " ORDER BY ProductCategoryID"));
        });

        route("/Product/GetPreOrderProducts", "{\"dt\":[]}", b -> {
            // CategoryID 0 is the app's "all products"
            int category = EventCalls.num(b, "CategoryID");
            return reply("dt", rows("SELECT p.ProductID, p.ProductCode, p.ProductName, p.ProductCategoryID AS CategoryID,"
                    + " c.ProductCategoryShortName, p.ProductType, p.UnitPrice,"
                    + " CASE WHEN p.HalfQtyAllowed = 1 THEN 'True' ELSE 'False' END AS HalfQtyAllowed"
                    + " FROM PreOrderProduct p JOIN PreOrderCategory c ON c.ProductCategoryID = p.ProductCategoryID"
                    + " WHERE ? = 0 OR p.ProductCategoryID = ? ORDER BY p.ProductCategoryID, p.ProductID",
                    category, category));
        });
    }

    static String type(JsonObject b) {
        String type = text(b, "PreOrderType");
        if (!type.equals("Self") && !type.equals("Department")) throw new Fail("Pre Order Type must be Self or Department");
        return type;
    }

    /**
     * The optional "ProductDetail": JSON text of [{ProductID, Qty, UnitPrice, Amount}] as the app's
     * Product.getJSONObjectforPre builds it (the current app does not send it). Rows without a
     * ProductID (the app's empty placeholder) are skipped. The price is the product's own.
     */
    static JsonArray products(JsonObject b) {
        JsonArray out = new JsonArray();
        String detail = text(b, "ProductDetail").trim();
        if (detail.isEmpty()) return out;
        for (JsonElement e : JsonParser.parseString(detail).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String id = p.has("ProductID") ? p.get("ProductID").getAsString().trim() : "";
            if (id.isEmpty()) continue;
            JsonObject known = row("SELECT ProductID FROM PreOrderProduct WHERE ProductID = ?", Integer.parseInt(id));
            if (known == null) throw new Fail("Product " + id + " not found");
            double qty = p.has("Qty") ? p.get("Qty").getAsDouble() : 0;
            if (qty <= 0) throw new Fail("Quantity of product " + id + " must be more than 0");
            JsonObject line = new JsonObject();
            line.addProperty("ProductID", Integer.parseInt(id));
            line.addProperty("Qty", qty);
            out.add(line);
        }
        return out;
    }
}
