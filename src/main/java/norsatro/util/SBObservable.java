/*
 * Marks itself changed before every notifyObservers(arg) call, so each call reaches the observers.
 */
package norsatro.util;

import java.util.Observable;

public class SBObservable extends Observable{

	@Override
	public void notifyObservers(Object arg) {
		super.setChanged();
		super.notifyObservers(arg);
	}
}
