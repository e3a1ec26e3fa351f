/*
 * Stores text and rich spans in a form Gson can serialise. The persisted fields are txt and the
 * raw span JSON array, while the typed span list is transient and rebuilt on demand. toSpannable
 * decodes the array once, choosing each span's class by its "type" key, and sets each span's
 * Android span over its start-to-end range.
 */
package app.danmaku.rich;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import richspan.FontSizeSpan;
import richspan.RichSpan;
import richspan.StyledSpan;

public class RichTextModel {
    @SerializedName("txt")
    private String text;
    @SerializedName("spans")
    private JsonArray spanArray;
    private transient List<RichSpan> spanList;
    /**
     * Maps "type" values to span classes; entries with a missing or unknown type are dropped
     * during parsing.
     */
    private transient HashMap<String, Class<? extends RichSpan>> spanTypes;

    /**
     * Gson uses this no-arg constructor when deserialising, so parsed models also have the type
     * map.
     */
    public RichTextModel() {
        spanTypes = new HashMap<>();
        spanTypes.put("fontSize", FontSizeSpan.class);
        spanTypes.put("img", StyledSpan.class);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpanList(List<RichSpan> spans) {
        // Re-serialising keeps the JSON array in step with the new list, so both forms describe
        // the same spans.
        spanList = spans;
        serializeSpans();
    }

    private void parseSpans() {
        // Parsing runs only once. A list from setSpanList or an earlier call takes priority over
        // spanArray, and a missing array leaves an empty list.
        if (spanList != null) {
            return;
        }
        spanList = new ArrayList<>();
        if (spanArray == null) {
            return;
        }
        for (int i = 0; i < spanArray.size(); i ++) {
            JsonObject object = spanArray.get(i).getAsJsonObject();
            JsonElement type = object.get("type");
            if (type != null) {
                Class<? extends RichSpan> spanClass = spanTypes.get(type.getAsString());
                if (spanClass != null) {
                    RichSpan span = new Gson().fromJson(object.toString(), spanClass);
                    spanList.add(span);
                }
            }
        }
    }

    private void serializeSpans() {
        spanArray = new Gson().toJsonTree(spanList).getAsJsonArray();
    }

    public SpannableString toSpannable() {
        parseSpans();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (RichSpan span : spanList) {
            builder.setSpan(span.createSpan(), span.getStart(), span.getEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return SpannableString.valueOf(builder);
    }
}
