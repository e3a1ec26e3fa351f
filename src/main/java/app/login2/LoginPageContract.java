/*
 * Adds nothing to LoginPageView; createFragment returns the LoginFrame host as this type, and
 * createPage binds each page to it.
 */
package app.login2;

public interface LoginPageContract extends LoginPageView {
}
