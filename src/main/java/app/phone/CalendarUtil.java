package app.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import app.event2.CalendarEvent;

/**
 * Writes events into the user's calendar through the system calendar provider. Needs the
 * calendar permissions; callers ask for them first.
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * Adds the event, with a reminder at its alert time, to the first visible calendar the user
     * can write to. The callback gets onSuccess(1) for a new event, onSuccess(0) when an event
     * with the same title and start time is already there, and onFailure otherwise (no writable
     * calendar, refused permission, provider failure).
     */
    public static void addEvent(Context context, CalendarEvent event, CalendarSubscribe.ResultCallback callback) {
        if (context == null || event == null) {
            if (callback != null) {
                callback.onFailure("no context or event");
            }
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findWritableCalendar(resolver);
            if (calendarId < 0) {
                if (callback != null) {
                    callback.onFailure("no writable calendar");
                }
                return;
            }
            if (hasEvent(resolver, calendarId, event)) {
                if (callback != null) {
                    callback.onSuccess(0);
                }
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
            values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
            values.put(CalendarContract.Events.DTSTART, event.getStartTime());
            values.put(CalendarContract.Events.DTEND, event.getEndTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                if (callback != null) {
                    callback.onFailure("insert failed");
                }
                return;
            }
            long eventId = ContentUris.parseId(uri);
            // The reminder is given as minutes before the start, e.g. start 10:00 and alert 9:45
            // give 15.
            long minutes = Math.max(0L, (event.getStartTime() - event.getAlertTime()) / 60000L);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            if (callback != null) {
                callback.onSuccess(1);
            }
        } catch (RuntimeException e) {
            // SecurityException without the permission, IllegalArgumentException from a provider
            // that refuses the values.
            if (callback != null) {
                callback.onFailure(String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * True when the user's calendars hold an event with this title (not deleted). False without
     * the calendar permission.
     */
    public static boolean hasCalendarEvent(Context context, String title) {
        if (context == null || title == null || title.isEmpty()) {
            return false;
        }
        String[] projection = {CalendarContract.Events._ID};
        String selection = CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DELETED + " = 0";
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                selection, new String[]{title}, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Deletes the events with this title from the user's calendars; the number deleted, 0 when
     * there were none, -1 when the provider refused (no permission).
     */
    public static long deleteCalendarEvent(Context context, String title) {
        if (context == null || title == null || title.isEmpty()) {
            return 0;
        }
        try {
            return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The id of the primary visible calendar the user may write to, else of any such calendar;
     * -1 when there is none.
     */
    private static long findWritableCalendar(ContentResolver resolver) {
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY};
        String selection = CalendarContract.Calendars.VISIBLE + " = ? AND "
                + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?";
        String[] args = {"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        long found = -1;
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, args, null)) {
            if (cursor == null) {
                return -1;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (cursor.getInt(1) == 1) {
                    return id;
                }
                if (found < 0) {
                    found = id;
                }
            }
        }
        return found;
    }

    private static boolean hasEvent(ContentResolver resolver, long calendarId, CalendarEvent event) {
        String[] projection = {CalendarContract.Events._ID};
        String selection = CalendarContract.Events.CALENDAR_ID + " = ? AND "
                + CalendarContract.Events.TITLE + " = ? AND "
                + CalendarContract.Events.DTSTART + " = ? AND "
                + CalendarContract.Events.DELETED + " = 0";
        String[] args = {String.valueOf(calendarId), String.valueOf(event.getTitle()),
                String.valueOf(event.getStartTime())};
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, args, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }
}
