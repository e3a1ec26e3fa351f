/*
 * While FirstInstallUtils reports a first install, observers are held until notifyAllObservers
 * runs each one once and clears the list. Otherwise addObserver runs the observer at once.
 */
package com.galrivan.iv.ivbase

import com.galrivan.iv.ivbase.util.FirstInstallUtils
import java.util.concurrent.CopyOnWriteArrayList

object ObserverRegistry {

    private val observers = CopyOnWriteArrayList<Observer2>()

    fun notifyAllObservers() {
        observers.forEach {
            it.onEvent()
        }
        observers.clear()
    }

    fun addObserver(observer: Observer2) {
        if (FirstInstallUtils.isFirstInstall()) {
            observers.add(observer)
        } else {
            observer.onEvent()
        }
    }

    interface Observer2 {
        fun onEvent()
    }
}
