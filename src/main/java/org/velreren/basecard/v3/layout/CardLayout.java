/*
 * Holds a card's row layout as a list of CardRow entries. The rows can come from Gson through the
 * serialized names, or be filled lazily by an attached CardLayoutContext. The first call to
 * getRowList or setDynamic runs the context's visit once, guarded by hasInitContext.
 * setCardLayoutContext must therefore come before that first access; if the context is still null
 * then, the flag is spent and visit never runs. CardRow keeps each row's raw strings and resolves
 * theme-backed values, the ratio suffix padding and the style set, caching each one after its
 * first lookup.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.Size;
import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.unit.Sizing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.style.Theme;

public class CardLayout implements Serializable {
	@SerializedName("rows")
	List<CardRow> rowList = new ArrayList<>();
	/**
	 * Set to true by CardLayoutContext.visitMap when any row has a non-empty layout_name; it is
	 * not serialized.
	 */
	transient boolean isDynamic = false;

	private transient CardLayoutContext mCardLayoutContext;
	public boolean hasInitContext;

	/**
	 * Runs the context's visit on first use only, so rows are built on demand rather than when the
	 * layout is created.
	 */
	private void checkInit() {
		if (hasInitContext) {
			return;
		}
		// The flag is set before visit because visit itself calls getRowList and setDynamic on
		// this layout; setting it first makes those calls return at once instead of recursing.
		hasInitContext = true;
		if (mCardLayoutContext != null) {
			mCardLayoutContext.visit();
		}
	}

	public CardLayoutContext getCardLayoutContext() {
		return mCardLayoutContext;
	}

	public List<CardRow> getRowList() {
		checkInit();
		return rowList;
	}


	public boolean isDynamic() {
		return isDynamic;
	}

	public void setCardLayoutContext(CardLayoutContext cardLayoutContext) {
		this.mCardLayoutContext = cardLayoutContext;
	}

	public void setDynamic(boolean dynamic) {
		checkInit();
		isDynamic = dynamic;
	}

	/**
	 * Replaces the list without calling checkInit, so a later first getRowList still runs the
	 * context and appends its rows to this new list.
	 */
	public void setRowList(List<CardRow> rowList) {
		this.rowList = rowList;
	}

	public static class CardRow implements Serializable {
		String block_count;
		public transient RowModelType rowType;
		String ratio;
		transient List<Sizing> ratioList;
		String block_gap_style;
		String layout_name;
		@SerializedName("ratio_suffix_padding")
		private String ratio_suffix_padding;
		/**
		 * Result cache for getRatioSuffixPaddingSize: null means not computed yet. Once set, even
		 * to 0, it is returned as is, and setRatioSuffixPadding does not reset it.
		 */
		private Integer mRatioSuffixPadding = null;
		String repeat;
		@SerializedName(alternate = "style", value = "inner_style")
		private Map<String, String> mInnerStyles;
		transient boolean isAverage = false;
		@Deprecated
		public String row_margin_style;
		/**
		 * Set by cloneOrigin to the copy it returns.
		 */
		private CardRow originRow;
		transient StyleSet styleSet;

		public static final String COUNT_N = "N";
		@SerializedName("row_class")
		private String mRowClass;

		/**
		 * Copies block count, average flag, margin and gap styles, repeat, ratio and rowType into
		 * a new row. The ratioList reference is shared, not copied. Layout name, row class, inner
		 * styles and suffix padding are not carried over. The copy is also stored as originRow.
		 */
		public CardRow cloneOrigin() {
			CardRow cardRow = new CardRow();
			cardRow.setBlockCount(getBlockCount());
			cardRow.setAverage(isAverage());
			cardRow.setRowMarginStyle(getRowMarginStyle());
			cardRow.setRepeat(getRepeat());
			cardRow.setBlockGapStyle(getBlockGapStyle());
			cardRow.setRatio(getRatio());
			cardRow.rowType = rowType;
			cardRow.setRatioList(getRatioList());
			originRow = cardRow;
			return cardRow;
		}

		public String getBlockCount() {
			return block_count;
		}

		public String getBlockGapStyle() {
			return block_gap_style;
		}

		public String getLayoutName() {
			return layout_name;
		}

		public CardRow getOriginRow() {
			return originRow;
		}

		public String getRatio() {
			return ratio;
		}

		public List<Sizing> getRatioList() {
			return ratioList;
		}

		/**
		 * A value whose first character is a digit skips the style-set lookup and goes straight to
		 * the Width parser. Any other value is first looked up as a style set in the theme, and
		 * the parser is used only when that set has no width. With a null theme or an empty value
		 * the result is 0, and that 0 is cached, so a later call with a theme still returns 0.
		 */
		public int getRatioSuffixPaddingSize(Theme theme) {
			if (mRatioSuffixPadding != null) {
				return mRatioSuffixPadding.intValue();
			}
			int value = 0;
			if (theme != null && !TextUtils.isEmpty(ratio_suffix_padding)) {
				boolean isNumericRatioSuffixPadding = isNumericStart(ratio_suffix_padding);
				StyleSet set = !isNumericRatioSuffixPadding ? theme.getStyleSetV2(ratio_suffix_padding) : null;
				Size width = set != null ? set.getWidth() : null;
				if (width != null) {
					value = width.getSizeInt();
				} else {
					String stateName = "width";
					AbsStyle style = Width.obtainParser()
							.loadStyle(theme.getCurrentStyleProvider(), stateName, ratio_suffix_padding);
					if (style instanceof Width) {
						value = ((Width) style).getSizeInt();
					}
				}
			}
			mRatioSuffixPadding = Integer.valueOf(value);
			return value;
		}

		public String getRepeat() {
			return repeat;
		}

		public String getRowClass() {
			return mRowClass;
		}

		public String getRowMarginStyle() {
			return row_margin_style;
		}

		/**
		 * The style set is built lazily from the inner styles and row class and then cached. A
		 * null theme returns whatever is cached, possibly null, without caching anything.
		 */
		public StyleSet getStyleSet(Theme theme) {
			if (styleSet == null && theme != null) {
				styleSet = theme.getStyleSetV2(mInnerStyles, mRowClass);
			}
			return styleSet;
		}

		public boolean isAverage() {
			return isAverage;
		}

		/**
		 * Reads the first character, so an empty string throws; the caller here checks
		 * TextUtils.isEmpty first.
		 */
		public boolean isNumericStart(String str) {
			return Character.isDigit(str.charAt(0));
		}

		public void setAverage(boolean average) {
			isAverage = average;
		}

		public void setBlockCount(String block_count) {
			this.block_count = block_count;

		}

		public void setBlockGapStyle(String block_gap_style) {
			this.block_gap_style = block_gap_style;
		}

		public void setLayoutName(String layout_name) {
			this.layout_name = layout_name;
		}

		public void setOriginRow(CardRow originRow) {
			this.originRow = originRow;
		}

		public void setRatio(String ratio) {
			this.ratio = ratio;

		}

		public void setRatioList(List<Sizing> ratioList) {
			this.ratioList = ratioList;
		}

		public void setRatioSuffixPadding(String ratioSuffixPadding) {
			this.ratio_suffix_padding = ratioSuffixPadding;
		}

		public void setRepeat(String repeat) {
			this.repeat = repeat;
		}

		public void setRowClass(String mRowClass) {
			this.mRowClass = mRowClass;
		}

		public void setRowMarginStyle(String row_margin_style) {
			this.row_margin_style = row_margin_style;

		}

		public void setStyle(Map<String, String> mInnerStyles) {
			this.mInnerStyles = mInnerStyles;
		}
	}
}
