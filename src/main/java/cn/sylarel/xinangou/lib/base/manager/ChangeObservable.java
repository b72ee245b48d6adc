package cn.sylarel.xinangou.lib.base.manager;

import java.util.Observable;

/**
 * An Observable the managers can fire; callers tell the hubs apart by their subclasses.
 */
class ChangeObservable extends Observable {

    void fire() {
        setChanged();
        notifyObservers();
    }
}
