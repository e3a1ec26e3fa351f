/*
 * Adds an event to the device calendar for a caller, asking for write-calendar permission first
 * when needed. subscribe stores its arguments in fields and converts the time strings from seconds
 * to milliseconds. It then validates them and takes one of three paths: it adds the event
 * directly, reports an earlier stored refusal, or shows a rationale dialog that leads to the
 * host's permission request. Outcomes go to the CalendarResultCallback through onResult, with code
 * 10 for a newly added event and 12 otherwise. The fields are shared state that addCalendarEvent
 * reads later, possibly after an asynchronous permission prompt.
 */
package app.phone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iqiyi.webview.container.R;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ui.PermissionResultCallback;
import org.velreren.context.QyContext;

import app.event2.CalendarEvent;
import app.dialog.DialogBase;
import dialog.MessageDialog;
import dialog.TitledMessageDialog;

/**
 * 日历预订
 */
public class CalendarSubscribe {

    /**
     * Supplies the activity used for dialogs, resources and permission checks, and runs the
     * runtime permission request.
     */
    private final PermissionHost host;
    /**
     * Receives an outcome code and message: 10 means the event was added, and 12 covers invalid
     * input, refusal, an already-subscribed result and failure.
     */
    private final CalendarResultCallback callback;

    private final String tag = "PhoneSubscribeMarketing";

    /**
     * Event parameters set by subscribe and read later by isTimeRangeValid and addCalendarEvent;
     * the three times are milliseconds produced by parseTimeMillis.
     */
    private String title;
    private long startTime;
    private long endTime;
    private long reminder;
    private String eventLocation;
    private String eventNote;
    /**
     * Only the exact value "0" suppresses the result dialog; any other value, including null,
     * shows it.
     */
    private String toastFlag;

    public CalendarSubscribe(PermissionHost host, CalendarResultCallback callback) {
        this.callback = callback;
        this.host = host;
    }

    /**
     * Bridges CalendarUtil.addEvent back to this class; the int given to onSuccess is compared
     * against 1 to tell a new event from other outcomes.
     */
    public interface ResultCallback {
        void onSuccess(int newEvent);

        void onFailure(String message);
    }

    /**
     * Builds the event from the field values current when it runs, so after a permission prompt it
     * uses whatever the latest subscribe call stored.
     */
    private void addCalendarEvent() {
        CalendarEvent calendarEvent = new CalendarEvent.Builder()
                .setTitle(title)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setReminderTime(reminder)
                .setLocation(eventLocation)
                .setNote(eventNote)
                .build();

        CalendarUtil.addEvent(host.getActivity(), calendarEvent, new ResultCallback() {
            @Override
            public void onSuccess(int insertedEventId) {
                final String resultMessage;
                // Only a value of 1 is reported as a new event with code 10; any other value gets
                // the already-subscribed message and code 12.
                if (insertedEventId == 1) {
                    resultMessage = host.getActivity().getResources().getString(R.string.phone_calendar_event_add_sucsess);
                    if (!"0".equals(toastFlag)) showMessageDialog(resultMessage);
                    callback.onResult(10, resultMessage);

                } else {
                    resultMessage = host.getActivity().getResources().getString(R.string.phone_has_subscribed);
                    if (!"0".equals(toastFlag)) showMessageDialog(resultMessage);
                    callback.onResult(12, resultMessage);
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure reports code 12 and shows a toast, never a dialog, whatever toastFlag
                // holds.
                callback.onResult(12, "添加日历失败");

                org.velreren.basecore.widget.ToastUtils.defaultToast(QyContext.getAppContext(), R.string.phone_calendar_event_add_failure);
            }
        });
    }

    /**
     * Converts a seconds string to milliseconds, e.g. "90" becomes 90000; null or empty gives 0,
     * which isTimeRangeValid then rejects, and non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    private long parseTimeMillis(String time) {
        if (!TextUtils.isEmpty(time)) {
            return Long.parseLong(time) * 1000L;
        } else {
            return 0;
        }
    }

    /**
     * A null context counts as not having the permission.
     */
    private boolean hasCalendarPermission(Context context) {
        if (context == null) return false;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requires an activity, a non-empty location, positive times, a start not after the end and a
     * reminder not after the start; title and note are not checked. Example: start 1000000, end
     * 2000000 and reminder 900000 pass, while reminder 1100000 fails because it is after the
     * start.
     */
    private boolean isTimeRangeValid() {
        if (host.getActivity() == null
                || TextUtils.isEmpty(eventLocation)
                || startTime <= 0 // 开始时间
                || endTime <= 0   // 结束时间
                || reminder <= 0) { // 提醒时间
            return false;
        } else {
            if (startTime > endTime || reminder > startTime) {
                return false;
            }
        }
        return true;
    }

    private void showMessageDialog(String message) {
        ((DialogBase.Builder) new MessageDialog.Builder(host.getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) dialog.dismiss();
                    }
                })).show();
    }

    /**
     * Shows a rationale dialog; only its positive button goes on to the system permission request
     * through the host.
     */
    private void requestCalendarPermission() {
        ((DialogBase.Builder) new TitledMessageDialog.Builder(host.getActivity())
                .setTitle(R.string.phone_iqiyi_want_to_access_calendar)
                .setMessageRes(R.string.phone_iqiyi_want_to_access_calendar)
                .setPositiveButton(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) dialog.dismiss();
                        String[] requestPermissions = {android.Manifest.permission.WRITE_CALENDAR};
                        host.checkPermissions(10000, requestPermissions, new PermissionResultCallback() {
                            @Override
                            public void onPermissionResult(String[] permissions, int[] grantResults, int requestCode) {
                                // Results for any other request code are ignored, so no callback
                                // fires for them.
                                if (requestCode == 10000) {
                                    // An empty result array counts as a denial.
                                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        addCalendarEvent();
                                    } else {
                                        // Storing the refusal makes later subscribe calls report
                                        // refusal at once instead of prompting again.
                                        if (callback != null)
                                            callback.onResult(12, "用户拒绝申请日历权限");
                                        // record permission denied
                                        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", true, "webview_sp");
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining in the rationale dialog reports refusal but does not store it,
                        // so the next subscribe prompts again.
                        if (callback != null) callback.onResult(12, "用户拒绝申请日历权限");
                    }
                })).show();
    }

    /**
     * The three time arguments are in seconds; toastFlag controls whether the result dialog
     * appears.
     */
    public void subscribe(
            String toastFlag, // 接收消息标识
            String title, // 标题
            String eventBegin, // 开始时间
            String eventFinish,  // 结束时间
            String alarmTime,    // 提醒时间
            String eventLocation, // 事件地点
            String eventNote      // 事件备注
    ) {
        this.toastFlag = toastFlag;
        this.title = title;
        this.startTime = parseTimeMillis(eventBegin);
        this.endTime = parseTimeMillis(eventFinish);
        this.reminder = parseTimeMillis(alarmTime);
        this.eventLocation = eventLocation;
        this.eventNote = eventNote;
        // Invalid input shows a failure toast and reports code 12 before any permission work.
        if (!isTimeRangeValid()) {
            org.velreren.basecore.widget.ToastUtils.defaultToast(host.getActivity(), R.string.phone_calendar_event_add_failure);
            callback.onResult(12, "传入的参数不合法");
            return;
        }
        // Holding the permission clears any stored refusal, so if it is revoked later the user is
        // prompted again rather than treated as having refused.
        if (hasCalendarPermission(host.getActivity())) {
            // reset permission after got it!
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp");
            addCalendarEvent();
        } else if (SharedPreferencesFactory.get(host.getActivity(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp")) {
            callback.onResult(12, "用户拒绝申请日历权限");
        } else {
            requestCalendarPermission();
        }
    }

}
