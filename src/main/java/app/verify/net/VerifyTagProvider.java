/*
 * Supplies a fixed tag string and a null label to the TagProvider base.
 */
package app.verify.net;

import tags.TagProvider;

public class VerifyTagProvider extends TagProvider {
    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getTag() {
        return "7_72_104";
    }
}
