/*
 * Applies one property's value to a view; ElementView keys these by property name.
 */
package app.linerect.inflate;

import android.view.View;

import java.util.Map;

public interface ViewApplier {
    void apply(View view, String property, Object value, Map<String, Object> map);
}
