/*
 * Puts a non-empty message into the activity's banner text and makes the banner visible.
 */
package app.launcher.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dalnomex.launcher.MainActivity;
import com.dalnomex.launcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class MessageObserver implements Observer<String> {
    public final MainActivity activity;

    @Override
    public final void onChanged(String message) {
        // A null value fails this check and throws before any view is touched.
        Intrinsics.checkNotNullExpressionValue(message, "it");
        // An empty string, as posted by ClearMessageClickListener, changes nothing, so the banner
        // keeps its current text and visibility.
        if (!(message.length() == 0)) {
            TextView textView = (TextView) this.activity.findCachedViewById(R.id.messageTextView);
            Intrinsics.checkNotNullExpressionValue(textView, "messageTextView");
            textView.setText(message);
            View messageLayout = this.activity.findCachedViewById(R.id.messageLayout);
            Intrinsics.checkNotNullExpressionValue(messageLayout, "messageLayout");
            // The text is set before the banner is shown.
            messageLayout.setVisibility(View.VISIBLE);
        }
    }

    public MessageObserver(MainActivity activity) {
        this.activity = activity;
    }
}
