/*
 * Base binding that turns one layout Element into an Android view and keeps that view updated. The
 * constructor parses the element's visibility, invalid rule, auto_spec and corner radii once, and
 * registers per-property appliers with default values in two parallel maps. getContentView reuses
 * a cached view for the element's type or calls the subclass's newView; update then writes the
 * base attributes and hands each registered property to the TileNode. attach stores the view in
 * the cache under that type, and detach clears the background and any tag placed on a referenced
 * sibling. Subclasses add appliers in their constructors and may override applyBaseAttrs.
 */
package app.linerect.inflate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.view.SizeProvider;

import app.tile.TileBinding;
import app.tile.TileManager;
import app.tile.TileNode;
import app.tile.ViewCache;
import app.tile.ViewRenderer;

import app.ui.layout.ViewAttrParser;
import app.ui.layout.ViewIdCache;

import app.view.layout.SpecSettable;
import app.view.layout.TagRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class ElementView implements TileBinding {
    protected final Context context;
    protected final Element element;
    protected final ViewIdCache registry = ViewIdCache.getInstance();
    protected final float[] corners = new float[4];
    /**
     * Keyed by property name and filled only through addHandler, together with values; a later
     * addHandler with the same name replaces both entries.
     */
    final Map<String, ViewApplier> handlers = new HashMap<>();
    final Map<String, Object> values = new HashMap<>();
    protected final float autoSpec;
    protected final boolean circle;
    /**
     * Checked before the TileManager cache in getContentView, and used instead of it in attach
     * when set.
     */
    protected ViewCache loader;
    protected final int visibility;

    /**
     * Kind 2 carries a refId naming a sibling node whose TagRegistry view receives this element's
     * id as a tag.
     */
    protected final InvalidSpec invalid;

    /**
     * NEVER and NO_TEXT both have kind 0, so code that must tell them apart compares instances,
     * not kinds.
     */
    public static class InvalidSpec {
        public static final InvalidSpec NEVER = new InvalidSpec(0);
        public static final InvalidSpec NO_TEXT = new InvalidSpec(0);
        public final int kind;
        public final String refId;

        public InvalidSpec(int kind) {
            this.kind = kind;
            this.refId = null;
        }

        public InvalidSpec(int kind, String refId) {
            this.kind = kind;
            this.refId = refId;
        }
    }

    /**
     * "no_text" and "empty" give NO_TEXT; "never", null and unknown text give NEVER; "id X" gives
     * kind 2 with refId X. Example: "id title" splits to ["id","title"], so refId is "title"; "id
     * " splits to ["id"] because split drops trailing empty strings, so it falls through to NEVER.
     */
    public static InvalidSpec parseInvalid(String spec) {
        if ("no_text".equals(spec)) {
            return InvalidSpec.NO_TEXT;
        }
        if ("never".equals(spec)) {
            return InvalidSpec.NEVER;
        }
        if ("empty".equals(spec)) {
            return InvalidSpec.NO_TEXT;
        }
        if (spec != null && spec.startsWith("id ")) {
            String[] split = spec.split(" ");
            if (split.length > 1) {
                return new InvalidSpec(2, split[1]);
            }
        }
        return InvalidSpec.NEVER;
    }

    protected abstract View newView();

    public ElementView(Context context, Element element) {
        this.context = context.getApplicationContext();
        this.element = element;
        this.visibility = ViewAttrParser.parseVisibility(element.visibility);
        this.invalid = parseInvalid(element.invalid);
        this.autoSpec = parseAutoSpec(element.auto_spec);
        // A positive corner_radius fills all four radii; otherwise round_corner is parsed, and
        // radii it cannot read stay 0.
        int cornerRadius = element.corner_radius;
        if (cornerRadius <= 0) {
            parseCorners(this.corners, element.round_corner);
        } else {
            Arrays.fill(this.corners, (float) cornerRadius);
        }
        this.circle = "circle".equalsIgnoreCase(element.shape);
        // Defaults registered here are the parsed autoSpec float, the raw bg string and an empty
        // content description; a subclass may replace any of them by using the same name.
        addHandler("auto_spec", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                ElementView.applyAutoSpec(view, property, value, map);
            }
        }, this.autoSpec);
        addHandler("bg", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                ElementView.this.applyBg(view, property, value, map);
            }
        }, element.bg);
        addHandler("content_description", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                ElementView.applyContentDescription(view, property, value, map);
            }
        }, "");
    }

    @Override
    public Element getElement() {
        return this.element;
    }

    /**
     * Only SpecSettable views react; a null value or text that is not a float is swallowed by the
     * catch and leaves the spec as it was.
     */
    private static void applyAutoSpec(View view, String property, Object value, Map map) {
        if (view instanceof SpecSettable) {
            try {
                ((SpecSettable) view).setSpec(Float.parseFloat(value.toString()));
            } catch (Exception unused) {
            }
        }
    }

    private void applyBg(View view, String property, Object value, Map map) {
        setViewBackground(view, value == null ? null : ViewRenderer.getInstance().createDrawable(value.toString()));
    }

    private static void applyContentDescription(View view, String property, Object value, Map map) {
        ViewRenderer.getInstance().applyText(view, value != null ? value.toString() : null);
    }

    public void addHandler(String property, ViewApplier viewApplier, Object value) {
        this.values.put(property, value);
        this.handlers.put(property, viewApplier);
    }

    /**
     * Empty, null or unparsable text gives 0.0f; for example "1.5" gives 1.5f and "abc" gives
     * 0.0f.
     */
    protected static float parseAutoSpec(String spec) {
        if (TextUtils.isEmpty(spec)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(spec);
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    /**
     * Parses when the text is all digits, or starts with '-' and has more characters; anything
     * else, including a parse failure, returns fallback. Example: "-3" gives -3, while " 8" with a
     * leading space gives fallback.
     */
    private Integer parseIntOr(String text, Integer fallback) {
        try {
            if (TextUtils.isDigitsOnly(text)) {
                fallback = Integer.parseInt(text);
            } else if (text.length() > 1 && text.charAt(0) == '-') {
                fallback = Integer.parseInt(text);
            }
        } catch (Exception unused) {
        }
        return fallback;
    }

    /**
     * Fills radii in place: one entry sets all four, two entries set slots 0-1 and 2-3, and three
     * or more give slot i the entry at min(i, count-1). Example: "2,4,6" gives 2,4,6,6; "4,x" sets
     * slots 0-1 to 4 and leaves slots 2-3 untouched.
     */
    private void parseCorners(float[] radii, String roundCorner) {
        if (!TextUtils.isEmpty(roundCorner)) {
            String[] split = roundCorner.split(",");
            if (split.length != 0) {
                int i = 0;
                if (split.length == 1) {
                    Integer radius = parseIntOr(split[0], null);
                    while (i < radii.length) {
                        radii[i] = radius == null ? radii[i] : (float) radius.intValue();
                        i++;
                    }
                } else if (split.length == 2) {
                    Integer firstRadius = parseIntOr(split[0], null);
                    Integer secondRadius = parseIntOr(split[1], null);
                    radii[0] = firstRadius == null ? radii[0] : (float) firstRadius.intValue();
                    radii[1] = firstRadius == null ? radii[1] : (float) firstRadius.intValue();
                    radii[2] = secondRadius == null ? radii[2] : (float) secondRadius.intValue();
                    radii[3] = secondRadius == null ? radii[3] : (float) secondRadius.intValue();
                } else {
                    while (i < radii.length) {
                        String part = split[Math.min(i, split.length - 1)];
                        Integer radius = parseIntOr(part, null);
                        radii[i] = radius == null ? radii[i] : (float) radius.intValue();
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Stores the node's view under getViewType, the same key getContentView reads, and calls clear
     * on a SizeProvider view.
     */
    @Override
    public void attach(TileNode tileNode) {
        View contentView = tileNode.getView();
        ViewCache viewCache = this.loader;
        if (viewCache == null) {
            viewCache = TileManager.getInstance().getViewCache();
        }
        viewCache.put(getViewType(this.element), contentView);
        if (contentView instanceof SizeProvider) {
            ((SizeProvider) contentView).clear();
        }
    }

    /**
     * Reverses applyBaseAttrs: for kind 2 it removes this element's id tag from the sibling found
     * through the parent node by refId, and a missing sibling leaves nothing to untag; the node's
     * background is then cleared.
     */
    @Override
    public void detach(TileNode tileNode) {
        InvalidSpec invalidSpec = this.invalid;
        if (invalidSpec != null && invalidSpec.kind == 2) {
            TileNode refNode = tileNode.getParent().findViewById(this.invalid.refId);
            View view;
            if (refNode == null) {
                view = null;
            } else {
                view = refNode.getView();
            }
            if (view instanceof TagRegistry) {
                ((TagRegistry) view).removeTag(tileNode.getBinding().getElement().id);
            }
        }
        tileNode.getView().setBackground(null);
    }

    /**
     * Base attributes are written first; then each registered property, in HashMap order, goes to
     * setProperty with its applier and default value.
     */
    @Override
    public final void update(final TileNode tileNode) {
        applyBaseAttrs(tileNode);
        for (String property : this.handlers.keySet()) {
            tileNode.setProperty(property, this.handlers.get(property), this.values.get(property));
        }
    }

    /**
     * Rounds up: 3 dp at density 2.75 is 8.25 and becomes 9, while 0 stays 0.
     */
    public int dpToPx(int dp) {
        return (int) Math.ceil((double) (((float) dp) * this.context.getResources().getDisplayMetrics().density));
    }

    /**
     * Tries this.loader, then the TileManager cache, both keyed by element type; a new view is
     * built only when both return null.
     */
    @Override
    public final View getContentView() {
        View view;
        ViewCache viewCache = this.loader;
        if (viewCache != null) {
            view = viewCache.get(getViewType(this.element));
        } else {
            view = null;
        }
        if (view == null) {
            view = TileManager.getInstance().getViewCache().get(getViewType(this.element));
        }
        return view == null ? newView() : view;
    }

    protected String getViewType(Element element) {
        return element.type;
    }

    /**
     * Writes id, padding, visibility, background and minimum size from the element on every
     * update, so a view reused from the cache gets this element's values.
     */
    protected void applyBaseAttrs(TileNode tileNode) {
        View view = tileNode.getView();
        view.setId(this.registry.getOrCreateId(this.element.id));
        view.setPadding(dpToPx(this.element.pd_l), dpToPx(this.element.pd_t), dpToPx(this.element.pd_r), dpToPx(this.element.pd_b));
        view.setVisibility(this.visibility);
        view.setBackground(ViewRenderer.getInstance().createDrawable(this.element.bg));
        view.setMinimumWidth(dpToPx(this.element.min_w));
        view.setMinimumHeight(dpToPx(this.element.min_h));
        if (tileNode instanceof SpecSettable) {
            ((SpecSettable) tileNode).setSpec(this.autoSpec);
        }
        InvalidSpec invalidSpec = this.invalid;
        // For kind 2, this element's id is added as a tag on the referenced sibling's view, and
        // detach removes the same tag.
        if (invalidSpec != null && invalidSpec.kind == 2) {
            TileNode refNode = tileNode.getParent().findViewById(this.invalid.refId);
            View refView = refNode == null ? null : refNode.getView();
            if (refView instanceof TagRegistry) {
                ((TagRegistry) refView).addTag(tileNode.getBinding().getElement().id);
            }
        }
    }

    protected void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
