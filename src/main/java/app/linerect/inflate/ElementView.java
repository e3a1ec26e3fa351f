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

/**
 * Binds one Element to a view. The constructor registers a handler and an initial value per
 * property name; update applies both.
 */
public abstract class ElementView implements TileBinding {
    protected final Context context;
    protected final Element element;
    protected final ViewIdCache registry = ViewIdCache.getInstance();
    protected final float[] corners = new float[4];
    /**
     * Keyed by the same names as values; addHandler writes both so they stay paired.
     */
    final Map<String, ViewApplier> handlers = new HashMap<>();
    final Map<String, Object> values = new HashMap<>();
    protected final float autoSpec;
    protected final boolean circle;
    protected ViewCache loader;
    protected final int visibility;

    protected final InvalidSpec invalid;

    /**
     * NEVER and NO_TEXT both have kind 0, so code tells them apart by reference (==), never by
     * kind. Kind 2 carries a refId.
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
     * "no_text" and "empty" give NO_TEXT; "id header" gives kind 2 with refId "header"; anything
     * else, null, or a bare "id " gives NEVER.
     */
    public static InvalidSpec parseInvalid(String str) {
        if ("no_text".equals(str)) {
            return InvalidSpec.NO_TEXT;
        }
        if ("never".equals(str)) {
            return InvalidSpec.NEVER;
        }
        if ("empty".equals(str)) {
            return InvalidSpec.NO_TEXT;
        }
        if (str != null && str.startsWith("id ")) {
            String[] split = str.split(" ");
            if (split.length > 1) {
                return new InvalidSpec(2, split[1]);
            }
        }
        return InvalidSpec.NEVER;
    }

    protected abstract View newView();

    public ElementView(Context context, Element element) {
        // Keeps the application context so a cached binding does not hold an Activity.
        this.context = context.getApplicationContext();
        this.element = element;
        this.visibility = ViewAttrParser.parseVisibility(element.visibility);
        this.invalid = parseInvalid(element.invalid);
        this.autoSpec = parseAutoSpec(element.auto_spec);
        int i = element.corner_radius;
        // A positive corner_radius sets all four corners, and round_corner is then ignored.
        if (i <= 0) {
            parseCorners(this.corners, element.round_corner);
        } else {
            Arrays.fill(this.corners, (float) i);
        }
        this.circle = "circle".equalsIgnoreCase(element.shape);
        addHandler("auto_spec", new ViewApplier() {
            @Override
            public void apply(View view, String str, Object obj, Map<String, Object> map) {
                ElementView.applyAutoSpec(view, str, obj, map);
            }
        }, this.autoSpec);
        addHandler("bg", new ViewApplier() {
            @Override
            public void apply(View view, String str, Object obj, Map<String, Object> map) {
                ElementView.this.applyBg(view, str, obj, map);
            }
        }, element.bg);
        addHandler("content_description", new ViewApplier() {
            @Override
            public void apply(View view, String str, Object obj, Map<String, Object> map) {
                ElementView.applyContentDescription(view, str, obj, map);
            }
        }, "");
    }

    @Override
    public Element getElement() {
        return this.element;
    }

    /**
     * Views that are not SpecSettable are skipped; a null or non-numeric value is swallowed and
     * the spec stays unchanged.
     */
    private static void applyAutoSpec(View view, String str, Object obj, Map map) {
        if (view instanceof SpecSettable) {
            try {
                ((SpecSettable) view).setSpec(Float.parseFloat(obj.toString()));
            } catch (Exception unused) {
            }
        }
    }

    private void applyBg(View view, String str, Object obj, Map map) {
        setViewBackground(view, obj == null ? null : ViewRenderer.getInstance().createDrawable(obj.toString()));
    }

    private static void applyContentDescription(View view, String str, Object obj, Map map) {
        ViewRenderer.getInstance().applyText(view, obj != null ? obj.toString() : null);
    }

    /**
     * Registering a name again replaces both its handler and its value, which is how
     * ParentViewInflater overrides "bg".
     */
    public void addHandler(String str, ViewApplier viewApplier, Object obj) {
        this.values.put(str, obj);
        this.handlers.put(str, viewApplier);
    }

    protected static float parseAutoSpec(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(str);
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    /**
     * Parses only all-digit strings, or strings longer than one char that start with '-'. "12.5",
     * "-", overflow or null return the fallback.
     */
    private Integer parseIntOr(String str, Integer num) {
        try {
            if (TextUtils.isDigitsOnly(str)) {
                num = Integer.parseInt(str);
            } else if (str.length() > 1 && str.charAt(0) == '-') {
                num = Integer.parseInt(str);
            }
        } catch (Exception unused) {
        }
        return num;
    }

    /**
     * One value sets all four corners; two set corners 0,1 then 2,3; more map by index with the
     * last repeating, so "4,8,2" gives 4,8,2,2. Bad entries keep the old value.
     */
    private void parseCorners(float[] fArr, String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(",");
            if (split.length != 0) {
                int i = 0;
                if (split.length == 1) {
                    Integer parseIntOr = parseIntOr(split[0], null);
                    while (i < fArr.length) {
                        fArr[i] = parseIntOr == null ? fArr[i] : (float) parseIntOr.intValue();
                        i++;
                    }
                } else if (split.length == 2) {
                    Integer parseIntOr2 = parseIntOr(split[0], null);
                    Integer parseIntOr3 = parseIntOr(split[1], null);
                    fArr[0] = parseIntOr2 == null ? fArr[0] : (float) parseIntOr2.intValue();
                    fArr[1] = parseIntOr2 == null ? fArr[1] : (float) parseIntOr2.intValue();
                    fArr[2] = parseIntOr3 == null ? fArr[2] : (float) parseIntOr3.intValue();
                    fArr[3] = parseIntOr3 == null ? fArr[3] : (float) parseIntOr3.intValue();
                } else {
                    while (i < fArr.length) {
                        String str2 = split[Math.min(i, split.length - 1)];
                        Integer parseIntOr4 = parseIntOr(str2, null);
                        fArr[i] = parseIntOr4 == null ? fArr[i] : (float) parseIntOr4.intValue();
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Puts the node's view into the cache under the same type key getContentView reads, preferring
     * this binding's loader.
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
     * Undoes the tag applyBaseAttrs added to the referenced view, then clears the background.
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
     * Base attributes go first so handler values override them. HashMap key order means handlers
     * run in no fixed order.
     */
    @Override
    public final void update(final TileNode tileNode) {
        applyBaseAttrs(tileNode);
        for (String next : this.handlers.keySet()) {
            tileNode.setProperty(next, this.handlers.get(next), this.values.get(next));
        }
    }

    /**
     * Rounds up: 3 dp at density 1.5 is 4.5, giving 5 px.
     */
    public int dpToPx(int i) {
        return (int) Math.ceil((double) (((float) i) * this.context.getResources().getDisplayMetrics().density));
    }

    /**
     * Looks in this binding's loader, then the shared cache, and only builds a new view when both
     * miss.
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
     * Resets id, padding, visibility, background and minimum size on every update, because views
     * come from a shared cache.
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
        if (invalidSpec != null && invalidSpec.kind == 2) {
            TileNode refNode = tileNode.getParent().findViewById(this.invalid.refId);
            View view2 = refNode == null ? null : refNode.getView();
            if (view2 instanceof TagRegistry) {
                ((TagRegistry) view2).addTag(tileNode.getBinding().getElement().id);
            }
        }
    }

    protected void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
