package org.velreren.basecard.v3.widget;

/**
 * A layout that lets its scrolling child be dragged past its end and reports the drag.
 */
public interface INestedDragLayout {

    void setOnDragEventListener(OnDragEventListener onDragEventListener);
}
