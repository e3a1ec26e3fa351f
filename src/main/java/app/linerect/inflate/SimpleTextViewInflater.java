/*
 * Binding that shows element text in a TileTextView. The constructor copies the text styling from
 * the element, and applyBaseAttrs writes all of it onto the view on every update, clearing the
 * shadow before applying it again. Seven appliers then override text, ellipsis, font color, size,
 * alignment, style and shadow one property at a time, using the element values as defaults.
 * Visibility is recomputed after the text changes, following the invalid rule.
 */
package app.linerect.inflate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.view.TileTextView;

import app.tile.TileNode;
import app.tile.ViewRenderer;

import app.ui.layout.ViewAttrParser;

import app.style.StyleUtils;

import java.util.Map;

public class SimpleTextViewInflater extends ElementView {
    /**
     * Parsed once here; the ellipsis applier parses its own value again.
     */
    private final TextUtils.TruncateAt ellipsize;
    private final String fontColor;
    private final int fontSize;
    private final String fontStyle;
    private final int gravity;
    private final int lineSpace;
    private final int maxLines;
    private final String shadowColor;
    /**
     * Text set by applyBaseAttrs; the value given to the text applier replaces it.
     */
    private final String text;

    @Override
    public TextView newView() {
        return new TileTextView(this.context);
    }

    public SimpleTextViewInflater(Context context, Element element) {
        super(context, element);
        this.text = element.text;
        // text_align is parsed with LEFT as the fallback gravity.
        this.gravity = ViewAttrParser.parseGravity(element.text_align, Gravity.LEFT);
        this.fontColor = element.font_color;
        this.fontSize = element.font_size;
        this.fontStyle = element.font_style;
        this.shadowColor = element.shadow_color;
        this.lineSpace = element.line_space;
        this.maxLines = element.max_line;
        this.ellipsize = ViewAttrParser.parseEllipsize(element.ellipsis);
        addHandler("text", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.this.applyText(view, property, value, map);
            }
        }, element.text);
        addHandler("ellipsis", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.applyEllipsis(view, property, value, map);
            }
        }, element.ellipsis);
        addHandler("font_color", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.applyFontColor(view, property, value, map);
            }
        }, element.font_color);
        // font_size is an int, so its default reaches applyFontSize as an Integer.
        addHandler("font_size", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.applyFontSize(view, property, value, map);
            }
        }, element.font_size);
        addHandler("text_align", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.applyGravity(view, property, value, map);
            }
        }, element.text_align);
        addHandler("font_style", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.applyFontStyle(view, property, value, map);
            }
        }, element.font_style);
        addHandler("shadow_color", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleTextViewInflater.applyShadow(view, property, value, map);
            }
        }, element.shadow_color);
    }

    /**
     * Only NO_TEXT hides the view, and only when its text is empty; in every other case the view
     * is made VISIBLE, replacing the visibility that the base attributes set. setVisibility is
     * called only when the value changes.
     */
    private void updateVisibility(TextView textView) {
        int visibility;
        if (this.invalid != InvalidSpec.NO_TEXT) {
            if (textView.getVisibility() != View.VISIBLE) {
                visibility = View.VISIBLE;
            } else {
                return;
            }
        } else if (TextUtils.isEmpty(textView.getText())) {
            visibility = View.GONE;
        } else if (textView.getVisibility() == View.VISIBLE) {
            return;
        } else {
            visibility = View.VISIBLE;
        }
        textView.setVisibility(visibility);
    }

    /**
     * String values go through parseDimension, Integers are used directly, and other types are
     * ignored. The unit is pixels, so toPx must do the conversion.
     */
    private static void applyFontSize(View view, String property, Object value, Map map) {
        Context context;
        int size;
        // The view is cast without a check, so this applier must be bound to a TextView.
        TextView textView = (TextView) view;
        if (value instanceof String) {
            size = StyleUtils.parseDimension(value.toString());
            context = view.getContext();
        } else if ((value instanceof Integer) || (value != null && value.getClass() == Integer.TYPE)) {
            context = view.getContext();
            size = ((Integer) value).intValue();
        } else {
            return;
        }
        // COMPLEX_UNIT_PX stops the platform from scaling the toPx result a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleUtils.toPx(context, size));
    }

    /**
     * Non-String values reset gravity to LEFT.
     */
    private static void applyGravity(View view, String property, Object value, Map map) {
        TextView textView = (TextView) view;
        // Strings are parsed with LEFT passed as the fallback.
        if (value instanceof String) {
            textView.setGravity(ViewAttrParser.parseGravity(value.toString(), Gravity.LEFT));
        } else {
            textView.setGravity(Gravity.LEFT);
        }
    }

    private static void applyFontStyle(View view, String property, Object value, Map map) {
        TextView textView = (TextView) view;
        Log.i("SimpleTextViewInflater", "font_style() value: " + value);
        // Only the exact string "bold" changes the typeface; any other value keeps the current
        // one.
        if ((value instanceof String) && value.equals("bold")) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private static void applyShadow(View view, String property, Object value, Map map) {
        TextView textView = (TextView) view;
        Log.i("SimpleTextViewInflater", "shadow_color() value: " + value);
        if (value instanceof String) {
            int color = ViewRenderer.getInstance().parseColor2(value.toString());
            Log.i("SimpleTextViewInflater", "shadow_color() color: " + color);
            // Shadow radius and x and y offsets are fixed at 5, and only the color comes from the
            // value; a non-String value keeps any existing shadow.
            textView.setShadowLayer(5.0f, 5.0f, 5.0f, color);
        }
    }

    private void applyText(View view, String property, Object value, Map map) {
        TextView textView = (TextView) view;
        // Non-CharSequence values, null included, clear the text, so under NO_TEXT the view then
        // goes GONE.
        if (value instanceof CharSequence) {
            textView.setText((CharSequence) value);
        } else {
            textView.setText("");
        }
        updateVisibility(textView);
    }

    private static void applyEllipsis(View view, String property, Object value, Map map) {
        TextView textView = (TextView) view;
        // Non-String values are parsed as an empty string.
        String ellipsis = value instanceof String ? value.toString() : "";
        textView.setEllipsize(ViewAttrParser.parseEllipsize(ellipsis));
    }

    private static void applyFontColor(View view, String property, Object value, Map map) {
        TextView textView = (TextView) view;
        // Non-String values, null included, leave the color unchanged.
        if (value instanceof String) {
            int color = ViewRenderer.getInstance().parseColor2(value.toString());
            Log.i("SimpleTextViewInflater", "font_color() color: " + color);
            textView.setTextColor(color);
        }
    }

    @Override
    protected void applyBaseAttrs(TileNode tileNode) {
        super.applyBaseAttrs(tileNode);
        TextView textView = (TextView) tileNode.getView();
        textView.setGravity(this.gravity);
        textView.setTextColor(ViewRenderer.getInstance().parseColor2(this.fontColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleUtils.toPx(textView.getContext(), this.fontSize));
        textView.setText(this.text);
        textView.setEllipsize(this.ellipsize);
        // Adds the line_space dp value, converted to pixels, as extra line spacing.
        textView.setLineSpacing(dpToPx(this.lineSpace), 0.0f);
        textView.setMaxLines(this.maxLines);
        // Bold here is fake bold on the paint, separate from the typeface that applyFontStyle
        // sets.
        textView.getPaint().setFakeBoldText("bold".equals(this.fontStyle));
        // The shadow is cleared first, so a null shadow_color leaves no shadow; applyShadow never
        // reads its map, so null is passed for it.
        textView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        applyShadow(textView, "shadow_color", this.shadowColor, null);
        // Runs last so that visibility reflects the text just set.
        updateVisibility(textView);
    }
}
