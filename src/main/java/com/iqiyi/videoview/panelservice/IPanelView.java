package com.iqiyi.videoview.panelservice;

/**
 * A panel view that takes its presenter untyped (setPresenter(Object)) and casts it itself, so
 * it can serve a BasePanel of any presenter type.
 */
@SuppressWarnings("rawtypes")
public interface IPanelView extends PanelView {
}
