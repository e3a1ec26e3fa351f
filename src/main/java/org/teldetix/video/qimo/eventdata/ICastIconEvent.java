package org.teldetix.video.qimo.eventdata;

/**
 * A cast icon event, told apart by the package of the caller it answers.
 */
public interface ICastIconEvent {

    String getCallerPackageName();
}
