/*
 * Static shortcuts for building RequestParam with common source and priority pairs.
 */
package app.playerutil;

public class RequestParamFactory {
    public static RequestParam createDefaultParam() {
        // Source 1 with priority 0, which prints as SOURCE_DEFAULT and PRIORITY_DEFAULT.
        return new RequestParam(1);
    }

    public static RequestParam createForSource(int requestSource) {
        return new RequestParam(requestSource);
    }

    public static RequestParam createLowPriority(int requestSource) {
        return new RequestParam(requestSource, 1);
    }

    public static RequestParam createMidPriority(int requestSource) {
        return new RequestParam(requestSource, 3);
    }

    public static RequestParam create(int requestSource, int priority) {
        return new RequestParam(requestSource, priority);
    }

    public static RequestParam createUserRequest() {
        // Source 1 with priority 5, which prints as PRIORITY_USER_REQUEST.
        return new RequestParam(1, 5);
    }
}
