/*
 * Carries three public mutable string fields, title, desc and url, with no defaults or checks.
 */
package app.model;

public class ShareInfo {
    public String title;
    public String desc;
    public String url;
}
