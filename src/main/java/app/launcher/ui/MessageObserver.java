package app.launcher.ui;

import android.widget.FrameLayout;
import android.widget.TextView;

import c.m.t;

import com.dalnomex.launcher.MainActivity;
import com.dalnomex.launcher.R;

import f.k.b.e_2;

public final class MessageObserver<T> implements t {
    public final MainActivity activity;

    @Override // c.m.t
    public final void a(Object obj) {
        String str = (String) obj;
        e_2.d(str, "it");
        // An empty string is the cleared state that ClearMessageClickListener passes, so the
        // banner keeps whatever visibility it already has.
        if (!(str.length() == 0)) {
            TextView textView = (TextView) this.activity.findCachedViewById(R.id.messageTextView);
            e_2.d(textView, "messageTextView");
            textView.setText(str);
            FrameLayout frameLayout = (FrameLayout) this.activity.findCachedViewById(R.id.messageLayout);
            e_2.d(frameLayout, "messageLayout");
            // 0 is View.VISIBLE. The text is set before the banner is shown.
            frameLayout.setVisibility(0);
        }
    }

    public MessageObserver(MainActivity launchActivity) {
        this.activity = launchActivity;
    }
}
