package app.tracking;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mutable builder for one tracking point. Its identity is channel, block and rseat, fixed at
 * construction. Every other field is set through chaining setters that return this.
 */
public class TrackParams {
    public final String channel;
    public final String block;
    public final String rseat;
    private String action;
    /**
     * Same text as the placeholder in TrackConstants, so an unset extra reports the placeholder
     * rather than null.
     */
    private String extra = "|-|NONE|-|";
    private String page;
    private String module;
    private List<String> tags;
    private int index = -1;
    private String subpage;
    private int rank = -1;

    public TrackParams(String channel, String block, String rseat) {
        this.channel = channel;
        this.block = block;
        this.rseat = rseat;
    }

    public TrackParams addTag(String tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(tag);
        return this;
    }

    /**
     * A null or empty list does nothing and leaves tags null if none were ever added. Given tags
     * are removed first and then appended, so [a,b,c] plus [b,d] gives [a,c,b,d].
     */
    public TrackParams addTags(List<String> tagList) {
        if (tagList != null && !tagList.isEmpty()) {
            if (tags == null) {
                tags = new ArrayList<>();
            }
            tags.removeAll(tagList);
            tags.addAll(tagList);
        }
        return this;
    }

    /**
     * Unlike addTags, this appends without removing duplicates. A null array throws from
     * Collections.addAll.
     */
    public TrackParams addTagsVarargs(String... tags) {
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        }
        Collections.addAll(this.tags, tags);
        return this;
    }

    public void report(View view) {
        TrackReporter.reportView(view, this);
    }

    /**
     * A tracker that hands views to the reporter with these params.
     */
    public Tracker getTracker() {
        return new Tracker(this);
    }

    /**
     * Same as getTracker.
     */
    public Tracker tracker() {
        return getTracker();
    }

    /**
     * Hands views to TrackReporter with one TrackParams.
     */
    public static class Tracker {
        private final TrackParams params;

        Tracker(TrackParams params) {
            this.params = params;
        }

        /**
         * Reports the view with the params; a null view is dropped.
         */
        public void track(View view) {
            TrackReporter.reportView(view, params);
        }

        /**
         * Same as track: the view is registered with the params.
         */
        public void bind(View view) {
            TrackReporter.reportView(view, params);
        }

        /**
         * Same as bind.
         */
        public void bindView(View view) {
            bind(view);
        }
    }

    public String getExtra() {
        return extra;
    }

    public String getPage() {
        return page;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The channel must match too, so blocks with the same name under different channels never
     * match. A null field never matches, not even another null.
     */
    public boolean matchesBlock(TrackParams other) {
        return matchesChannel(other)
                && other != null
                && block != null
                && block.equals(other.block);
    }

    /**
     * A true result implies matching block and channel as well.
     */
    public boolean matchesRseat(TrackParams other) {
        return matchesBlock(other)
                && other != null
                && rseat != null
                && rseat.equals(other.rseat);
    }

    public boolean matchesChannel(TrackParams other) {
        return other != null
                && channel != null
                && channel.equals(other.channel);
    }

    /**
     * The copy gets its own tag list, so tagging the copy never changes the source. Extra, index
     * and rank are not carried over and go back to their defaults.
     */
    public TrackParams copy() {
        return new TrackParams(channel, block, rseat)
                .setModule(module)
                .setAction(action)
                .setPage(page)
                .setSubpage(subpage)
                .addTags(tags);
    }

    public TrackParams copyWithRseat(String rrseat) {
        return new TrackParams(channel, block, rrseat)
                .setModule(module)
                .setAction(action)
                .setPage(page)
                .setSubpage(subpage)
                .addTags(tags);
    }

    public TrackParams copyWithBlockRseat(String bblock, String rrseat) {
        return new TrackParams(channel, bblock, rrseat)
                .setModule(module)
                .setAction(action)
                .setPage(page)
                .setSubpage(subpage)
                .addTags(tags);
    }

    public TrackParams setAction(String action) {
        this.action = action;
        return this;
    }

    public TrackParams setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public TrackParams setPage(String page) {
        this.page = page;
        return this;
    }

    public TrackParams setModule(String module) {
        this.module = module;
        return this;
    }

    public TrackParams setIndex(int index) {
        this.index = index;
        return this;
    }

    public TrackParams setSubpage(String subpage) {
        this.subpage = subpage;
        return this;
    }

    /**
     * A builder on a copy of these params for one view: a title goes into the copy's page (the
     * words shown and spoken for the view), a position into its index, and binding hands the view
     * and the copy to TrackReporter. The shared constant itself is never changed.
     */
    public Builder builder() {
        return new Builder(copy());
    }

    /**
     * The same as builder, under the names the home items use.
     */
    public Builder newBuilder() {
        return builder();
    }

    public Builder create() {
        return builder();
    }

    /**
     * A builder for a view that is only reported as shown; the same as builder.
     */
    public Builder exposure() {
        return builder();
    }

    /**
     * A builder on a copy that carries the item's type (such as a home menu's type) as its extra.
     */
    public Builder withType(String type) {
        Builder builder = builder();
        builder.params.setExtra(type);
        return builder;
    }

    /**
     * A builder on a copy whose rseat is key.
     */
    public Builder key(String key) {
        return new Builder(copyWithRseat(key));
    }

    /**
     * A builder for one item of a list: the item's id goes into the copy's extra.
     */
    public Builder withId(String id) {
        Builder builder = builder();
        builder.params.setExtra(id);
        return builder;
    }

    public Builder setItemId(String id) {
        return withId(id);
    }

    /**
     * Fills one copy of the params and binds it to a view; the differently named methods are the
     * same step under the names the callers use.
     */
    public static class Builder {
        private final TrackParams params;

        Builder(TrackParams params) {
            this.params = params;
        }

        public Builder setTitle(String title) {
            params.setPage(title);
            return this;
        }

        public Builder withTitle(String title) {
            return setTitle(title);
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        /**
         * The channel the item belongs to (the home hot tags), kept as the copy's extra.
         */
        public Builder channelId(String channelId) {
            params.setExtra(channelId);
            return this;
        }

        public Builder label(String label) {
            return setTitle(label);
        }

        /**
         * The page (rpage) the item leads to, kept as the copy's subpage.
         */
        public Builder withRpage(String rpage) {
            params.setSubpage(rpage);
            return this;
        }

        public Builder setPosition(int position) {
            params.setIndex(position);
            return this;
        }

        public Builder withPosition(int position) {
            return setPosition(position);
        }

        public Builder position(int position) {
            return setPosition(position);
        }

        /**
         * Reports the view with the filled params; a null view is dropped.
         */
        public void bind(View view) {
            TrackReporter.reportView(view, params);
        }

        public void bindTo(View view) {
            bind(view);
        }

        public Builder withName(String name) {
            return setTitle(name);
        }

        public Builder setItemName(String name) {
            return setTitle(name);
        }

        public void attachTo(View view) {
            bind(view);
        }

        public void bindView(View view) {
            bind(view);
        }

        public void attach(View view) {
            bind(view);
        }

        public void send(View view) {
            bind(view);
        }
    }
}
