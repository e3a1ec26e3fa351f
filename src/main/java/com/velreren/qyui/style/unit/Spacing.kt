/*
 * Holds the left, top, right and bottom sizes of a box edge as nullable Sizing values, each
 * starting at Sizing.UNSUPPORT. The int getters read each side's pixel size and truncate it.
 * equals and hashCode compare the four Sizing values by their own equality.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

class Spacing : Serializable {
    /**
     * null is accepted and kept; equals and hashCode treat it as a value, hashing it as 0.
     */
    private var sizeLeft: Sizing? = Sizing.UNSUPPORT
    private var sizeTop: Sizing? = Sizing.UNSUPPORT
    private var sizeRight: Sizing? = Sizing.UNSUPPORT
    private var sizeBottom: Sizing? = Sizing.UNSUPPORT

    fun getSizeLeft(): Sizing? {
        return sizeLeft
    }

    fun setSizeLeft(sizeLeft: Sizing?) {
        this.sizeLeft = sizeLeft
    }

    fun getSizeTop(): Sizing? {
        return sizeTop
    }

    fun setSizeTop(sizeTop: Sizing?) {
        this.sizeTop = sizeTop
    }

    fun getSizeRight(): Sizing? {
        return sizeRight
    }

    fun setSizeRight(sizeRight: Sizing?) {
        this.sizeRight = sizeRight
    }

    fun getSizeBottom(): Sizing? {
        return sizeBottom
    }

    fun setSizeBottom(sizeBottom: Sizing?) {
        this.sizeBottom = sizeBottom
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Spacing) return false

        // Uses Sizing.equals, so sides of equal pixel size but different units differ.
        if (sizeLeft != other.sizeLeft) return false
        if (sizeTop != other.sizeTop) return false
        if (sizeRight != other.sizeRight) return false
        return sizeBottom == other.sizeBottom
    }

    /**
     * Throws NullPointerException when the side was set to null; the default UNSUPPORT gives 0,
     * and a size of 5.7 becomes 5.
     */
    val bottom: Int get() = sizeBottom?.size?.toInt()!!


    val left: Int get() = sizeLeft?.size?.toInt()!!


    val right: Int get() = sizeRight?.size?.toInt()!!


    val top: Int get() = sizeTop?.size?.toInt()!!

    override fun hashCode(): Int {
        var result = (sizeLeft?.hashCode() ?: 0)
        result = 31 * result + (sizeTop?.hashCode() ?: 0)
        result = 31 * result + (sizeRight?.hashCode() ?: 0)
        result = 31 * result + (sizeBottom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Spacing(sizeLeft=$sizeLeft, sizeTop=$sizeTop, sizeRight=$sizeRight, sizeBottom=$sizeBottom)"
    }

    companion object {

        private const val serialVersionUID = 1L
    }
}
