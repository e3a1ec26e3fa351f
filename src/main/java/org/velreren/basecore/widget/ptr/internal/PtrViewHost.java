package org.velreren.basecore.widget.ptr.internal;

import android.view.ViewGroup;

/**
 * An adapter shown in a pull-to-refresh layout that knows the list view group it fills (null
 * before it is attached).
 */
public interface PtrViewHost {

    ViewGroup getPtrViewGroup();
}
