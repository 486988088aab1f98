package app.drawer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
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

    /**
     * Starts a drag on the handle's first touch, so the row need not be long-pressed.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Start dragging the held item
            ItemTouchHelper touchHelper = adapter.touchHelper;
            RecyclerView.ViewHolder viewHolder = holder;
            String message;
            // If the callback reports no drag movement for this holder, only an error is logged
            // and the touch is still consumed.
            if ((touchHelper.mCallback.getAbsoluteMovementFlags(touchHelper.mRecyclerView, viewHolder) & 0xff0000) == 0) {
                message = "Start drag has been called but dragging is not enabled";
            } else {
                // The holder's view must be a child of the RecyclerView this helper is attached
                // to; otherwise the second error is logged.
                if (viewHolder.itemView.getParent() == touchHelper.mRecyclerView) {
                    VelocityTracker velocityTracker = touchHelper.mVelocityTracker;
                    if (velocityTracker != null) {
                        // The previous tracker is recycled before a new one is obtained, so none
                        // is left unreleased.
                        velocityTracker.recycle();
                    }
                    touchHelper.mVelocityTracker = VelocityTracker.obtain();
                    touchHelper.i = 0.0F;
                    touchHelper.h = 0.0F;
                    touchHelper.s(viewHolder, 2);
                    return true;
                }
                message = "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.";
            }
            Log.e("ItemTouchHelper", message);
            return true;
        }
        return false;
    }
}
