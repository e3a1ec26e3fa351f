/*
 * Draws a vertical letter index beside a list of regions: each index string gets an equal-height
 * cell, and touches are mapped to a cell. The built-in listener then shows the letter in a
 * companion TextView and scrolls the list's LinearLayoutManager to the first region whose acronym
 * begins with it. The size comes from onSizeChanged and the data from setmSourceDatas, and the
 * cell height is recomputed when either changes. The source list holds the custom regions first,
 * and the lookup searches only past them.
 */
package psdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.passportsdk.bean.Region;

import app.theme2.BaseThemeColors;
import app.theme2.ThemeHolder;

import java.util.ArrayList;
import java.util.List;

import app.account.PassportUtils;

import app.account3.FontSizeUtils;

@Keep
public class IndexBar extends View {
    private Paint mPaint;
    private List<String> mIndexDatas;
    private List<Region> mSourceDatas;//source
    private List<Region> mCustomDatas;//custom region data source
    private int mHeight, mWidth, mGapHeight;//height,width and height of a cell
    /**
     * Index of the highlighted cell, or -1 when nothing is pressed; onDraw paints this cell in the
     * accent color.
     */
    private int position = -1;//position of clicked
    private TextView mPressedShowTextView;//center text view
    private LinearLayoutManager mLayoutManager;//linearlayoutmanager of recylerview of list
    private int mIndexbarMargin;//margin of indexbar
    private OnIndexPressedListener mOnIndexPressedListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the margin set in init with 20dp; the cell height is derived from the margin, so
     * the new value only takes effect at the next computeGapHeight, from setmSourceDatas or a size
     * change.
     */
    public IndexBar setIsLite(boolean isLite) {
        if (isLite) {
            mIndexbarMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
        return this;
    }

    public IndexBar setmSourceDatas(List<Region> sourceDatas, List<Region> customDatas,
                                    List<String> indexDatas) {
        mSourceDatas = sourceDatas;
        mCustomDatas = customDatas;
        mIndexDatas = indexDatas;
        initSourceDatas();
        return this;
    }

    /**
     * The cell height is only computed when both lists are non-empty, which also keeps
     * computeGapHeight from dividing by an empty index size.
     */
    private void initSourceDatas() {
        if (mSourceDatas == null || mSourceDatas.isEmpty()) {
            return;
        }
        if (mIndexDatas == null || mIndexDatas.size() == 0) {
            return;
        }
        //compute height of each cell
        computeGapHeight();
    }


    /**
     * 计算各个字母之间的间隙
     */
    private void computeGapHeight() {
        // Usable height is split evenly with integer division: a 1000px view, no padding, a 300px
        // margin at top and bottom and 26 strings give (1000 - 600) / 26 = 15px per cell.
        mGapHeight = (mHeight - getPaddingTop() - getPaddingBottom()
                - mIndexbarMargin * 2) / mIndexDatas.size();
    }

    /**
     * initialize of view
     */
    private void init(Context context) {
        int size;
        // Margins start in dp here and are converted to pixels below, so a 150dp margin on a
        // density of 2 becomes 300px.
        if (FontSizeUtils.canChangeFontSize()) {
            size = 19;
            mIndexbarMargin = 100;
        } else {
            size = 13;
            mIndexbarMargin = 150;
        }
        int mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics());
        mIndexbarMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndexbarMargin,
                getResources().getDisplayMetrics());
        mIndexDatas = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();
        mPaint.setColor(PassportUtils.parseColor(baseThemeColors.textTertiary));

        // show the pressed letter and scroll the list to its section
        setmOnIndexPressedListener(new OnIndexPressedListener() {
            @Override
            public void onIndexPressed(int index, String text) {
                if (null != mPressedShowTextView) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(text);
                }
                if (mLayoutManager != null) {
                    int position = getPosByTag(text);
                    // getPosByTag returns -1 on no match, which is below the custom count, so an
                    // unmatched letter leaves the list where it is; the -4dp offset shifts the
                    // target row up by 4dp.
                    if (position >= mCustomDatas.size()) {
                        mLayoutManager.scrollToPositionWithOffset(position, PassportUtils.dpToPx(-4.0f));
                    }
                }
            }

            @Override
            public void onPressReleased() {
                if (null != mPressedShowTextView)
                    mPressedShowTextView.setVisibility(GONE);
            }
        });
    }

    public OnIndexPressedListener getmOnIndexPressedListener() {
        return mOnIndexPressedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing starts below the top padding plus the margin, the same offset onTouchEvent
        // subtracts, so touched and drawn cells line up.
        int paddingTop = getPaddingTop() + mIndexbarMargin;
        BaseThemeColors baseThemeColors = ThemeHolder.getInstance().getTheme();
        final int normalColor =
                PassportUtils.parseColor(baseThemeColors.textTertiary);//default color
        final int selectColor =
                PassportUtils.parseColor(baseThemeColors.accentGreen);//pressed color
        int size = mIndexDatas.size();
        for (int i = 0; i < size; i++) {
            String indexStr = mIndexDatas.get(i);
            if (position == i) {
                mPaint.setColor(selectColor);
            } else {
                mPaint.setColor(normalColor);
            }
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float x = mWidth / 2f - mPaint.measureText(indexStr) / 2;
            // FontMetrics.top is negative and bottom positive, so this centres the glyphs in the
            // cell: a 40px cell with top -30 and bottom 8 puts the baseline (40 - 8 + 30) / 2 =
            // 31px into the cell.
            float baseLine = (mGapHeight - fontMetrics.bottom - fontMetrics.top) / 2;
            float y = paddingTop + mGapHeight * i + baseLine;
            canvas.drawText(indexStr, x, y, mPaint);
        }
    }

    /**
     * Reused for every string in onMeasure so measuring allocates no Rect per string.
     */
    Rect indexBounds = new Rect();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String s = mIndexDatas.get(i);
            mPaint.getTextBounds(s, 0, s.length(), indexBounds);
            maxWidth = Math.max(indexBounds.width(), maxWidth);
            maxHeight = Math.max(indexBounds.height(), maxHeight);
        }
        // The wrap size is the widest string by the tallest string times the count; AT_MOST caps
        // it at the spec, EXACTLY takes the spec, and UNSPECIFIED keeps it.
        int height = maxHeight * mIndexDatas.size();
        int width = maxWidth;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //compute data after Fixed width and height
        mWidth = w;
        mHeight = h;
        // Recomputes the cell height with the real size, since setmSourceDatas may have run before
        // the view was laid out.
        if (mIndexDatas != null && !mIndexDatas.isEmpty()) {
            computeGapHeight();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the touch to a cell: with a 300px margin and 15px cells, y = 340 gives (340
                // - 300) / 15 = 2, the third string; touches above or below the strings clamp to
                // the first or last cell.
                int deltaY = (int) ((event.getY() - getPaddingTop() - mIndexbarMargin) / mGapHeight);
                if (deltaY < 0) {
                    deltaY = 0;
                } else if (deltaY >= mIndexDatas.size()) {
                    deltaY = mIndexDatas.size() - 1;
                }
                position = deltaY;
                invalidate();
                // With an empty index list the clamp leaves 0 or -1, and this bound check skips
                // the callback instead of reading past the list.
                if (mOnIndexPressedListener != null && deltaY > -1 && deltaY < mIndexDatas.size()) {
                    mOnIndexPressedListener.onIndexPressed(deltaY, mIndexDatas.get(deltaY));
                }
                break;
            default:
                // Any other action, including up and cancel, clears the highlight and reports the
                // release; returning true keeps the whole gesture coming to this view.
                position = -1;
                invalidate();
                if (null != mOnIndexPressedListener) {
                    mOnIndexPressedListener.onPressReleased();
                }
                break;
        }
        return true;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        this.mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public void setmOnIndexPressedListener(OnIndexPressedListener l) {
        this.mOnIndexPressedListener = l;
    }

    /**
     * Finds the first source position after the custom regions whose key starts with the tag.
     */
    private int getPosByTag(String tag) {
        // Each of these guards returns -1, which the listener treats as no match; the loop
        // compares the tag with only the first character of each acronym, so a tag longer than one
        // character never matches.
        if (mSourceDatas == null || mSourceDatas.isEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(tag)) {
            return -1;
        }
        if (mCustomDatas.size() >= mSourceDatas.size()) {
            return -1;
        }
        for (int i = mCustomDatas.size(); i < mSourceDatas.size(); i++) {
            String firstName = mSourceDatas.get(i).acronym.substring(0, 1);
            if (tag.equals(firstName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called from onTouchEvent: onIndexPressed on every down or move with the cell index and its
     * string, onPressReleased when the gesture ends.
     */
    public interface OnIndexPressedListener {
        void onIndexPressed(int position, String text);

        void onPressReleased();
    }
}
