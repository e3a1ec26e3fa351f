/*
 * Shows a feedback screen: a three-column grid of problem types from the host activity, a
 * description field, a contact field and a submit button. One problem can be selected at a time,
 * and that choice drives the required-field hint and whether submit is enabled. When the view is
 * created, a background job resolves two host addresses into ip1 and ip2, which are read later at
 * submit time. Submit validates the input on the UI thread, then starts a worker thread. That
 * thread assembles a long log text from device info, the speaker app log, player logs and the
 * host's LogSource, builds multipart fields and posts them. A response code of "20001" counts as
 * success: it runs the log source cleanup on a new thread and finishes the activity.
 */
package app.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DateUtils2;

import app.error.ErrorReporter;

import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.util.ViewClickExtensionsKt;
import com.galrivan.iv.ivcore.utils.KeyboardUtil;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.ValidationUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import multipart.MultipartRequestBody;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;

import app.device.DeviceIdUtils;

import app.log2.LogManager;

import app.net.hosts.HostConfig;

import app.pingback.PingbackStatistics;

import app.resource2.LayoutIds;
import app.resource2.StringIds;
import app.resource2.ViewIds;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import passport.PlayerUtils;

import app.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import player.diagnostic.HardwareInfo;
import player.diagnostic.ModuleLogs;
import player.diagnostic.TrafficStats;

import app.security.CryptoUtils;

import app.logging.Logger2;

import app.download.bridge.AppInstallChecker;

import common.TicketHolder;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = "g";

    private View rootView;

    private ScrollView scrollView;
    private TextView tipView;
    private EditText descriptionEdit;
    private EditText contactEdit;
    private View submitButton;
    private RecyclerView problemList;

    private Activity activity;
    /**
     * Filled once in initRecyclerView from the host. It is a fixed-size list that is empty when
     * the activity is not a FeedbackHost. The adapter and the click pingback index into it.
     */
    private List<String> problemTypes;
    /**
     * Null when nothing is selected. It is written only by the checkbox listener in ProblemAdapter
     * and read by hints, validation and submit.
     */
    private String selectedProblem;

    /**
     * Written by parseIps on a background job and read on the submit thread. They may still be
     * null if the lookup has not finished when the user submits.
     */
    private String ip1, ip2;

    /**
     * Encrypts phone and email only when they are non-empty, so empty values are sent as they are,
     * while isEncrypted is still sent as "true". The problem goes in as a one-element JSON array.
     * For example, problem "X" becomes [{"type":"X"}].
     */
    private MultipartRequestBody.MultipartRequestBuilder buildRequestParams(
            String email, String mobilePhoneNumber, String content, String problem, String string) {
        String version = QyContext.getClientVersion(activity);
        if (!StringUtils2.isEmpty(mobilePhoneNumber)) {
            mobilePhoneNumber = CryptoUtils.encrypt(mobilePhoneNumber);
        }
        if (!StringUtils2.isEmpty(email)) {
            email = CryptoUtils.encrypt(email);
        }
        buildAttachedInfo();
        MultipartRequestBody.MultipartRequestBuilder builder = new MultipartRequestBody.MultipartRequestBuilder();
        JSONArray problems = new JSONArray();
        try {
            JSONObject problemObj = new JSONObject();
            problemObj.put("type", problem);
            problems.put(problemObj);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        if (StringUtils2.isEmpty(problems.toString())) {
            return null;
        }
        return builder
                .addField("entranceId", "YOUR_ENTRANCE_ID")
                .addField("problems", problems.toString())
                .addField("productVersion", version)
                .addField("authCookie", PlayerUtils.getAuthCookie())
                .addField("ptid", PlatformUtil.getClientCode(QyContext.getAppContext()))
                .addField("qyid", QyContext.getQiyiId(activity))
                .addField("netState", NetWorkTypeUtils.getNetWorkTypeWithCache(activity))
                .addField("isEncrypted", "true")
                .addField("phone", mobilePhoneNumber)
                .addField("email", email)
                .addField("content", content)
                .addField("feedbackLog", string);
    }

    /**
     * Suggestion and video-request problems need a non-blank description; any other selection only
     * needs to be non-null. For example, a suggestion with description "  " trims to empty and
     * disables the button, and no selection at all disables it too.
     */
    private void updateSubmitEnabled() {
        String content = descriptionEdit.getText().toString();
        boolean enabled =
                LogTypeFactory.matchesType(selectedProblem, StringIds.feedback_type_video_request)
                        || LogTypeFactory.matchesType(selectedProblem, StringIds.feedback_type_suggestion) ?
                        !content.trim().isEmpty() : selectedProblem != null;
        submitButton.setEnabled(enabled);
    }

    private void cancelRequest(Request<?> feedbackRequest) {
        if (feedbackRequest != null) {
            feedbackRequest.cancel();
        }
    }

    /**
     * Re-enables clicking whatever the outcome. On success, finish is posted to the main looper so
     * it runs on the main thread whichever thread reported completion.
     */
    private void onRequestFinished(boolean success) {
        Logger2.debug(TAG, "doFinally");
        setSubmitClickable(true);
        if (success) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    private void setSubmitClickable(boolean clickable) {
        submitButton.setClickable(clickable);
    }

    /**
     * On a JSONException the failure is logged and reported, and an object holding only the fields
     * added before it is returned.
     */
    private JSONObject buildAttachedInfo() {
        JSONObject attachedInfo = new JSONObject();
        try {
            attachedInfo.put("deviceInfo", DeviceUtil.getUserAgentInfo());
            attachedInfo.put("ifaceip", ip1);
            attachedInfo.put("iface2ip", ip2);
            attachedInfo.put("betaVersion", AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU);
            attachedInfo.put("trafficInfo", TrafficStats.getTraffic(""));
            attachedInfo.put("cpu", HardwareInfo.getCpuInfoJson());
            attachedInfo.put("memory", HardwareInfo.getMemoryInfoJson(activity));
            attachedInfo.put("rom", HardwareInfo.getSdCardInfoJson(activity));
        } catch (JSONException e) {
            Logger2.debug(TAG, "attachedInfo添加元素失败！");
            ErrorReporter.report(e);
        }
        return attachedInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_feedback, container, false);
    }

    /**
     * Returns null when the activity does not implement FeedbackHost. Callers then fall back to an
     * empty problem list and a null log source.
     */
    private FeedbackHost getFeedbackHost() {
        if (getActivity() instanceof FeedbackHost) {
            return ((FeedbackHost) getActivity());
        }
        return null;
    }

    /**
     * Static, so it depends only on the given context and addresses. uid is an empty string when
     * the user is not logged in.
     */
    private static JSONObject buildDeviceInfo(Context context, String ip1, String ip2) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceInfo", DeviceUtil.getUserAgentInfo());
            deviceInfo.put("model", "" + Build.MANUFACTURER + " " + Build.MODEL);
            deviceInfo.put("os", Build.VERSION.RELEASE);
            deviceInfo.put("app_v", AppInstallChecker.getVersionName(context));
            deviceInfo.put("version_code", AppInstallChecker.getVersionCode(context));
            deviceInfo.put("channel", QyContext.getAppChannelKey());
            deviceInfo.put("qyid", QyContext.getQiyiId(context));
            deviceInfo.put("cpu", HardwareInfo.getCpuInfoJson());
            deviceInfo.put("memory", HardwareInfo.getMemoryInfoJson(context));
            deviceInfo.put("rom", HardwareInfo.getSdCardInfoJson(context));

            deviceInfo.put("uid", PlayerUtils.isLoggedIn() ? PlayerUtils.getUserId() : "");
            deviceInfo.put("ticket", TicketHolder.getTicket());
            deviceInfo.put("aqyid", DeviceIdUtils.getOriginIds(context));

            deviceInfo.put("ip1", ip1);
            deviceInfo.put("ip2", ip2);

            deviceInfo.put("device_sn", Build.SERIAL);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return deviceInfo;
    }

    /**
     * Section order is device info, the speaker app log, the caller's log text,
     * Logger2.playerLogs, and finally the player log buffer under its own marker.
     */
    private String buildLogText(Context context, String log, String ip1, String ip2) {
        StringBuilder logText = new StringBuilder();
        logText.append("\n");
        logText.append(">>>>>>>>>>>>>attachedInfo>>>>>>>>>>>>>>>\n");
        logText.append(buildDeviceInfo(context, ip1, ip2));
        logText.append("\n");
        logText.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");

        logText.append("\n");
        logText.append(">>>>>>>>>>>>>speaker app log>>>>>>>>>>>>>>>\n");
        logText.append(readSpeakerLog());
        logText.append("\n");
        logText.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");

        logText.append(log);
        logText.append("\n");
        logText.append(Logger2.playerLogs);

        logText.append("\n");
        logText.append(">>>>>>>>>>>>player log>>>>>>>>>>>>>>\n");
        logText.append(Logger2.playerLogBuffer);
        return logText.toString();
    }

    /**
     * saveLastCache is called before the log path is read. A file over 2 * 1024 * 1024 = 2097152
     * bytes, or a missing file, yields an empty string rather than its contents.
     */
    private String readSpeakerLog() {
        LogManager logManager = LogManager.INSTANCE;
        logManager.saveLastCache();
        String logFile = logManager.getLogPath();
        File f = new File(logFile);
        if (f.exists() && f.length() <= 2 * 1024 * 1024) {
            return FileUtils.readText(f);
        }
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard on pause is gated by a device feature flag, and the list may be null
        // if the view was never set up.
        if (DeviceFeatures.isPauseKeyboardHidden()) {
            if (problemList != null) {
                KeyboardUtil.hideKeyboard(problemList);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity and rootView must be set before initView and initRecyclerView, which read them.
        // The IP lookup starts here so the addresses have time to resolve before the user submits.
        activity = getActivity();
        rootView = view;
        initView();
        initRecyclerView();
        startIpLookup();
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setPage("feedback"));
    }

    static class ProblemViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        CheckBox checkBox;
        TextView label;

        public ProblemViewHolder(View view) {
            super(view);
            rowView = view.findViewById(ViewIds.fl_issue);
            checkBox = (CheckBox) view.findViewById(ViewIds.checkbox);
            label = view.findViewById(ViewIds.tv_issue_title);
        }
    }

    /**
     * Together with the checkbox listener, gives single-choice behaviour. Checking a row replaces
     * the selection and rebinds every row with a payload, so the previously checked box is set
     * unchecked.
     */
    class ProblemAdapter extends RecyclerView.Adapter<ProblemViewHolder> {

        public ProblemAdapter() {
        }

        /**
         * A row tap toggles the checkbox, so tapping the selected row again unchecks it and clears
         * the selection.
         */
        private static void performRowClick(ProblemViewHolder holder, View v) {
            holder.checkBox.performClick();
        }

        @Override
        public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(LayoutIds.item_feedback_problem, parent, false);
            ProblemViewHolder holder = new ProblemViewHolder(itemView);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The range check guards against RecyclerView.NO_POSITION (-1), which is
                    // returned when the holder has no current layout position.
                    int position = holder.getLayoutPosition();
                    if (isChecked) {
                        if (position >= 0 && position < problemTypes.size()) {
                            String oldValue = selectedProblem;
                            selectedProblem = problemTypes.get(position);
                            // Re-notifying only on a real change stops a loop. Rebinding the
                            // selected row calls setChecked(true) again, which reaches here with
                            // an equal value and does nothing.
                            if (!TextUtils.equals(oldValue, selectedProblem)) {
                                updateRequiredHint(oldValue, selectedProblem);
                                notifyItemRangeChanged(0, getItemCount(), "");
                            }
                        }
                    } else {
                        if (position >= 0 && position < problemTypes.size()) {
                            String oldValue = selectedProblem;
                            // An uncheck caused by the rebind of a previously selected row does
                            // not clear the selection, because selectedProblem already holds the
                            // new value and does not match that row.
                            if (TextUtils.equals(problemTypes.get(position), oldValue)) {
                                selectedProblem = null;
                                updateRequiredHint(oldValue, selectedProblem);
                            }
                        }
                    }
                }
            });
            holder.rowView.setSoundEffectsEnabled(false);
            holder.rowView.setOnClickListener(v -> performRowClick(holder, v));
            return holder;
        }

        @Override
        public void onBindViewHolder(ProblemViewHolder holder, int position) {
            if (position >= 0 && position < problemTypes.size()) {
                String problem = problemTypes.get(position);
                holder.label.setText(problem);
                // setChecked here fires the checked-change listener above, which is why that
                // listener compares against the current selection.
                holder.checkBox.setChecked(TextUtils.equals(selectedProblem, problem));
                holder.label.setContentDescription(problem);
            }
        }

        @Override
        public int getItemCount() {
            return problemTypes.size();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        problemList = rootView.findViewById(ViewIds.rl_issue);
        // Three spans with 15 dp vertical and 18 dp horizontal spacing, passed in
        // SpaceItemDecoration's (vertical, horizontal) argument order.
        problemList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        problemList.addItemDecoration(new SpaceItemDecoration(
                DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(18)));
        problemList.setHasFixedSize(true);

        FeedbackHost host = getFeedbackHost();
        // Arrays.asList gives a fixed-size view, so problemTypes cannot grow or shrink afterwards.
        problemTypes = Arrays.asList(host == null ? new String[0] : host.getProblemTypes());
        problemList.setAdapter(new ProblemAdapter());
        // The touch handler returns false, so hiding the keyboard does not consume the touch and
        // the list still scrolls and clicks.
        problemList.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));
    }

    private boolean needsDescription(String problem) {
        return LogTypeFactory.matchesType(problem, StringIds.feedback_type_suggestion)
                || LogTypeFactory.matchesType(problem, StringIds.feedback_type_video_request);
    }

    /**
     * Returns false so the touch still reaches the view's own handling.
     */
    private static boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboard(v);
        return false;
    }

    private static boolean hideKeyboardOnScrollTouch(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboard(v);
        return false;
    }

    /**
     * Hides the keyboard only when focus is lost, and only on devices whose feature flag asks for
     * it.
     */
    private static void hideKeyboardOnFocusLost(View v, boolean focus) {
        if (DeviceFeatures.isFocusKeyboardHidden()) {
            if (!focus) {
                KeyboardUtil.hideKeyboard(v);
            }
        }
    }

    /**
     * Runs on the job thread started by startIpLookup rather than the UI thread.
     */
    private void parseIps() {
        ip1 = ModuleLogs.resolveHostAddress(HostConfig.getIface2Host());
        ip2 = ModuleLogs.resolveHostAddress(HostConfig.getIfaceHost());
    }

    private void submitFeedback(String email, String mobile, String content, String problem, LogSource logSource) {
        // Called on the worker thread started by submit, so everything it reaches runs off the UI
        // thread.
        postFeedbackWithLog(email, mobile, content, problem, logSource);
    }

    /**
     * Only newValue is used. INVISIBLE keeps the tip's layout space, so the form does not shift
     * when the tip is hidden. It finishes by recomputing whether submit is enabled for the new
     * selection.
     */
    private void updateRequiredHint(String oldValue, String newValue) {
        if (LogTypeFactory.matchesType(newValue, StringIds.feedback_type_video_request)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("必填");
            descriptionEdit.setHint("请详细写出您想要看的视频名称");
        } else if (LogTypeFactory.matchesType(newValue, StringIds.feedback_type_suggestion)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("必填");
            descriptionEdit.setHint("请写下您的建议内容");
        } else {
            tipView.setText("");
            tipView.setVisibility(View.INVISIBLE);
            descriptionEdit.setHint("请描述您遇到的问题，描述的越详细，越有助于快速解决哦");
        }
        updateSubmitEnabled();
    }

    private void postFeedbackWithLog(String email, String mobile, String content, String problem, LogSource logSource) {
        String logText;
        // Without a log source the log text is empty. In debug builds a missing source throws
        // instead, on the worker thread.
        if (logSource != null) {
            logText = logSource.getLogText();
        } else {
            logText = "";
            if (Logger2.isDebug()) {
                throw new RuntimeException("please use IFeedBackFrame on activity");
            }
        }
        String log = buildLogText(getContext(), logText, ip1, ip2);
        Logger2.trace(TAG, "QYVideoLib.adLog for playlog = " + log);
        // The device serial is appended to the user's description before it is sent as the content
        // field.
        MultipartRequestBody.MultipartRequestBuilder params = buildRequestParams(
                email, mobile,
                content + "     设备序列号: "
                        + Build.SERIAL + " ",
                problem,
                log);
        sendFeedbackRequest(false, params, logSource);
    }

    private void sendFeedbackRequest(boolean useHttp, MultipartRequestBody.MultipartRequestBuilder params, LogSource logSource) {
        // Null params end the attempt as a failure and restore the button without sending
        // anything.
        if (params == null) {
            onRequestFinished(false);
            return;
        }
        String url = "https://api-feedback.example/feedbacks";
        // A POST with auto-added parameters disabled, a 50 * 1000 = 50000 ms connect timeout and
        // no retries, so each tap sends at most one request.
        Request<JSONObject> feedbackRequest = new Request.Builder<JSONObject>().url(url)
                .method(Request.Method.POST)
                .disableAutoAddParams()
                .connectTimeOut(50 * 1000)
                .maxRetry(0)
                .addHeader("user-agent", DeviceUtil.getUserAgentInfo())
                .setBody(params.build())
                .build(JSONObject.class);
        Logger2.info(TAG, "postFeedback start: ", DateUtils2.now());
        feedbackRequest.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.info(TAG, "postFeedback onResponse:",
                        response != null ? response.toString() : "",
                        ", time = ", DateUtils2.now());
                // Success is decided only by the response's "code" field equalling the string
                // "20001". Any other code shows the failure toast and keeps the screen open.
                if (!StringUtils2.isEqual("20001",
                        JsonOptUtils.optString(response, "code"))) {
                    Logger2.debug(TAG, "postFeedback error!");

                    showToastById(QyContext.getAppContext(), StringIds.feedback_submit_failed);
                    onRequestFinished(false);
                } else {
                    showToastById(QyContext.getAppContext(), StringIds.feedback_submit_success);
                    Logger2.debug(TAG, "postFeedback success!");

                    if (logSource != null) {
                        // Cleanup runs on its own thread only after a successful post, so the log
                        // source's data is kept when the send fails.
                        new Thread((Runnable) logSource::cleanUp, "FeedBackFragment.DownloadCleanRunnable").start();
                    }
                    onRequestFinished(true);
                }
                // The request is cancelled after both success and failure handling.
                cancelRequest(feedbackRequest);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                Logger2.info(TAG, "postFeedback onErrorResponse: isHttp = ", useHttp,
                        ", e.getCause() = ", e.getCause(),
                        ", e.getMessage() = ", e.getMessage(), ", time = ", DateUtils2.now());
                // Network errors use the error string and end the attempt as a failure, leaving
                // the screen open.
                showToastById(activity, StringIds.feedback_request_error);
                onRequestFinished(false);
                cancelRequest(feedbackRequest);
            }
        });
    }

    private void startIpLookup() {
        FeedbackFragment thisImpl = this;
        // Posted to the job manager so resolving the hosts stays off the UI thread.
        JobManagerUtils.postRunnable(() -> thisImpl.parseIps(), "FeedbackDetailFragment#parseIP");
    }

    private void showToastById(Context context, int stringResId) {
        // Resolves the text through the given context's resources, so a null context cannot be
        // used here.
        String message = context.getResources().getString(stringResId);
        showToast(context, message);
    }

    private void showToast(Context context, String message) {
        // Prefers the top activity from the stack manager over the given context as the toast's
        // context.
        Activity topActivity = ActivityStackManager.getInstance().getTopAllActivity();
        Context toastContext = (topActivity != null ? topActivity : context);
        ToastUtils2.showToastMessage(toastContext, message, 0);
    }

    private void submit() {
        // Checks run in order: a selection, then a description where the type needs one, then
        // network availability. Each failure shows a toast and re-enables the button that onClick
        // disabled.
        if (TextUtils.isEmpty(selectedProblem)) {
            showToast(getActivity(), getString(StringIds.feedback_select_problem));
            setSubmitClickable(true);
            return;
        }
        if (StringUtils2.isEmpty(descriptionEdit.getText().toString().trim())
                && needsDescription(selectedProblem)) {
            showToast(getActivity(), getString(StringIds.feedback_description_required));
            setSubmitClickable(true);
            return;
        }
        if (!NetWorkTypeUtils.isNetAvailable(activity)) {
            showToastById(activity, StringIds.feedback_network_unavailable);
            setSubmitClickable(true);
            return;
        }
        // Values are captured into finals before the worker thread starts, so later edits or
        // selection changes do not affect this submission.
        final String problem = selectedProblem;
        final String contact = contactEdit.getText().toString().trim();
        final String description = descriptionEdit.getText().toString().trim();

        String cachedContact = "";

        if (!TextUtils.isEmpty(cachedContact)) {
            if (!ValidationUtils.isValid(cachedContact)) {
                showToast(getActivity(), getString(StringIds.feedback_invalid_contact));
                setSubmitClickable(true);
                return;
            }
        }
        showToast(getActivity(), getString(StringIds.feedback_submitting));
        FeedbackHost host = getFeedbackHost();
        LogSource logSource = host == null ? null : host.getLogSource(problem);
        final LogSource finalLogSource = logSource;
        // The email argument is passed as an empty string, and the contact text goes into the
        // phone field.
        Runnable task = () -> submitFeedback("", contact, description, problem, finalLogSource);
        new Thread(task, "FeedBackFragment.postFeedBack").start();
    }

    private void initView() {
        scrollView = rootView.findViewById(ViewIds.scroll);
        tipView = rootView.findViewById(ViewIds.tv_must);
        descriptionEdit = (EditText) rootView.findViewById(ViewIds.et_desc);
        contactEdit = (EditText) rootView.findViewById(ViewIds.et_mobile);
        submitButton = rootView.findViewById(ViewIds.btn_submit);
        submitButton.setContentDescription("提交");
        ViewClickExtensionsKt.setDefaultClickListener(submitButton, this);
        if (DeviceFeatures.isScrollKeyboardHidden()) {
            if (scrollView != null) {
                scrollView.setOnTouchListener((v, event) -> hideKeyboardOnScrollTouch(v, event));
            }
        }
        contactEdit.setOnFocusChangeListener((v, focus) -> hideKeyboardOnFocusLost(v, focus));
        // Sets the initial hint and, since nothing is selected yet, leaves submit disabled.
        updateRequiredHint(null, selectedProblem);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every text change, so suggestion and video-request types enable
                // submit as soon as the description has non-blank text.
                updateSubmitEnabled();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_submit) {
            // Clicking is disabled before submit to block repeat taps. submit restores it on a
            // validation failure, and onRequestFinished restores it after the request.
            setSubmitClickable(false);
            submit();
            // The position is the index of the selected problem, or -1 when nothing is selected.
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setPage("feedback")
                    .setBlock("question")
                    .setPosition(String.valueOf(problemTypes.indexOf(selectedProblem))), false);
        }
    }
}
