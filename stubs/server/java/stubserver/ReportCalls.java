// Stand-in for the club's server (feedback and ledger part), written for tests and manual runs.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReportCalls {
    static final String[] RATINGS = {"FoodQuality", "ServiceQuality", "Cleanliness", "OrderAccuracy",
            "SpeedofService", "Value", "OverAllExperience"};

    static void register() {
        route("/Product/GetServingArea", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT ServingAreaID, ServingAreaTitle FROM ServingArea ORDER BY ServingAreaTitle"));
        });

        route("/Product/SaveFeedback", "{}", b -> {
            int area = EventCalls.numOrZero(b, "ServingAreaID");
            if (row("SELECT ServingAreaID FROM ServingArea WHERE ServingAreaID = ?", area) == null)
                throw new Fail("Please select a location");
            int party = EventCalls.num(b, "PartyID");
            if (row("SELECT PartyID FROM Party WHERE PartyID = ?", party) == null) throw new Fail("Member not found");
            java.sql.Timestamp visit = dateTime(text(b, "VisitDate"), "VisitDate");
            if (visit == null) throw new Fail("Please select the visit date");
            Object[] p = new Object[RATINGS.length + 4];
            p[0] = party;
            p[1] = area;
            p[2] = visit;
            for (int i = 0; i < RATINGS.length; i++) p[3 + i] = rating(b, RATINGS[i]);
            p[p.length - 1] = text(b, "Comments");
            update("INSERT INTO Feedback (PartyID, ServingAreaID, VisitDate, FoodQuality, ServiceQuality, Cleanliness,"
                    + " OrderAccuracy, SpeedofService, ValueForMoney, OverAllExperience, Comments, EntryDate)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, LOCALTIMESTAMP)", p);
            return new JsonObject();
        });

        route("/Product/GetBillHistoryForStart", "{\"Year\":\"\",\"Month\":\"\",\"Day\":\"\",\"dt\":[]}", b -> {
            // the app's date filter starts as the first of this month up to today
            LocalDate today = LocalDate.now();
            LocalDate from = today.withDayOfMonth(1), to = today;
            JsonObject r = dateReply(today);
            String type = text(b, "BillType");
            List<Object> params = new ArrayList<>();
            if (!type.isEmpty()) params.add(type);
            params.add(from);
            params.add(to);
            r.add("dt", bills(b, "",
                    (type.isEmpty() ? "" : " and gen_BillMaking.BillType=?")
                            + " and Convert(Date,BillTime)>=? and Convert(Date,BillTime)<=?",
                    " and Convert(Date,EventEntry.StartDate)>=? and Convert(Date,EventEntry.StartDate)<=?",
                    params, List.of(from, to)));
            return r;
        });

        route("/Product/GetBillHistory", "{\"dt\":[]}", b -> {
            JsonObject r = new JsonObject();
            List<Object> params = new ArrayList<>(), eventParams = new ArrayList<>();
            String billNo = conditions(text(b, "BillNo"), params);
            r.add("dt", bills(b, billNo, conditions(text(b, "WhereClause"), params),
                    conditions(text(b, "DateWhereEvent"), eventParams), params, eventParams));
            return r;
        });

        route("/Product/GetBillDetail",
                "{\"dt\":[],\"ServiceCharges\":\"\",\"PackingCharges\":\"\",\"ShaperCharges\":\"\",\"Description\":\"\"}",
                b -> {
            int id = EventCalls.num(b, "BillMakingID");
            JsonObject bill = row("SELECT ServiceCharges, PackingCharges, ShaperCharges,"
                    + " COALESCE(Description, '') AS Description FROM gen_BillMaking WHERE BillMakingID = ?", id);
            if (bill == null) throw new Fail("Bill not found");
            bill.add("dt", rows("SELECT Product, Quantity, ProductRate, NetAmount FROM gen_BillMakingDetail"
                    + " WHERE BillMakingID = ? ORDER BY BillMakingDetailID", id));
            return bill;
        });
    }

    /**
     * The member's bills, newest first. Event rows are the member's confirmed event joinings: their
     * BillMakingID is the EventEntryID and their bill number is the event name, as the app opens
     * them in the event details. A bill number search or another bill type leaves events out.
     */
    static JsonArray bills(JsonObject b, String billNo, String where, String eventWhere,
                           List<Object> whereParams, List<Object> eventParams) {
        int party = EventCalls.num(b, "PartyID");
        String type = text(b, "BillType");
        String sql = "SELECT BillMakingID, YearlyBillTypeWiseBillNo, BillTime, BillType, NetBill FROM (";
        String parts = "";
        List<Object> params = new ArrayList<>();
        if (!type.equals("Event")) {
            params.add(party);
            params.addAll(whereParams);
            parts += "SELECT BillMakingID, CAST(YearlyBillTypeWiseBillNo AS VARCHAR) AS YearlyBillTypeWiseBillNo,"
                    + " BillTime, BillType, NetBill,"
                    + " BillTime AS SortTime FROM gen_BillMaking WHERE PartyID = ?" + billNo + where;
        }
        if ((type.isEmpty() || type.equals("Event")) && billNo.isEmpty()) {
            params.add(party);
            params.addAll(eventParams);
            parts += (parts.isEmpty() ? "" : " UNION ALL ")
                    + "SELECT EventEntry.EventEntryID AS BillMakingID, EventEntry.EventName AS YearlyBillTypeWiseBillNo,"
                    + " EventEntry.StartDate AS BillTime, 'Event' AS BillType, EventJoining.TotalAmount AS NetBill,"
                    + " EventEntry.StartDate AS SortTime"
                    + " FROM EventJoining JOIN EventEntry ON EventEntry.EventEntryID = EventJoining.EventEntryID"
                    + " WHERE EventJoining.PartyID = ? AND EventJoining.Waiting = 0" + eventWhere;
        }
        if (parts.isEmpty()) return new JsonArray();
        return rows(sql + parts + ") AS Bills ORDER BY SortTime DESC", params.toArray());
    }

    /** The Year, Month and Day of {@code today}, which the app's history screens start their date filter from. */
    static JsonObject dateReply(LocalDate today) {
        JsonObject r = new JsonObject();
        r.addProperty("Year", String.valueOf(today.getYear()));
        r.addProperty("Month", String.valueOf(today.getMonthValue()));
        r.addProperty("Day", String.valueOf(today.getDayOfMonth()));
        return r;
    }

    /** One condition of the forms the app sends: " and <column><op>'<text>'" or " and <column>=<number>". */
    static final Pattern CONDITION = Pattern.compile("\\s*and\\s+(YearlyBillTypeWiseBillNo|gen_BillMaking\\.BillType"
            + "|Convert\\(Date,(?:BillTime|EventEntry\\.StartDate|EntryDate)\\))\\s*(=|>=|<=)\\s*(?:'([^']*)'|(\\d+))");
    static final DateTimeFormatter APP_DAY = DateTimeFormatter.ofPattern("d-MMM-yyyy", Locale.US);

    /**
     * Reads the app's WHERE fragment condition by condition and gives it back with each value as a
     * parameter, added to {@code params}. 'dd-MMM-yyyy' values become dates. Any other text is refused.
     */
    static String conditions(String fragment, List<Object> params) {
        Matcher m = CONDITION.matcher(fragment);
        StringBuilder out = new StringBuilder();
        int end = 0;
        while (m.find() && m.start() == end) {
            out.append(" and ").append(m.group(1)).append(m.group(2)).append('?');
            if (m.group(4) != null) params.add(Long.parseLong(m.group(4)));
            else if (!m.group(1).startsWith("Convert")) params.add(m.group(3));
            else try {
                params.add(LocalDate.parse(m.group(3), APP_DAY));
            } catch (DateTimeParseException e) {
                throw new Fail("Invalid date " + m.group(3));
            }
            end = m.end();
        }
        if (!fragment.substring(end).trim().isEmpty()) throw new Fail("Invalid filter");
        return out.toString();
    }

    /** The app's "dd-MMM-yyyy HH:mm" text, or null when empty. */
    static java.sql.Timestamp dateTime(String value, String key) {
        if (value.trim().isEmpty()) return null;
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
        f.setLenient(false);
        try {
            return new java.sql.Timestamp(f.parse(value.trim()).getTime());
        } catch (ParseException e) {
            throw new Fail(key + " must look like 05-Mar-2024 14:30, got \"" + value + "\"");
        }
    }

    /** A rating from 0 to 5 as the rating bar writes it ("4.0", "3.5"). An untouched bar may send "". */
    static double rating(JsonObject b, String key) {
        String v = text(b, key).trim();
        if (v.isEmpty()) return 0;
        double d;
        try {
            d = Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(key + " must be a number, got \"" + v + "\"");
        }
        if (d < 0 || d > 5) throw new Fail(key + " must be from 0 to 5");
        return d;
    }
}
