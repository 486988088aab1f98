/*
 * Backs the app drawer's RecyclerView: it shows a list of AppModel rows and lets the user reorder
 * them by dragging a grip handle. setApps installs the list, getItemCount and onBindViewHolder
 * read filteredApps, and the filter object built here is handed out by getFilter. Dragging runs
 * through touchHelper and dragCallback, which swap entries in apps; after setApps that is the same
 * list object as filteredApps. setDragEnabled attaches or detaches touchHelper and rebinds every
 * row, so each row shows or hides its handle.
 */
package app.drawer;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.CoroutineLaunchersKt;
import app.launcher.model.AppModel;

import com.dalnomex.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> implements Filterable {

    /**
     * Changed only through setDragEnabled, which keeps it in step with whether touchHelper is
     * attached; onBindViewHolder reads it to show or hide each row's handle.
     */
    public boolean dragEnabled;

    public int columns;

    /**
     * Both functions are wrapped into fresh AppClickListener and AppLongClickListener objects on
     * every bind.
     */
    public final Function1<AppModel, Unit> clickListener;
    public final Function1<AppModel, Unit> longClickListener;

    //Filter
    public Filter filter;

    //Internal List
    public List<AppModel> apps;

    /**
     * The list actually displayed; both getItemCount and onBindViewHolder read this one, not apps.
     */
    public List<AppModel> filteredApps;

    /**
     * Allows vertical drags only, with no swipe, and turns off long-press dragging, so a drag can
     * start only from the handle through DragTouchListener.
     */
    public ItemTouchHelper.Callback dragCallback;

    public ItemTouchHelper touchHelper;

    /**
     * The unchecked casts let the wildcard-typed functions be stored as Function1<AppModel, Unit>;
     * they are only ever invoked with an AppModel.
     */
    @SuppressWarnings("unchecked")
    public AppAdapter(int columns, Function1<? super AppModel, Unit> clickListener,
            Function1<? super AppModel, Unit> longClickListener) {
        this.columns = columns;
        this.clickListener = (Function1<AppModel, Unit>) clickListener;
        this.longClickListener = (Function1<AppModel, Unit>) longClickListener;
        filter = new AppFilter(this);
        apps = new ArrayList<>();
        filteredApps = new ArrayList<>();
        dragCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                // onMove fires each time the dragged row passes a neighbour, so a long drag
                // becomes a chain of adjacent swaps: dragging row 2 down to row 4 swaps (2,3) and
                // then (3,4).
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                Collections.swap(apps, from, to);

                // Tells the RecyclerView the row moved so it animates in place rather than
                // rebinding; this is skipped if no adapter is attached.
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyItemMoved(from, to);
                }
                // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
                // the row at its new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag up and down, no swipe
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        };
        // Stays detached until setDragEnabled(recyclerView, true) attaches it to a list.
        touchHelper = new ItemTouchHelper(dragCallback);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_drawer, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Does nothing if the state is unchanged. Attaching to null detaches the helper, and
     * notifyDataSetChanged rebinds every row so each handle's visibility and touch listener match
     * the new state.
     */
    public final void setDragEnabled(RecyclerView recyclerView, boolean enable) {
        if (dragEnabled != enable) {
            if (enable) {
                dragEnabled = true;
                touchHelper.attachToRecyclerView(recyclerView);
            } else {
                dragEnabled = false;
                touchHelper.attachToRecyclerView(null);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // With an empty list nothing is bound.
        if (filteredApps.size() != 0) {
            AppModel appModel = filteredApps.get(holder.getAdapterPosition());
            View itemView = holder.itemView;

            // Looked up again on every bind and kept on the holder, so the drag branch below and
            // DragTouchListener work on the handle of this row.
            holder.dragHandle = itemView.findViewById(R.id.dragHandler);

            TextView appTitle = itemView.findViewById(R.id.appTitle);
            appTitle.setText(appModel.label);

            // The indicator is shown for apps whose user differs from the current process's
            // profile and hidden otherwise.
            if (Objects.equals(appModel.user, android.os.Process.myUserHandle())) {
                itemView.findViewById(R.id.otherProfileIndicator).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.otherProfileIndicator).setVisibility(View.VISIBLE);
            }

            Drawable icon = appModel.icon;
            if (icon != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are set here
                // to a 48dp square; this changes the bounds of the drawable held by the model
                // itself.
                icon.setBounds(0, 0, CoroutineLaunchersKt.dpToPx(48), CoroutineLaunchersKt.dpToPx(48));
            }
            appTitle.setCompoundDrawables(appModel.icon, null, null, null);
            appTitle.setGravity(Gravity.CENTER_VERTICAL);

            // New listeners are created on every bind so each one captures the app now shown in
            // this recycled row.
            appTitle.setOnClickListener(new AppClickListener(holder, appModel, clickListener, longClickListener));
            appTitle.setOnLongClickListener(new AppLongClickListener(holder, appModel, clickListener, longClickListener));

            // Both branches set visibility and the touch listener together, so a recycled row
            // never keeps a drag listener while its handle is hidden.
            if (dragEnabled) {
                View dragHandle = holder.dragHandle;
                if (dragHandle != null) {
                    dragHandle.setVisibility(View.VISIBLE);
                }
                View handle = holder.dragHandle;
                if (handle != null) {
                    handle.setOnTouchListener(new DragTouchListener(this, holder));
                }
            } else {
                View dragHandle = holder.dragHandle;
                if (dragHandle != null) {
                    dragHandle.setOnTouchListener(null);
                }
                View handle = holder.dragHandle;
                if (handle != null) {
                    handle.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredApps.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * dragHandle stays null until the holder is first bound.
     */
    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public View dragHandle;

        public AppViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the given list itself, without copying, as both apps and filteredApps, so later drag
     * swaps reorder the caller's list too.
     */
    public final void setApps(List<AppModel> appsList) {
        this.apps = appsList;
        this.filteredApps = appsList;
        notifyDataSetChanged();
    }
}
