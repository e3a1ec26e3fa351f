/*
 * Keeps appointments in memory, sorted by publishTime in seconds (compared with
 * currentTimeMillis/1000) and mirrored in AppointmentDao. nextPublishTime holds the earliest due
 * time. addAppointment validates incoming JSON and inserts new entries. runCheck asks the server
 * for fresh data and handles entries whose time has passed: installed ones are reported and
 * deleted, others get a reminder code or are persisted and marked handled. A refresh response is
 * merged back, updating entries the server still lists and dropping the rest. After construction
 * every list change happens under the list's monitor, and outcomes go out as sendPingback codes.
 */
package com.norvabex.ads.widget;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.analytics.PingbackSender;
import ads.util.CompressUtils;
import app.net2.CupidHttpResponse;
import app.net2.HttpRequest2;

class AppointmentManager {
    private final LinkedList<Appointment> appointments;
    private final AppointmentDao dao;

    /**
     * Earliest publishTime in the list in seconds, Long.MAX_VALUE when the list is empty.
     */
    private long nextPublishTime = Long.MAX_VALUE;
    /**
     * elapsedRealtime of the last successful refresh; 0 means none yet, or the last response
     * failed or was not code "200".
     */
    private long lastRefreshTime = 0;

    /**
     * Lets only one runCheck proceed at a time; callers arriving meanwhile return at once.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * 30 * 60 * 1000 = 1,800,000 ms by default, replaced by the "arft" value of a successful
     * refresh response.
     */
    private int refreshIntervalMs = 30 * 60 * 1000;

    /**
     * Loads from the database; the rows come back sorted ascending, so the first one gives
     * nextPublishTime.
     */
    private AppointmentManager() {
        dao = new AppointmentDao();
        appointments = dao.queryAppointments();
        if (appointments != null && !appointments.isEmpty()) {
            nextPublishTime = appointments.getFirst().publishTime;
        }
        Logger.log("appoint init(): " + nextPublishTime);
    }

    private static volatile AppointmentManager instance;

    static AppointmentManager getInstance() {
        if (instance == null) {
            synchronized (AppointmentManager.class) {
                if (instance == null) {
                    instance = new AppointmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in order, and the first failure picks the pingback code: unparsable JSON -4,
     * empty tunnel -2, empty resource id -1, publishTime of 0 or less -3. A duplicate resource id
     * is ignored with no pingback; success sends 0.
     */
    void addAppointment(String data) {
        Logger.log("appointment:" + data);

        Appointment appointment = parseAppointment(data);
        if (appointment == null) {
            sendPingback(-4, null);
            return;
        }
        if (TextUtils.isEmpty(appointment.tunnel)) {
            sendPingback(-2, null);
            return;
        }
        if (TextUtils.isEmpty(appointment.apkResourceId)) {
            sendPingback(-1, appointment.tunnel);
            return;
        }
        if (appointment.publishTime <= 0) {
            sendPingback(-3, appointment.tunnel);
            return;
        }

        // The duplicate check, in-memory insert and database write share one lock, so two adds
        // with the same id cannot both get in.
        synchronized (appointments) {
            for (Appointment item : appointments) {
                if (TextUtils.equals(item.apkResourceId, appointment.apkResourceId)) {
                    Logger.log("appoint has repeat");
                    return;
                }
            }

            // sortByDate
            insertSorted(appointment);
            dao.insertAppointment(appointment);
        }

        sendPingback(0, appointment.tunnel);
    }

    /**
     * Relies on nextPublishTime being the first element's time. An empty list has nextPublishTime
     * Long.MAX_VALUE, so the first branch runs and getLast is never reached on it. Example: times
     * [100, 200, 300] and a new 250 pass the first two checks, and the scan stops at 300, steps
     * back and inserts, giving [100, 200, 250, 300]. Equal times go after existing ones.
     */
    private void insertSorted(Appointment appointment) {
        if (appointment.publishTime <= nextPublishTime) {
            appointments.addFirst(appointment);
            nextPublishTime = Math.min(nextPublishTime, appointment.publishTime);
        } else if (appointment.publishTime >= appointments.getLast().publishTime) {
            appointments.addLast(appointment);
        } else {
            ListIterator<Appointment> iterator = appointments.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().publishTime > appointment.publishTime) {
                    iterator.previous();
                    iterator.add(appointment);
                    break;
                }
            }
        }
    }

    /**
     * The flag is cleared after processAppointments returns, ready for the next check.
     */
    void runCheck(boolean immediately) {
        if (!refreshing.compareAndSet(false, true)) {
            Logger.log("appoint running.");
            return;
        }

        processAppointments(immediately);
        refreshing.set(false);
    }

    /**
     * Skips the request while the last successful refresh is within refreshIntervalMs of
     * elapsedRealtime; the response is handled by onRefreshResponse.
     */
    private void requestRefresh() {
        if (SystemClock.elapsedRealtime() - lastRefreshTime < refreshIntervalMs) {
            Logger.log(" appoint no refreshData ");
            return;
        }

        HttpRequest2.newBuilder().url(buildRefreshUrl())
                .method("GET")
                .timeouts(new int[]{10000, 20000})
                .callback(this::onRefreshResponse)
                .build()
                .executeRequest();
    }

    /**
     * Status 0 counts as success here; the refresh time is set before parsing, and
     * parseRefreshResponse resets it to 0 if the body's code is not "200".
     */
    private void onRefreshResponse(CupidHttpResponse response) {
        if (response.status == 0) {
            Logger.log("appoint refresh: " + response);
            lastRefreshTime = SystemClock.elapsedRealtime();
            parseRefreshResponse(response.data);
        } else {
            Logger.log("appoint refresh request error: " + response.status);
            lastRefreshTime = 0;
        }
    }


    /**
     * Unless immediately is set, it waits while a refresh has succeeded and nothing is due yet. It
     * then requests a refresh, and handles entries only when the earliest is due and
     * lastRefreshTime shows a success.
     */
    private void processAppointments(boolean immediately) {
        synchronized (appointments) {
            if (appointments.isEmpty()) {
                Logger.log("appoint isEmpty.");
                return;
            }

            if (!immediately)  {
                // Example: nextPublishTime 1000, now 900 and a recorded refresh means return; with
                // lastRefreshTime 0 it goes on to request a refresh even though nothing is due.
                if (lastRefreshTime > 0 && nextPublishTime > System.currentTimeMillis() / 1000) {
                    Logger.log(" appoint no can: " + nextPublishTime);
                    return;
                }
            }

            requestRefresh();
            long now = System.currentTimeMillis() / 1000;
            if (nextPublishTime > now || lastRefreshTime <= 0) {
                Logger.log("appoint not or request error: " + nextPublishTime);
                return;
            }

            List<Appointment> needDeletes = new ArrayList<>();
            Iterator<Appointment> iterator = appointments.iterator();
            while (iterator.hasNext()) {
                Appointment appointment = iterator.next();
                // Entries whose time is now or later, or already handled, are skipped.
                if (appointment.publishTime >= now || appointment.handled) continue;

                // Installed package: report code 2 and remove the entry from memory and, below,
                // from the database.
                if (AdsCommonUtils.isPackageInstalledByName(appointment.packageName)) {
                    sendPingback(2, appointment.tunnel);
                    needDeletes.add(appointment);
                    iterator.remove();
                } else if (TextUtils.isEmpty(appointment.source)) {
                    // reminderSent lives only in memory, since the DAO neither stores nor reads
                    // it, so each code is sent at most once per loaded object.
                    if (!appointment.reminderSent) {
                        appointment.reminderSent = true;
                        sendPingback(-5, appointment.tunnel);
                    }
                } else if (AdsCommonUtils.getNetworkType() != 1) {
                    if (!appointment.reminderSent) {
                        appointment.reminderSent = true;
                        sendPingback(-6, appointment.tunnel);
                    }
                } else {
                    // Re-saved and marked handled so later checks skip it; handled also lives only
                    // in memory.
                    persistAppointment(appointment);
                    appointment.handled = true;
                }
            }

            // The list stays sorted after removals, so its first element gives the new earliest
            // time.
            if (!needDeletes.isEmpty()) {
                dao.deleteAppointments(needDeletes);
                nextPublishTime = appointments.isEmpty()
                        ? Long.MAX_VALUE : appointments.getFirst().publishTime;
            }
        }
    }

    /**
     * Removes every entry with this package name and always recomputes nextPublishTime; the
     * database delete runs after the lock is released.
     */
    void removeAppointment(String apkName) {
        List<Appointment> needDeletes = new ArrayList<>(1);
        synchronized (appointments) {
            if (appointments.isEmpty() || TextUtils.isEmpty(apkName)) return;
            Logger.log("appoint delete: " + apkName);
            Iterator<Appointment> iterator = appointments.iterator();
            while (iterator.hasNext()) {
                Appointment appointment = iterator.next();
                if (TextUtils.equals(appointment.packageName, apkName)) {
                    needDeletes.add(appointment);
                    iterator.remove();
                }
            }
            if (!appointments.isEmpty()) {
                nextPublishTime = appointments.getFirst().publishTime;
            } else {
                nextPublishTime = Long.MAX_VALUE;
            }
        }
        dao.deleteAppointments(needDeletes);
    }

    /**
     * Map keys are apkResourceIds from the server. Listed entries get new package, time, source
     * and label, keeping their tunnel and flags; unlisted ones are dropped with code 1. A response
     * without "data" removes everything. Server entries not held locally are ignored.
     */
    private void mergeRefreshedData(Map<String, Appointment> noGamePublishTimeMap) {
        synchronized (appointments) {
            Iterator<Appointment> iterator = appointments.iterator();
            long next = Long.MAX_VALUE;
            List<Appointment> needDeletes = new ArrayList<>();
            while (iterator.hasNext()) {
                Appointment next1 = iterator.next();
                Appointment another = noGamePublishTimeMap.get(next1.apkResourceId);
                if (another != null) {
                    next1.packageName = another.packageName;
                    next1.publishTime = another.publishTime;
                    next1.source = another.source;
                    next1.label = another.label;
                    next = Math.min(another.publishTime, next);
                } else {
                    needDeletes.add(next1);
                    iterator.remove();
                    sendPingback(1, next1.tunnel);
                }
            }
            // Re-sorting is needed because updated times may break the ascending order
            // insertSorted depends on.
            Collections.sort(appointments, (a, b) -> Long.compare(a.publishTime, b.publishTime));
            nextPublishTime = next;
            if (!needDeletes.isEmpty()) {
                dao.deleteAppointments(needDeletes);
            }
        }
    }

    /**
     * The tunnel is base64-decoded and gunzipped; packageName and source are not set here. A
     * missing gamePublishTime becomes 0, which addAppointment rejects as -3.
     */
    private Appointment parseAppointment(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Appointment appointment = new Appointment();
            appointment.apkResourceId = jsonObject.optString("apkResourceId");
            appointment.tunnel = CompressUtils.decodeBase64Gunzip(jsonObject.optString("tunnel"));
            appointment.publishTime = jsonObject.optLong("gamePublishTime", 0);
            return appointment;
        } catch (Exception e) {
            Logger.logException("appoint save error", e);
        }
        return null;
    }

    /**
     * A later entry with the same apkResourceId replaces an earlier one in the map.
     */
    private void parseRefreshResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!TextUtils.equals("200", jsonObject.optString("code"))) {
                lastRefreshTime = 0;
                return;
            }
            refreshIntervalMs = jsonObject.optInt("arft", refreshIntervalMs);
            Map<String, Appointment> map = new HashMap<>();
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.optJSONObject(i);
                    Appointment appointment = new Appointment();
                    appointment.apkResourceId = object.optString("apkResourceId");
                    appointment.source = object.optString("source");
                    appointment.publishTime = object.optLong("gamePublishTime");
                    appointment.packageName = object.optString("packageName");
                    appointment.label = object.optString("label");
                    map.put(appointment.apkResourceId, appointment);
                }
            }
            mergeRefreshedData(map);
        } catch (Exception e) {
            Logger.logException("update appoint.", e);
        }
    }

    /**
     * Joins ids with '_' and drops the trailing one, so ids a1 and b2 give "a1_b2", which is
     * URL-encoded into aap_list.
     */
    private String buildRefreshUrl() {
        StringBuilder ids = new StringBuilder();
        for (Appointment appointment : appointments) {
            ids.append(appointment.apkResourceId).append("_");
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }

        String url = AdsCommonUtils.buildDeviceInfoString() + "&aap=1&aap_list="
                + AdsCommonUtils.urlEncodeSafe(ids.toString());
        Logger.log("appoint url: " + url);
        return url;
    }

    private void persistAppointment(Appointment appointment) {
        dao.insertAppointment(appointment);
        AdsCommonUtils.getCupidHandler();
    }

    /**
     * If the tunnel JSON holds a "pingback" template, the placeholders are filled (custom info
     * from params, subtype auu, code 2009, timestamp, empty message) and that URL is sent.
     * Otherwise, including for an empty or unparsable tunnel, a generic "appointment" event with c
     * set to errCode is sent.
     */
    private void sendPingback(int errCode, String tunnel) {
        Logger.log("appoint sendPingBack:" + errCode + "; " + tunnel);
        Map<String, Object> params = new HashMap<>();
        params.put("c", errCode);
        if (!TextUtils.isEmpty(tunnel)) {
            String pingback = null;
            try {
                pingback = new JSONObject(tunnel).optString("pingback");
            } catch (Exception ignored) {}
            if (!TextUtils.isEmpty(pingback)) {
                String pingHost = pingback.replace("__CUPID_PB_CUSTOM_INFO__",
                        AdsCommonUtils.joinMapParams(params, ";", ":", true))
                        .replace("__CUPID_PB_SUBTYPE__", "auu")
                        .replace("__CUPID_PB_CODE__", "2009")
                        .replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()))
                        .replace("__CUPID_PB_MSG__", "");
                PingbackSender.sendUrl(pingHost);
                return;
            }
        }

        PingbackSender.getInstance().sendEvent("appointment", params);
    }
}
