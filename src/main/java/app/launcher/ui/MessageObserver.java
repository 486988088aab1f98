package app.launcher.ui;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dalnomex.launcher.MainActivity;
import com.dalnomex.launcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class MessageObserver<T> implements Observer {
    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        String str = (String) obj;
        Intrinsics.checkNotNullExpressionValue(str, "it");
        // An empty string is the cleared state that ClearMessageClickListener passes, so the
        // banner keeps whatever visibility it already has.
        if (!(str.length() == 0)) {
            TextView textView = (TextView) this.activity.findCachedViewById(R.id.messageTextView);
            Intrinsics.checkNotNullExpressionValue(textView, "messageTextView");
            textView.setText(str);
            FrameLayout frameLayout = (FrameLayout) this.activity.findCachedViewById(R.id.messageLayout);
            Intrinsics.checkNotNullExpressionValue(frameLayout, "messageLayout");
            // 0 is View.VISIBLE. The text is set before the banner is shown.
            frameLayout.setVisibility(0);
        }
    }

    public MessageObserver(MainActivity launchActivity) {
        this.activity = launchActivity;
    }
}
