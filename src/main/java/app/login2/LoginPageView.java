/*
 * Base view of login pages and their contract: a loading flag, showing the page, its type and
 * whether it is visible, all with boxed types that allow null.
 */
package app.login2;

public interface LoginPageView {
    void setLoading(Boolean loading);

    void showPage();

    Integer getPageType();

    Boolean isShowing();
}
