package app.motion;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Behaviour samples of one verification module (the page the user is verified on), kept in
 * memory only: motion sensor readings, touches and clicks. getData() hands them, as lists under
 * "acc", "gyro", "ori", "touch" and "event", to the verification request. Each list keeps its
 * newest MAX_SAMPLES entries.
 */
public class MotionDataRecorder {

    public static final int MAX_SAMPLES = 200;

    private final String moduleId;
    private final long startTime = System.currentTimeMillis();

    private final List<Object> accelerometer = new ArrayList<>();
    private final List<Object> gyroscope = new ArrayList<>();
    private final List<Object> orientation = new ArrayList<>();
    private final List<Object> touches = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    public MotionDataRecorder(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public synchronized void recordAccelerometer(float x, float y, float z) {
        add(accelerometer, vector(x, y, z));
    }

    public synchronized void recordGyroscope(float x, float y, float z) {
        add(gyroscope, vector(x, y, z));
    }

    /** Pitch, roll and azimuth in radians. */
    public synchronized void recordOrientation(float pitch, float roll, float azimuth) {
        add(orientation, vector(pitch, roll, azimuth));
    }

    /** A touch: action, position, pressure and size. */
    public synchronized void recordTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        HashMap<String, Object> item = new HashMap<>();
        item.put("a", event.getActionMasked());
        item.put("x", event.getRawX());
        item.put("y", event.getRawY());
        item.put("p", event.getPressure());
        item.put("s", event.getSize());
        item.put("t", elapsed());
        add(touches, item);
    }

    public synchronized void recordButtonClick(String sessionId, String viewClass, String text, String type) {
        add(events, event(sessionId, viewClass, text, type));
    }

    public synchronized void recordCheckChange(String sessionId, String viewName, String checked, String type) {
        add(events, event(sessionId, viewName, checked, type));
    }

    public synchronized void recordItemClick(String sessionId, String viewClass, String position, String type) {
        add(events, event(sessionId, viewClass, position, type));
    }

    /** A copy of everything recorded, by kind; empty lists are left out. */
    public synchronized HashMap<String, Object> getData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("m_id", moduleId);
        putIfAny(data, "acc", accelerometer);
        putIfAny(data, "gyro", gyroscope);
        putIfAny(data, "ori", orientation);
        putIfAny(data, "touch", touches);
        putIfAny(data, "event", events);
        return data;
    }

    public synchronized void clear() {
        accelerometer.clear();
        gyroscope.clear();
        orientation.clear();
        touches.clear();
        events.clear();
    }

    private HashMap<String, Object> event(String sessionId, String name, String value, String type) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("sid", sessionId == null ? "" : sessionId);
        item.put("n", name == null ? "" : name);
        item.put("v", value == null ? "" : value);
        item.put("type", type == null ? "" : type);
        item.put("t", elapsed());
        return item;
    }

    private List<Object> vector(float a, float b, float c) {
        List<Object> v = new ArrayList<>(4);
        v.add(a);
        v.add(b);
        v.add(c);
        v.add(elapsed());
        return v;
    }

    private long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    private static void add(List<Object> list, Object item) {
        if (list.size() >= MAX_SAMPLES) {
            list.remove(0);
        }
        list.add(item);
    }

    private static void putIfAny(HashMap<String, Object> data, String key, List<Object> list) {
        if (!list.isEmpty()) {
            data.put(key, new ArrayList<>(list));
        }
    }
}
