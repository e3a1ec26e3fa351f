package app.tile.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.video.iv.linerect.model.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.linerect.inflate.ViewApplier;
import app.tile.TileBinding;
import app.tile.TileGroup2;
import app.tile.TileGroupFactory;
import app.tile.TileHost;
import app.tile.TileNode;
import app.ui.layout.ItemLayout;
import app.ui.layout.ViewIdCache;
import layout.linerect.FrameLayoutBuilder;
import layout.linerect.RelativeLayoutBuilder;

/**
 * Builds tile groups from styles: one container laid out as the style says ("frame" or
 * "relative"), and in it one view per element, made by the binding that create returns for the
 * element. Each view carries the ViewIdCache id of its element id, so relative rules that name a
 * sibling find it.
 */
public abstract class TileFactory implements TileGroupFactory {

    /**
     * The binding that makes and styles the view of one element.
     */
    protected abstract TileBinding create(Context context, Element element);

    @Nullable
    @Override
    public TileGroup2 create(Context context, String name, @NonNull ItemLayout style) {
        if (context == null || style == null || style.elements == null) {
            return null;
        }
        TileHost host = createHost(context, style.layout);
        ViewGroup container = host.getContainer();
        ElementGroup group = new ElementGroup(container);
        for (Element element : style.elements) {
            if (element == null) {
                continue;
            }
            TileBinding binding = create(context, element);
            if (binding == null) {
                continue;
            }
            View view = binding.getContentView();
            if (view == null) {
                continue;
            }
            if (element.id != null && !element.id.isEmpty()) {
                view.setId(ViewIdCache.getInstance().getOrCreateId(element.id));
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, host.createMargins(element).createLayoutParams());
            ElementNode node = new ElementNode(view, binding);
            node.setParent(group);
            group.nodes.add(node);
            binding.update(node);
        }
        return group;
    }

    /**
     * "frame" lays the elements out in a frame; every other layout, "relative" included, in a
     * relative layout.
     */
    protected TileHost createHost(Context context, String layout) {
        if ("frame".equals(layout)) {
            return new FrameLayoutBuilder(context);
        }
        return new RelativeLayoutBuilder(context);
    }

    /**
     * The group of element views in one container.
     */
    static final class ElementGroup implements TileGroup2 {
        private final ViewGroup container;
        final List<ElementNode> nodes = new ArrayList<>();

        ElementGroup(ViewGroup container) {
            this.container = container;
        }

        @Override
        public TileNode findViewById(String id) {
            if (id == null) {
                return null;
            }
            for (ElementNode node : nodes) {
                Element element = node.getBinding().getElement();
                if (element != null && id.equals(element.id)) {
                    return node;
                }
            }
            return null;
        }

        @Override
        public ViewGroup getContainer() {
            return container;
        }

        @Override
        public void show() {
            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            container.setVisibility(View.GONE);
        }

        @Override
        public boolean isEmpty() {
            return nodes.isEmpty();
        }

        /**
         * Item i goes to the element view i; views past the end of the list are reset to their
         * element's own values.
         */
        @Override
        public void bindItems(List<Map<String, Object>> items) {
            for (int i = 0; i < nodes.size(); i++) {
                Map<String, Object> data = items != null && i < items.size() ? items.get(i) : null;
                if (data != null) {
                    nodes.get(i).bindData(data);
                } else {
                    nodes.get(i).reset();
                }
            }
        }
    }

    /**
     * One element view with its binding and the data last bound to it. A property takes the
     * bound value of the same name when there is one, else the element's own value.
     */
    static final class ElementNode implements TileNode {
        private final View view;
        private final TileBinding binding;
        private TileGroup2 parent;
        private Map<String, Object> data;

        ElementNode(View view, TileBinding binding) {
            this.view = view;
            this.binding = binding;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public TileBinding getBinding() {
            return binding;
        }

        @Override
        public TileGroup2 getParent() {
            return parent;
        }

        @Override
        public void bind() {
            binding.update(this);
        }

        @Override
        public void unbind() {
            binding.detach(this);
        }

        @Override
        public void reset() {
            data = null;
            binding.update(this);
        }

        @Override
        public void bindData(Map<String, Object> data) {
            this.data = data;
            binding.update(this);
        }

        @Override
        public void setProperty(String property, ViewApplier applier, Object value) {
            if (applier == null) {
                return;
            }
            Map<String, Object> current = data != null ? data : Collections.<String, Object>emptyMap();
            Object v = current.containsKey(property) ? current.get(property) : value;
            applier.apply(view, property, v, current);
        }

        @Override
        public void setParent(TileGroup2 group) {
            this.parent = group;
        }
    }
}
