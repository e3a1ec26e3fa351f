/*
 * Fills a CardLayout's rows from a layout description held either as a JSON string or as an
 * already-parsed map; which one depends on the constructor used. visit runs at most once per
 * context and hands off to visitJSON or visitMap. Each row becomes a CardRow with rowType BODY, is
 * adjusted by LayoutUtils.reParseLayoutCardRow with the theme, and is then appended to the
 * layout's row list. CardLayout calls visit on its first row access, and CssLayoutContext calls it
 * directly right after wiring the two together.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import app.error.ErrorReporter;

import app.theme.Theme2;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.v3.constant.RowModelType;

public class CardLayoutContext {
	private Map<String, Object> layoutValueMap;
	private String layoutValueJSON;
	private Theme2 mTheme;
	private CardLayout mCardLayout;

	private static final String BLOCK_COUNT_KEY = "block_count";
	private static final String ROW_MARGIN_KEY = "row_margin";
	private static final String BLOCK_GAP_KEY = "block_gap";
	private static final String BLOCK_GAP_STYLE_KEY = "block_gap_style";
	private static final String ROWS_KEY = "rows";
	private static final String ROW_COUNT_KEY = "row_count";
	private static final String ROW_MARGIN_STYLE_KEY = "row_margin_style";
	private static final String RATIO_SUFFIX_PADDING_KEY = "ratio_suffix_padding";
	private static final String RATIO_KEY = "ratio";
	private static final String REPEAT_KEY = "repeat";

	/**
	 * Source-type tags set by the constructors and read by visit to choose the parser.
	 */
	private static final int LAYOUT_VALUE_TYPE_MAP = 1;
	private static final int LAYOUT_VALUE_TYPE_JSON = 2;

	/**
	 * One-shot guard; it is set before parsing, so re-entrant calls coming back through
	 * CardLayout.getRowList do nothing.
	 */
	private boolean hasVisitContent;
	private int layoutValueType;

	public CardLayoutContext(String layoutValueJSON, Theme2 mTheme, CardLayout mCardLayout) {
		layoutValueType = LAYOUT_VALUE_TYPE_JSON;
		this.layoutValueJSON = layoutValueJSON;
		this.mTheme = mTheme;
		this.mCardLayout = mCardLayout;
	}

	public CardLayoutContext(Map<String, Object> layoutValueMap, Theme2 mTheme, CardLayout mCardLayout) {
		layoutValueType = LAYOUT_VALUE_TYPE_MAP;
		this.layoutValueMap = layoutValueMap;
		this.mTheme = mTheme;
		this.mCardLayout = mCardLayout;
	}

	/**
	 * optString yields an empty string for a missing key, so absent fields end up as "" here,
	 * whereas the map path leaves them null. This path reads no layout_name, row_class or style,
	 * so the layout never becomes dynamic and rows get no inner styles. A malformed string fails
	 * in the JSONObject constructor, is reported, and adds no rows.
	 */
	private void visitJSON() {
		try {
			JSONObject jsonObject = new JSONObject(layoutValueJSON);
			JSONArray rows = jsonObject.optJSONArray(ROWS_KEY);
			if (rows != null) {
				int rowsCount = rows.length();
				for (int i = 0; i < rowsCount; i++) {
					JSONObject row = rows.optJSONObject(i);
					CardLayout.CardRow cardRow = new CardLayout.CardRow();
					cardRow.setBlockCount(row.optString(BLOCK_COUNT_KEY));
					cardRow.setRowMarginStyle(row.optString(ROW_MARGIN_STYLE_KEY));
					cardRow.setBlockGapStyle(row.optString(BLOCK_GAP_STYLE_KEY));
					cardRow.setRatioSuffixPadding(row.optString(RATIO_SUFFIX_PADDING_KEY));
					cardRow.setRepeat(row.optString(REPEAT_KEY));
					cardRow.setRatio(row.optString(RATIO_KEY));
					cardRow.rowType = RowModelType.BODY;
					LayoutUtils.reParseLayoutCardRow(mTheme, cardRow);
					// getRowList re-enters CardLayout.checkInit. Either CardLayout.hasInitContext
					// or this context's hasVisitContent is already true by then, so the call does
					// not start a second parse.
					mCardLayout.getRowList().add(cardRow);
				}
			}
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Expects rows to be a list of maps, and the casts fail otherwise. A missing or null value
	 * leaves that field null. Other values go through toString, so a numeric block_count of 3
	 * becomes "3".
	 */
	private void visitMap() {
		List<Map<String, Object>> rows = (List<Map<String, Object>>) layoutValueMap.get(ROWS_KEY);
		if (rows != null) {
			int rowsCount = rows.size();
			for (int i = 0; i < rowsCount; i++) {
				Map<String, Object> row = rows.get(i);
				CardLayout.CardRow cardRow = new CardLayout.CardRow();
				Object obj = row.get(BLOCK_COUNT_KEY);
				if (obj != null) {
					cardRow.setBlockCount(obj.toString());
				}
				obj = row.get(ROW_MARGIN_STYLE_KEY);
				if (obj != null) {
					cardRow.setRowMarginStyle(obj.toString());
				}
				obj = row.get(BLOCK_GAP_STYLE_KEY);
				if (obj != null) {
					cardRow.setBlockGapStyle(obj.toString());
				}
				obj = row.get(RATIO_SUFFIX_PADDING_KEY);
				if (obj != null) {
					cardRow.setRatioSuffixPadding(obj.toString());
				}
				// One non-empty layout_name marks the whole layout dynamic; an empty string is
				// still stored as the row's layout name.
				obj = row.get("layout_name");
				if (obj != null && !TextUtils.isEmpty(obj.toString())) {
					mCardLayout.setDynamic(true);
				}
				if (obj != null) {
					cardRow.setLayoutName(obj.toString());
				}
				obj = row.get(REPEAT_KEY);
				if (obj != null) {
					cardRow.setRepeat(obj.toString());
				}
				obj = row.get(RATIO_KEY);
				if (obj != null) {
					cardRow.setRatio(obj.toString());
				}
				obj = row.get("row_class");
				if (obj != null) {
					cardRow.setRowClass(obj.toString());
				}
				// Only a Map is accepted as the row's inner styles; any other type under "style"
				// is ignored.
				obj = row.get("style");
				if (obj != null && obj instanceof Map) {
					cardRow.setStyle((Map<String, String>) obj);
				}
				cardRow.rowType = RowModelType.BODY;
				LayoutUtils.reParseLayoutCardRow(mTheme, cardRow);
				mCardLayout.getRowList().add(cardRow);
			}
		}
	}


	public void setCardLayout(CardLayout mCardLayout) {
		this.mCardLayout = mCardLayout;
	}

	public void setTheme(Theme2 mTheme) {
		this.mTheme = mTheme;
	}

	public void visit() {
		if (hasVisitContent) {
			return;
		}
		hasVisitContent = true;
		if (layoutValueType == LAYOUT_VALUE_TYPE_MAP) {
			visitMap();
		} else if (layoutValueType == LAYOUT_VALUE_TYPE_JSON) {
			visitJSON();
		}

	}
}
