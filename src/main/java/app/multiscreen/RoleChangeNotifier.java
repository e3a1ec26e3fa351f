/*
 * An Observable whose notifyValue marks itself as changed first, so each call reaches the
 * observers with the boxed int as the argument.
 */
package app.multiscreen;

import java.util.Observable;

public class RoleChangeNotifier extends Observable {
    public void notifyValue(int newValue) {
        setChanged();
        notifyObservers(newValue);
    }

}
