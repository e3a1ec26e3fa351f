/*
 * A View drawn as a flat line whose background colour is set once, at construction, from a "level"
 * XML attribute. The level is mapped onto colours of the current ThemeHolder theme. Every
 * constructor ends in init, which reads the level and passes it to setLineBgOnLevel. Nothing in
 * this class sets the colour again, so a later theme switch does not change a line that already
 * exists.
 */
package psdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import app.theme2.ThemeHolder;

import app.account.PassportUtils;

import r8.StyleableAttrs;

@Keep
public class PLV extends View {

    public PLV(Context context) {
        this(context, null);
    }

    public PLV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PLV(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.lineStyleable, defStyleAttr, defStyleRes);
        // With no attribute the level defaults to 3, which gives the borderLight colour.
        int lineLevel = typedArray.getInt(StyleableAttrs.lineLevel, 3);
        // The array is recycled before the colour is applied, because only the int is needed after
        // this point.
        typedArray.recycle();
        setLineBgOnLevel(lineLevel);
    }

    private void setLineBgLevel1(){
        setBackgroundColor(PassportUtils.parseColor(ThemeHolder.getInstance().getTheme().hintTextAlt));
    }

    private void setLineBgLevel2(){
        setBackgroundColor(PassportUtils.parseColor(ThemeHolder.getInstance().getTheme().hintText));
    }

    private void setLineBgLevel3(){
        setBackgroundColor(PassportUtils.parseColor(ThemeHolder.getInstance().getTheme().borderLight));
    }

    private void setLineBgLevel4(){
        setBackgroundColor(PassportUtils.parseColor(ThemeHolder.getInstance().getTheme().borderMedium));
    }

    /**
     * Level 5 draws exactly the same colour as level 3.
     */
    private void setLineBgLevel5(){
        setLineBgLevel3();
    }

    /**
     * The mapping is 1 to hintTextAlt, 2 to hintText, 3 and 5 to borderLight, and 4 to
     * borderMedium. Any other value, such as 0, a negative number or 7, falls to the default
     * branch and also gets borderLight. Each colour string goes through PassportUtils.parseColor.
     */
    private void setLineBgOnLevel(int level){
        switch (level){
            case 1:{
                setLineBgLevel1();
            }
            break;
            case 2:{
                setLineBgLevel2();
            }
            break;
            case 3:{
                setLineBgLevel3();
            }
            break;
            case 4:{
                setLineBgLevel4();
            }
            break;
            case 5:{
                setLineBgLevel5();
            }
            break;
            default:{
                setLineBgLevel3();
            }
            break;
        }
    }
}
