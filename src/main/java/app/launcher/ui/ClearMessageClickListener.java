/*
 * On click, hides the activity's message banner and posts an empty string to the view model's
 * message, which MessageObserver ignores.
 */
package app.launcher.ui;

import android.view.View;

import com.dalnomex.launcher.MainActivity;
import com.dalnomex.launcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class ClearMessageClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        View messageLayout = this.activity.findCachedViewById(R.id.messageLayout);
        Intrinsics.checkNotNullExpressionValue(messageLayout, "messageLayout");
        // GONE hides the banner and frees its layout space.
        messageLayout.setVisibility(View.GONE);
        MessageViewModel messageViewModel = this.activity.viewModel;
        if (messageViewModel != null) {
            // postValue delivers the value to observers later on the main thread, not during this
            // call.
            messageViewModel.message.postValue("");
            return;
        }
        // Reached only when viewModel was never set; this throws, so the following throw null
        // never runs.
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    public ClearMessageClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
