/*
 * Adds events with a reminder to the device calendar and deletes events by title, through the
 * calendar content provider URIs. Events go into an app-owned calendar found by its display name.
 * getOrCreateCalendarId looks that calendar up first, and only if it is absent inserts one as a
 * sync adapter and looks it up again. Nothing here checks the calendar permissions, so a provider
 * call without them throws SecurityException.
 */
package app.util2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.TimeZone;

public class CalendarHelper {
    /**
     * These are the calendars, events and reminders tables of the calendar provider.
     * calendarDisplayName is the lookup key in queryCalendarId, so changing it makes an existing
     * calendar unfindable and causes a new one to be created.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String calendarTitle = "易房SaaS";
    private static String accountEmail = "BOOHEE@boohee.com";
    private static String accountPackage = "com.android.boohee";
    private static String calendarDisplayName = "易房SaaS";

    /**
     * The provider accepts calendar inserts only from a sync adapter. That is why the insert URI
     * carries caller_is_syncadapter=true together with the same account name and type as the
     * values. Returns the new row id, or -1 when the insert returns null.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put("name", calendarTitle);
        values.put("account_name", accountEmail);
        values.put("account_type", accountPackage);
        values.put("calendar_displayName", calendarDisplayName);
        values.put("visible", Integer.valueOf(1));
        values.put("calendar_color", Integer.valueOf(Color.BLUE));
        values.put("calendar_access_level", Integer.valueOf(700));
        values.put("sync_events", Integer.valueOf(1));
        values.put("calendar_timezone", timeZone.getID());
        values.put("ownerAccount", accountEmail);
        values.put("canOrganizerRespond", Integer.valueOf(0));
        Uri calendarUri = Uri.parse(calendarsUri).buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", accountEmail).appendQueryParameter("account_type", accountPackage).build();
        Uri result = context.getContentResolver().insert(calendarUri, values);
        return result == null ? -1L : ContentUris.parseId(result);
    }

    /**
     * Requires API 24 because android.icu.util.Calendar does. Start and end are both reminderTime,
     * since the trip through Calendar leaves the millisecond value unchanged, so the event has
     * zero length. The time zone is fixed to Asia/Shanghai whatever the device zone is, and
     * previousDate becomes the reminder's lead time in minutes. The method returns silently on a
     * null context, a missing calendar or a failed event insert.
     */
    @RequiresApi(api = 24)
    public static void addCalendarEvent(Context context, String title, String description, long reminderTime, int previousDate) {
        if (context == null) {
            return;
        }
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return;
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(reminderTime);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(start);
        long end = mCalendar.getTime().getTime();
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", Integer.valueOf(calId));
        event.put("dtstart", Long.valueOf(start));
        event.put("dtend", Long.valueOf(end));
        event.put("hasAlarm", 1);
        event.put("eventTimezone", "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
        if (newEvent == null) {
            return;
        }
        ContentValues reminders = new ContentValues();
        // The reminder is tied to the event through the row id parsed from the URI the event
        // insert returned. hasAlarm was set on the event above.
        reminders.put("event_id", Long.valueOf(ContentUris.parseId(newEvent)));
        reminders.put("minutes", Integer.valueOf(previousDate));
        reminders.put("method", 1);
        Uri newReminder = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
        if (newReminder == null) {
        }
    }

    /**
     * After creating the calendar, this queries again rather than returning createdId, so the id
     * returned is always the one found by display name. -1 means the calendar could be neither
     * found nor created.
     */
    private static int getOrCreateCalendarId(Context context) {
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        }
        long createdId = createCalendar(context);
        if (createdId < 0) {
            return -1;
        }
        return queryCalendarId(context);
    }

    /**
     * Scans every calendar with no selection and returns the _id of the first whose display name
     * matches, or -1 if none matches or the query returns null. The finally block closes the
     * cursor on every return path.
     */
    private static int queryCalendarId(Context context) {
        Uri calendar = Uri.parse(calendarsUri);
        Cursor calendarCursor = context.getContentResolver().query(calendar, null, null, null, null);
        if (calendarCursor == null) {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            return -1;
        }
        try {
            if (calendarCursor.getCount() > 0) {
                while (calendarCursor.moveToNext()) {
                    String name = calendarCursor.getString(calendarCursor.getColumnIndex("calendar_displayName"));
                    if (calendarDisplayName.equals(name)) {
                        return calendarCursor.getInt(calendarCursor.getColumnIndex("_id"));
                    }
                }
            }
            return -1;
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
    }

    /**
     * Scans every event in the provider, across all calendars, and deletes each one whose title
     * equals the argument, addressing it by its _id appended to the events URI. An empty or null
     * title deletes nothing. A delete that returns -1 ends the scan early.
     */
    public static void deleteEventsByTitle(Context context, String title) {
        if (context == null) {
            return;
        }
        Uri eventUri = Uri.parse(eventsUri);
        Cursor eventCursor = context.getContentResolver().query(eventUri, null, null, null, null);
        if (eventCursor == null) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            return;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
            return;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
}
