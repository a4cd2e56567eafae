/*
 * Holds one event record: ID, name, event time, and booking start and end times. All are strings,
 * exposed through getters with no parsing or checks.
 */
package com.edu.pocapp;

public class EventItem {
    private String EventID;
    private String EventName;
    private String EventTime;
    private String BookingEndTime;
    private String BookingStartTime;

    /**
     * The booking end time comes before the start time in the parameters, so callers must pass
     * them in that order.
     */
    public EventItem(String eventID, String eventName, String eventTime, String bookingEndTime, String bookingStartTime) {
        EventID = eventID;
        EventName = eventName;
        EventTime = eventTime;
        BookingEndTime = bookingEndTime;
        BookingStartTime = bookingStartTime;
    }

    public String GetEventID() {
        return EventID;
    }

    public String GetEventName() {
        return EventName;
    }

    public String GetEventTime() {
        return EventTime;
    }

    public String GetBookingEndTime() {
        return BookingEndTime;
    }

    public String GetBookingStartTime() {
        return BookingStartTime;
    }


}
