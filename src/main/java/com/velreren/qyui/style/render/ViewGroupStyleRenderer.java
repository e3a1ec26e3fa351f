/*
 * Narrows ViewStyleSetRender to ViewGroup views and adds nothing else.
 */
package com.velreren.qyui.style.render;

import android.view.ViewGroup;

public class ViewGroupStyleRenderer<V extends ViewGroup> extends ViewStyleSetRender<V> {

}
