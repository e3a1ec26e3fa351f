/*
 * Renders an icon-only control on top of QYControlButton. The type is fixed at 2, and the variant,
 * size code, icon source, static flag and mode are filled either from XML attributes or from a
 * ComponentStyle, with refreshAll() called after each source is read. applyIconSizes turns the
 * size code into an icon size token and a CSS control height, then zeroes text size, padding,
 * radius and minimum width so only the icon remains.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import attribute.ComponentStyle
import com.velreren.qyui.component.font.FontSizeHelper.scaleFontDefault
import com.velreren.qyui.component.token.TokenManager
import com.velreren.qyui.style.unit.Sizing

/**
 * 旧版图标按钮：只显示图标，不显示文字。
 */
open class QYControlIconOld(context: Context, attrs: AttributeSet?) : QYControlButton(context, attrs) {
    /**
     * Each branch sets mIconSize from a token and yields the CSS height used for mBtnMinHeight,
     * and both are scaled by scaleFontDefault. A code with no branch, such as 5 from "xxxlarge" in
     * applyInfo, takes the default token with a 40px height.
     */
    override fun applyIconSizes(size: Int, sizeLevel: Int) {
        mIconPadding=0f
        mIconMargin=0
        // 尺寸：0 small，1 medium，2 large，3 xlarge，4 xxlarge，6 xsmall，其余按缺省处理
        val sizing= when(size){
            0->{
                mIconSize=TokenManager.iconSizeSmall().scaleFontDefault
                Sizing.obtainFromCss("24px")
            }
            1->{
                mIconSize=TokenManager.iconSizeMedium().scaleFontDefault
                Sizing.obtainFromCss("40px")
            }
            2->{
                mIconSize=TokenManager.iconSizeLarge().scaleFontDefault
                Sizing.obtainFromCss("44px")
            }
            3->{
                mIconSize=TokenManager.iconSizeXLarge().scaleFontDefault
                Sizing.obtainFromCss("52px")
            }
            4->{
                mIconSize=TokenManager.iconSizeXXLarge().scaleFontDefault
                Sizing.obtainFromCss("72px")
            }
            // Code 6 (xsmall) reuses the small token and the 24px height, so it renders the same
            // as 0.
            6->{
                mIconSize=TokenManager.iconSizeSmall().scaleFontDefault
                Sizing.obtainFromCss("24px")
            }
            else->{
                mIconSize=TokenManager.iconSizeDefault().scaleFontDefault
                Sizing.obtainFromCss("40px")
            }
        }
        mBtnMinHeight=sizing.size.scaleFontDefault
        mBtnTextSize=0f
        mBtnPaddingLR=0f
        mBtnRadius=0f
        mBtnMinW=0f
    }

    override fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let { att->
            context.obtainStyledAttributes(att, ComponentAttrs.QYControlIcon).run {
                try {
                    mType = 2
                    mVariant = getInt(ComponentAttrs.QYControlIcon_variant, 0)
                    mSizes= getInt(ComponentAttrs.QYControlIcon_sizes,mSizes)


                    mQyBtnIconRes= getDrawable(ComponentAttrs.QYControlIcon_iconRes)
                    mQyBtnIconUrl=getString(ComponentAttrs.QYControlIcon_iconUrl)


                    mStatic= getBoolean(ComponentAttrs.QYControlIcon_static, mStatic)
                    mMode = getInt(ComponentAttrs.QYControlIcon_mode, mMode)

                    // refreshAll() runs inside try, so recycle() in finally still releases the
                    // TypedArray if refreshing throws.
                    refreshAll()
                } finally {
                    recycle()
                }
            }
        }
    }

    override fun applyInfo(info: ComponentStyle?) {
        info?.let {
            mType = 2
            // toBoolean() gives true only for "true" in any letter case, and false for null or any
            // other text.
            mStatic=(it.staticFlag?.qycAttribute.toBoolean())
            mVariant = when(it.color?.qycAttribute){
                "tertiary"->2
                "gradient-brand"->3
                "secondary"->1
                else-> 0
            }
            // Unknown or missing sizes fall back to 1 (medium).
            mSizes=when(it.sizes?.qycAttribute){
                "large"->2
                "small"->0
                "xlarge"->3
                "xxlarge"->4
                "xxxlarge"->5
                "xsmall"->6
                "medium"->1
                else-> 1
            }

            // Static controls always get mode 3, so the mode attribute is read only when the
            // static flag is false: light maps to 0, dark to 1 and anything else to 2.
            mMode= if(mStatic){
                3
            }else{
                when(it.mode?.qycAttribute){
                    "light"->0
                    "dark"->1
                    else-> 2
                }
            }

            refreshAll()
        }
    }
}
