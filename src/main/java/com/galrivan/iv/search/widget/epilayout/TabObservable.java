/*
 * Observers registered with it must implement TabObserver, which declares no methods.
 */
package com.galrivan.iv.search.widget.epilayout;

import android.database.Observable;

import model.TabData;

/**
 * 按标签类型参数化的抽象 Observable.
 */
public abstract class TabObservable<Tab extends TabData> extends Observable<TabObservable.TabObserver> {

    public interface TabObserver {


    }
}
