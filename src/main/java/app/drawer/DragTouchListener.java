/*
 * Starts a drag for one adapter row when its grip handle is pressed, using the adapter's shared
 * ItemTouchHelper. AppAdapter attaches one of these to the handle on each bind while dragging is
 * enabled.
 */
package app.drawer;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A listener for touching the grip handle to initiate a drag.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final AppAdapter adapter;
    public final AppAdapter.AppViewHolder holder;

    public DragTouchListener(AppAdapter adapter, AppAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the first touch-down starts the drag; ItemTouchHelper then follows the rest of the
        // gesture itself. startDrag has effect only while touchHelper is attached to the list.
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Start dragging the held item
            ItemTouchHelper touchHelper = adapter.touchHelper;
            RecyclerView.ViewHolder viewHolder = holder;
            touchHelper.startDrag(viewHolder);
            // Consumes the down event; every other event returns false and passes on.
            return true;
        }
        return false;
    }
}
