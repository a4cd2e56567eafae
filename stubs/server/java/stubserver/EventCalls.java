// Stand-in for the club's server (events, news and circulars part), written for tests and manual runs.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

final class EventCalls {
    static final String CLOSED = "Event Joining Booking Time is End";

    static void register() {
        route("/Product/GetUpcomingEvents", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT EventEntryID, EventName, StartDate AS EventTime, BookingEndTime, BookingStartTime"
                    + " FROM EventEntry WHERE CAST(StartDate AS DATE) >= CURRENT_DATE ORDER BY StartDate"));
        });

        route("/Product/EventJoining_CheckBookingEndTime", "{}", b -> {
            String closed = bookingClosed(event(b));
            if (!closed.isEmpty()) throw new Fail(closed);
            return new JsonObject();
        });

        route("/Product/GetEventDetails",
                "{\"Remaining\":\"\",\"dtEventMaster\":[],\"dtEventDetail\":[],\"dtEventJoining\":[]}", b -> {
            JsonObject ev = event(b);
            int id = num(b, "EventEntryID");
            JsonObject r = new JsonObject();
            r.addProperty("Remaining", String.valueOf(seats(ev) - taken(id, 0)));
            r.add("dtEventMaster", rows("SELECT CAST(StartDate AS DATE) AS EventDay, CAST(StartDate AS TIME) AS EventTime,"
                    + " BookingEndTime, APPParticipants, AdultsCharges, ChildrenCharges, GuestCharges, Description,"
                    + " MaxParticipantsBySinglePNo, ServiceChargesPercent, HideMenu"
                    + " FROM EventEntry WHERE EventEntryID = ?", id));
            r.add("dtEventDetail", rows("SELECT ProductName FROM EventEntryDetail WHERE EventEntryID = ?"
                    + " ORDER BY EventEntryDetailID", id));
            r.add("dtEventJoining", rows("SELECT Male, Female, Guest, Child, ChildSmall,"
                    + " CASE WHEN Waiting = 1 THEN '1' ELSE CAST(TotalAmount AS VARCHAR) END AS TotalAmount"
                    + " FROM EventJoining WHERE EventEntryID = ? AND PartyID = ?", id, num(b, "PartyId")));
            // the app still shows the details of a closed event when opened from the ledger
            r.addProperty("Error", bookingClosed(ev));
            return r;
        });

        route("/Product/EventJoining_Save", "{\"message\":\"\"}", b -> {
            JsonObject ev = event(b);
            int id = num(b, "EventEntryID");
            int party = party(b);
            String closed = bookingClosed(ev);
            if (!closed.isEmpty()) throw new Fail(closed);
            int male = num(b, "Male"), female = num(b, "Female"), guest = num(b, "Guest");
            int child = num(b, "Child"), childSmall = num(b, "ChildSmall");
            if (male < 0 || female < 0 || guest < 0 || child < 0 || childSmall < 0)
                throw new Fail("Counts can't be negative");
            int people = male + female + child;
            if (people == 0) throw new Fail("Please Enter No. of Male or Female or Child");
            if (guest > male + female) throw new Fail("Guest can't be greater than Total No of Male and Female");
            int max = val(ev, "MaxParticipantsBySinglePNo");
            if (max > 0 && people > max)
                throw new Fail("Max Participants are allowed " + max + ", but your participants are " + people
                        + ", So saving not allowed");

            int amount = val(ev, "AdultsCharges") * (male + female - guest) + val(ev, "GuestCharges") * guest
                    + val(ev, "ChildrenCharges") * child;
            int service = (int) Math.round(val(ev, "ServiceChargesPercent") / 100.0 * amount);
            boolean waiting = people > seats(ev) - taken(id, party);

            boolean update = row("SELECT EventJoiningID FROM EventJoining WHERE EventEntryID = ? AND PartyID = ?",
                    id, party) != null;
            if (update) {
                update("UPDATE EventJoining SET Male = ?, Female = ?, Guest = ?, Child = ?, ChildSmall = ?,"
                        + " ServiceChargesAmount = ?, TotalAmount = ?, Waiting = ?, EntryEmployeeID = ?,"
                        + " EntryDate = LOCALTIMESTAMP WHERE EventEntryID = ? AND PartyID = ?",
                        male, female, guest, child, childSmall, service, amount + service, waiting ? 1 : 0,
                        numOrZero(b, "EntryEmployeeID"), id, party);
            } else {
                update("INSERT INTO EventJoining (EventEntryID, PartyID, Male, Female, Guest, Child, ChildSmall,"
                        + " ServiceChargesAmount, TotalAmount, Waiting, EntryEmployeeID, EntryDate)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, LOCALTIMESTAMP)",
                        id, party, male, female, guest, child, childSmall, service, amount + service,
                        waiting ? 1 : 0, numOrZero(b, "EntryEmployeeID"));
            }
            JsonObject r = new JsonObject();
            r.addProperty("message", waiting
                    ? "Seats are full, your joining is on the waiting list"
                    : "Event Joining " + (update ? "Updated" : "Saved") + " Successfully, Total Amount " + (amount + service));
            return r;
        });

        route("/Product/EventJoining_Delete", "{\"message\":\"\"}", b -> {
            JsonObject ev = event(b);
            String closed = bookingClosed(ev);
            if (!closed.isEmpty()) throw new Fail(closed);
            if (update("DELETE FROM EventJoining WHERE EventEntryID = ? AND PartyID = ?",
                    num(b, "EventEntryID"), party(b)) == 0)
                throw new Fail("No Event Joining Entry found");
            JsonObject r = new JsonObject();
            r.addProperty("message", "Event Joining Entry Removed Successfully");
            return r;
        });

        route("/Product/GetUpcomingNews", "{\"dt\":[]}", b -> {
            return reply("dt", rows("SELECT NewsID AS EventEntryID, Title AS EventName,"
                    + " CASE WHEN NewsType = 'Circular' THEN 'Circular'"
                    + " ELSE FORMATDATETIME(NewsDate, 'dd-MMM-yyyy', 'en') END AS EventTime,"
                    + " '' AS BookingEndTime, '' AS BookingStartTime"
                    + " FROM News ORDER BY NewsDate DESC, NewsID"));
        });

        route("/Product/GetCircularDetails", "{\"dt\":[]}", b -> {
            int id = num(b, "CircularID");
            if (row("SELECT NewsID FROM News WHERE NewsID = ? AND NewsType = 'Circular'", id) == null)
                throw new Fail("Circular not found");
            JsonObject r = new JsonObject();
            r.add("dt", rows("SELECT CircularDetailID FROM CircularDetail WHERE NewsID = ? ORDER BY CircularDetailID", id));
            // the app cannot show a circular without pictures
            if (r.getAsJsonArray("dt").isEmpty()) throw new Fail("This circular has no pictures");
            return r;
        });

        route("/Product/GetCircularPic", "{\"CurrentPic\":\"\"}", b -> {
            JsonObject pic = row("SELECT PictureFile FROM CircularDetail WHERE CircularDetailID = ?",
                    num(b, "CircularDetailID"));
            if (pic == null) throw new Fail("Picture not found");
            Path file = Path.of(System.getProperty("stub.dir", "stubs/server"), "pictures",
                    pic.get("PictureFile").getAsString());
            if (!Files.isRegularFile(file)) throw new Fail("Picture file is missing");
            JsonObject r = new JsonObject();
            r.addProperty("CurrentPic", Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
            return r;
        });
    }

    /** The event named by EventEntryID, with its limits, charges and booking state. */
    static JsonObject event(JsonObject b) {
        JsonObject ev = row("SELECT APPParticipants, MaxParticipantsBySinglePNo, AdultsCharges, ChildrenCharges,"
                + " GuestCharges, ServiceChargesPercent,"
                + " CASE WHEN LOCALTIMESTAMP < BookingStartTime THEN 'before'"
                + " WHEN LOCALTIMESTAMP > BookingEndTime THEN 'after' ELSE '' END AS Booking"
                + " FROM EventEntry WHERE EventEntryID = ?", num(b, "EventEntryID"));
        if (ev == null) throw new Fail("Event not found");
        return ev;
    }

    static String bookingClosed(JsonObject ev) {
        switch (ev.get("Booking").getAsString()) {
            case "before": return "Event Joining Booking is not started yet";
            case "after": return CLOSED;
            default: return "";
        }
    }

    static int seats(JsonObject ev) {
        return val(ev, "APPParticipants");
    }

    /** Seats held by confirmed joinings of the event, leaving out those of the given party. */
    static int taken(int event, int exceptParty) {
        return Integer.parseInt(row("SELECT COALESCE(SUM(Male + Female + Child), 0) AS Taken FROM EventJoining"
                + " WHERE EventEntryID = ? AND Waiting = 0 AND PartyID <> ?", event, exceptParty)
                .get("Taken").getAsString());
    }

    static int party(JsonObject b) {
        int party = num(b, "PartyId");
        if (row("SELECT PartyID FROM Party WHERE PartyID = ?", party) == null) throw new Fail("Member not found");
        return party;
    }

    static int val(JsonObject row, String key) {
        return Integer.parseInt(row.get(key).getAsString());
    }

    /** A whole number sent as text. */
    static int num(JsonObject b, String key) {
        String v = text(b, key).trim();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(key + " must be a whole number, got \"" + v + "\"");
        }
    }

    static int numOrZero(JsonObject b, String key) {
        return text(b, key).trim().isEmpty() ? 0 : num(b, key);
    }
}
