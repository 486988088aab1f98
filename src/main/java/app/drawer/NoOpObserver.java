/*
 * A single shared instance serves every caller, and onChanged returns without reading its
 * argument.
 */
package app.drawer;

import androidx.lifecycle.Observer;

// Observer that ignores every value
public final class NoOpObserver implements Observer<Boolean> {
    public static final NoOpObserver instance = new NoOpObserver();

    @Override
    public void onChanged(Boolean t) {
    }
}
