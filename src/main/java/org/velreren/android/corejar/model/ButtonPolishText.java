/*
 * Mutable holder for button text: a plain text, a template, a list of strings, an upgrade text and
 * a list of UpgradeTextItem entries. Each field starts null and is only read or written through
 * its getter and setter. The setters store the given reference without any checks.
 */
package org.velreren.android.corejar.model;

import java.util.List;

public class ButtonPolishText {
    private String mText;
    private List<String> mTextDics;
    private String mTextTemplate;
    private List<UpgradeTextItem> mUpgradeTextDic;
    private String upgradeText;

    public String getText() {
        return this.mText;
    }

    public List<String> getTextDics() {
        return this.mTextDics;
    }

    public String getTextTemplate() {
        return this.mTextTemplate;
    }

    public String getUpgradeText() {
        return this.upgradeText;
    }

    public List<UpgradeTextItem> getUpgradeTextDic() {
        return this.mUpgradeTextDic;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTextDics(List<String> textDics) {
        this.mTextDics = textDics;
    }

    public void setTextTemplate(String textTemplate) {
        this.mTextTemplate = textTemplate;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is needed to assign the
     * field rather than the parameter.
     */
    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }

    public void setUpgradeTextDic(List<UpgradeTextItem> upgradeTextDic) {
        this.mUpgradeTextDic = upgradeTextDic;
    }
}
