package app.playerutil;

/**
 * Shorthand constructors for RequestParam. Priority names come from RequestParam.priorityName.
 */
public class RequestParamFactory {
    public static RequestParam createDefaultParam() {
        return new RequestParam(1);
    }

    public static RequestParam createForSource(int i) {
        return new RequestParam(i);
    }

    public static RequestParam createLowPriority(int i) {
        return new RequestParam(i, 1);
    }

    public static RequestParam createMidPriority(int i) {
        // Priority 3 has no name and prints as an empty string.
        return new RequestParam(i, 3);
    }

    public static RequestParam create(int i, int i2) {
        return new RequestParam(i, i2);
    }

    public static RequestParam createUserRequest() {
        // Prints as SOURCE_DEFAULT with PRIORITY_USER_REQUEST.
        return new RequestParam(1, 5);
    }
}
