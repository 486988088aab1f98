package app.launcher.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.dalnomex.launcher.MainActivity;
import com.dalnomex.launcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class ClearMessageClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        FrameLayout frameLayout = (FrameLayout) this.activity.findCachedViewById(R.id.messageLayout);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "messageLayout");
        // 8 is View.GONE, which hides the banner and frees its layout space.
        frameLayout.setVisibility(8);
        MessageViewModel messageViewModel = this.activity.viewModel;
        if (messageViewModel != null) {
            Intrinsics.checkNotNullParameter("", "message");
            // MessageObserver skips empty strings, so passing "" does not show the hidden banner
            // again.
            messageViewModel.message.postValue("");
            return;
        }
        // throw null always raises NullPointerException, so a null viewModel ends the click with
        // that exception.
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    public ClearMessageClickListener(MainActivity launchActivity) {
        this.activity = launchActivity;
    }
}
