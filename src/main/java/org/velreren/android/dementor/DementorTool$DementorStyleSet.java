/*
 * Wraps another StyleSet under the same CSS name. Its CSS text is JSON built from the wrapped
 * set's parsed CSS map when that map exists and is non-empty. Otherwise it falls back to the
 * wrapped set's own text.
 */
package org.velreren.android.dementor;

import com.velreren.qyui.style.StyleSet;

import org.json.JSONObject;

public class DementorTool$DementorStyleSet extends StyleSet {

    private StyleSet mStyleSetInternal;
    public DementorTool$DementorStyleSet(StyleSet wrapper) {
        super(wrapper.getCssName());
        mStyleSetInternal = wrapper;
    }
    @Override
    public String getCssText() {
        if (mStyleSetInternal.getStyleParseInfo() != null) {
            if (mStyleSetInternal.getStyleParseInfo().getCssMap().size() > 0) {
                return new JSONObject(mStyleSetInternal.getStyleParseInfo().getCssMap()).toString();
            }
        }
        return mStyleSetInternal.getCssText();
    }
}
