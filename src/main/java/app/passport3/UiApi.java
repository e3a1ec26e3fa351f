package app.passport3;

/**
 * The passport's own pages, when the host provides them. This build sets none, so callers get
 * null from PassportSdk.getUiApi() and use the app's login pages instead.
 */
public interface UiApi {
}
