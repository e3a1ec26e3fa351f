/*
 * Keeps at most one mark view per slot in a SparseArrayCompat. Slots 1–4 are the four corners, 5
 * is a bottom gradient backdrop, and 10 and 11 hold extra top-left marks. tryAddMarks clears every
 * slot and rebuilds from four MarkData, one per corner. Each MarkData goes through dispatchMark to
 * a corner builder, which picks a view class by markType and writes a MarkStyle into data.info
 * before setData. updateMarks instead reuses an existing corner view when both the view and new
 * data exist. draw and dispatchTouch walk the same displayOrder, and draw skips a mark that would
 * leave too little width beside its opposite-corner neighbour.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.collection.SparseArrayCompat
import com.velreren.qyui.component.ComponentConstants
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenRegistry
import com.velreren.qyui.style.unit.Sizing

internal class MarkManager(parent: View) {

    private val parentView: View = parent

    private var canvas: Canvas?=null

    //mark管理
    private val markViews=SparseArrayCompat<BaseQYMarkView>()

    //离得比较近的Mark的默认间距
    companion object{
        // Read once, when the companion is initialized; later changes to TokenRegistry.theme are
        // not seen.
        private val horizontalSpacing = TokenRegistry.theme.horizontalSpacing.toInt()
        private val verticalSpacing = TokenRegistry.theme.verticalSpacing.toInt()
    }

    // 位置：1 左上，2 左下，3 右上，4 右下，5 垫底，10、11 左上角附加mark
    private fun addBottomLeftMark(data: MarkData?) {
        //只设置一个左下角
        if (data != null && data.markType == 2) { //文本
            // The three checks are separate, but data has a single markType, so at most one
            // matches and it fills slot 2; types other than 1, 2 and 7 leave slot 2 empty.
            val view: BaseQYMarkView = TextMarkView(parentView)
            data.info=MarkStyle(Gravity.START or Gravity.BOTTOM,marginLeft = TokenHolder.theme.margin.toInt(),marginBottom = TokenHolder.theme.horizontalSpacing.toInt())
            view.setData(data,false)
            markViews.put(2,view)
        }
        // The safe call makes a null data compare as false, and the smart cast then allows writing
        // data.info.
        if(data?.markType== 7){
            val view: BaseQYMarkView = ImageTextMarkView(parentView)
            data.info=MarkStyle(Gravity.START or Gravity.BOTTOM,marginLeft = TokenHolder.theme.margin.toInt(),marginBottom = TokenHolder.theme.horizontalSpacing.toInt())
            view.setData(data,false)
            markViews.put(2,view)
        }
        if (data != null && data.markType == 1) {
            val view: BaseQYMarkView = BitmapMarkView(parentView)
            val scale= Sizing.obtainFromCss("6px").size
            // Margins here are half the theme margin, and offsetX, offsetY, scale and alpha all
            // receive the same 6px value.
            data.info=MarkStyle(Gravity.START or Gravity.BOTTOM,marginLeft = TokenHolder.theme.margin.toInt()/2,marginBottom = TokenHolder.theme.margin.toInt()/2,offsetX = scale,offsetY = scale,scale = scale,alpha = scale)
            view.setData(data,false)
            markViews.put(2,view)
        }
    }


    private fun addTopLeftMark(data: MarkData?) {
        // Types 4 and 8 fill slots 10 and 11 through addIconMark and leave slot 1 untouched.
        if(data != null && (data.markType == 4 || data.markType == 8)) {
            addIconMark(parentView,data)
            return
        }
        if ((data != null) && data.markType == 1) {
            val view: BaseQYMarkView = BitmapMarkView(parentView)
            data.info=MarkStyle(Gravity.START or Gravity.TOP,offsetX = TokenHolder.theme.offset,alpha = TokenHolder.theme.offset)
            view.setData(data,false)
            markViews.put(1,view)
        }
        if(data?.markType== 6){
            val leftTopMarkView: BaseQYMarkView = TextMarkView(parentView)
            data.info=MarkStyle(Gravity.START or Gravity.TOP)
            leftTopMarkView.setData(data,false)
            // Type 6 centres the text inside a box 34px tall and at least 37px wide, widened to
            // the text width plus 10px on each side. For example, with 1px to 1 unit and text
            // measuring 20x20, the width is max(37, 40)=40, marginLeft is (40-20)/2=10 and
            // marginTop is (34-20)/2=7.
            val height= Sizing.obtainFromCss("34px").size.toInt()
            val width=Math.max(Sizing.obtainFromCss("37px").size.toInt(),leftTopMarkView.markWidth+Sizing.obtainFromCss("10px").size.toInt()*2)
            // Written into the MarkStyle already attached to data after setData, because the
            // margins depend on the measured markWidth and markHeight.
            data.info?.marginLeft=(width-leftTopMarkView.markWidth)/2
            data.info?.marginTop=(height-leftTopMarkView.markHeight)/2
            markViews.put(1,leftTopMarkView)
            val scaleMarkData=MarkData(1, data.subtitle)
            scaleMarkData.info=MarkStyle(Gravity.START or Gravity.TOP)
            // The box behind the text is a ScaleMarkView built from the subtitle and stored in
            // slot 10, which displayOrder draws before slot 1.
            val scaleMarkView: BaseQYMarkView = ScaleMarkView(leftTopMarkView.parentView)
            scaleMarkView.setData(scaleMarkData,false)
            scaleMarkView.setMarkWidth(width)
            scaleMarkView.setMarkHeight(height)
            markViews.put(10,scaleMarkView)
        }
        //纯文字mark
        if(data?.markType== 2){
            val view: BaseQYMarkView = TextMarkView(parentView)
            data.info=MarkStyle(Gravity.START or Gravity.TOP,marginLeft = TokenHolder.theme.margin.toInt(),marginTop = TokenHolder.theme.margin.toInt())
            view.setData(data,false)
            markViews.put(1,view)
        }

    }



    private fun dispatchMark(position: Int, data: MarkData?){
        // Positions outside 1–4 are ignored, and every builder does nothing when data is null.
        when(position){
            1-> addTopLeftMark(data)
            2-> addBottomLeftMark(data)
            3-> addTopRightMark(data)
            4-> addBottomRightMark(data)
        }
    }

    private fun addTopRightMark(data: MarkData?) {
        if (data != null && data.markType == 1) {
            val view: BaseQYMarkView = BitmapMarkView(parentView)
            data.info=MarkStyle(Gravity.END or Gravity.TOP,offsetY = TokenHolder.theme.offset,scale = TokenHolder.theme.offset)
            view.setData(data,false)
            markViews.put(3,view)
        }
        //文本mark
        if(data != null && data.markType == 2) {
            val view: BaseQYMarkView = TextMarkView(parentView)
            data.info=MarkStyle(Gravity.END or Gravity.TOP,marginTop = TokenHolder.theme.margin.toInt(),marginRight = TokenHolder.theme.margin.toInt())
            view.setData(data,false)
            markViews.put(3,view)
        }

    }

    /**
     * The parentView parameter shadows the field and is used only to create the gradient backdrop.
     */
    private fun addAllMarks(data1: MarkData?,data2: MarkData?,data3: MarkData?,data4: MarkData?,parentView: View){
        dispatchMark(1,data1)
        dispatchMark(2,data2)
        dispatchMark(3,data3)
        dispatchMark(4,data4)
        //有底部mark时补一个垫底mark
        ensureBottomMark(parentView)
    }

    private fun ensureBottomMark(parentView: View){
        // A backdrop is needed when slot 4 holds any mark, or when slot 2 holds a mark of type 7
        // or 2. A bitmap-only bottom-left mark (type 1) gets none.
        var bg = markViews[4] != null
        if (!bg) {
            //没右下角垫底的mark
            val mark = markViews[2]
            val markData = mark?.data
            if ((mark != null) && (markData != null) && (markData.markType == 7)) bg = true
            if ((mark != null) && ((markData != null) && (markData.markType == 2))) bg = true
        }
        // An existing backdrop is kept, so repeated calls never add a second one.
        if (bg && (markViews[5] == null)) {
            val bottomView = GradientMarkView(parentView)
            val markData = MarkData(2, null)
            markData.info=MarkStyle(Gravity.BOTTOM)
            bottomView.setData(markData,false)
            markViews.put(5,bottomView)
        }
    }

    private fun addBottomRightMark(data: MarkData?) {
        //右下角
        if (data != null && data.markType == 2) { //文本
            val view: BaseQYMarkView = TextMarkView(parentView)
            data.info=MarkStyle(Gravity.END or Gravity.BOTTOM ,marginRight = TokenHolder.theme.margin.toInt(),marginBottom = TokenHolder.theme.horizontalSpacing.toInt())
            view.setData(data,false)
            markViews.put(4,view)
        }
        // Type 3 uses the same placement as type 2 but a BottomRightMarkView.
        if (data != null && data.markType == 3) {
            val view = BottomRightMarkView(parentView)
            data.info=MarkStyle(Gravity.END or Gravity.BOTTOM,marginRight = TokenHolder.theme.margin.toInt(),marginBottom = TokenHolder.theme.horizontalSpacing.toInt())
            view.setData(data,false)
            markViews.put(4,view)
        }

    }

    private fun addIconMark(view: View,data: MarkData) {
        //默认图标
        val data6 = MarkData(1, Uri.Builder().scheme("res").path("${ComponentConstants.defaultIconResId}").build().toString())
        val vw: BaseQYMarkView = BitmapMarkView(view)
        data6.info=MarkStyle(Gravity.START or Gravity.TOP)
        vw.setData(data6,false)
        markViews.put(10,vw)
        //标签
        val tag: BaseQYMarkView = ImageMarkView(view)
        val scale = Sizing.obtainFromCss("8px").size.toInt()
        val offset = Sizing.obtainFromCss("8px").size.toInt()
        data.info=MarkStyle(Gravity.START or Gravity.TOP,marginLeft = offset,marginTop = scale)
        tag.setData(data,false)
        markViews.put(11,tag)
    }


    /**
     * Returns true when there is no previous view or when any width is still 0; otherwise the
     * remaining width must be strictly greater than minRoom. For example, a parent width of 300
     * with marks of 120 and 150 leaves 30, which is hidden at minRoom 32 and drawn at 24.
     */
    private fun hasRoomBetween(previousView: BaseQYMarkView?, currentView: BaseQYMarkView, minRoom: Int)=if(previousView!=null&& parentView.width>0 && previousView.markWidth>0 && currentView.markWidth>0){
        (parentView.width-previousView.markWidth-currentView.markWidth)>minRoom
    }else{
        true
    }

    @Synchronized
    fun tryAddMarks(parent: View, data1: MarkData?, data2: MarkData?, data3: MarkData?, data4: MarkData?):Boolean{
        // All slots, including 5, 10 and 11, are cleared, so a rebuild never keeps marks from the
        // previous data.
        markViews?.clear()
        addAllMarks(data1,data2,data3,data4,parent)
        // Returns true if any slot was filled, and that includes a backdrop alone.
        return !markViews.isEmpty()
    }

    /**
     * Marks are tested in draw order and the first hit decides the result. With swallow set, a hit
     * returns true without running the callback. A hit mark without data or a callback does not
     * stop the search, so later keys are still tested.
     */
    fun dispatchTouch(e: MotionEvent, swallow: Boolean=false): Boolean {
        for (key in displayOrder) {
            val mark = markViews[key]
            if (mark != null && mark.hitTest(e)) {
                if (swallow) return true // 命中即拦截
                val markData = markViews[key]?.data
                val action = markData?.callback
                if (markData != null && action != null) {
                    action.invoke(markData)
                    return true
                }
            }
        }
        return false
    }

    // 绘制与点击检测的遍历顺序，垫底mark最先绘制
    private var displayOrder = ArrayList<Int>().apply {
        // Slot 5 comes first so it lies under every other mark; 10 and 11 come before 1 so slot 1
        // is drawn over them.
        add(5)
        add(4)
        add(3)
        add(2)
        add(10)
        add(11)
        add(1)
    }

    //防止两个Mark之间距离太接近，小于就消失
    fun draw(canvas: Canvas?){
        this.canvas=canvas
        if(canvas!=null){
            for (key in displayOrder){
                val mark = markViews[key]
                if(mark!=null){
                    var shouldDrawMark =true
                    // Only the later-drawn mark is hidden: slot 4 is tested against slot 2 with
                    // verticalSpacing, and slots 10 and 1 against slot 3 with horizontalSpacing.
                    // Slot 11 and the neighbours themselves are always drawn.
                    when (key) {
                        4 ->{
                            val leftMark = markViews[2]
                            shouldDrawMark = hasRoomBetween(leftMark, mark, verticalSpacing)
                        }
                        10, 1 ->{
                            val rightMark = markViews[3]
                            shouldDrawMark = hasRoomBetween(rightMark, mark, horizontalSpacing)
                        }
                    }
                    if(shouldDrawMark){
                        mark.render(canvas)
                    }
                }
            }

        }
    }

    /**
     * Calls onReset on every stored mark but leaves them in their slots.
     */
    fun reset(){
        markViews?.let{
            for(index in 0 until it.size()){
                val mark = markViews?.valueAt(index)
                mark?.onReset()
            }
        }
    }

    /**
     * For each corner, an existing view given non-null data is updated in place; its view class is
     * not chosen again and data.info is not rewritten. With null data, dispatchMark does nothing,
     * so the old mark stays. Slots 5, 10 and 11 are only added, never removed, and the method
     * always returns true.
     */
    @Synchronized
    fun updateMarks(parent: View, data1: MarkData?, data2: MarkData?, data3: MarkData?, data4: MarkData?): Boolean {
        //如果之前存在并且新数据规范正确 就刷新mark
       var markView1 = markViews[1]
        if(markView1==null|| data1==null){
            dispatchMark( 1,data1)
        }else{
            markView1.setMarkData(data1)
        }
        var markView2 = markViews[2]
        if(markView2==null|| data2==null){
            dispatchMark( 2,data2)
        }else{
            markView2.setMarkData(data2)
        }
        var markView3 = markViews[3]
        if(markView3==null|| data3==null){
            dispatchMark( 3,data3)
        }else{
            markView3.setMarkData(data3)
        }
        var markView4 = markViews[4]
        if(markView4==null|| data4==null){
            dispatchMark( 4,data4)
        }else{
            markView4.setMarkData(data4)
        }
        ensureBottomMark(parent)
        return true
    }

}
