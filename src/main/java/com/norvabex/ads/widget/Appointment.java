package com.norvabex.ads.widget;

/**
 * A game the user booked through an ad (an appointment): the resource and package of its apk,
 * the ad's tunnel data, where the booking came from, its label and when the game is published
 * (ms), and whether the reminder was sent and the booking handled.
 */
public class Appointment {

    public String apkResourceId;
    public String packageName;
    public String tunnel;
    public String source;
    public String label;
    public long publishTime;
    public boolean reminderSent;
    public boolean handled;

    @Override
    public String toString() {
        return "Appointment{" + apkResourceId + ", " + packageName + ", publish " + publishTime
                + (handled ? ", handled" : "") + "}";
    }
}
