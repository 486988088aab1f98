package app.launcher.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the text of the activity's message banner; an empty string is the cleared state.
 */
public final class MessageViewModel extends ViewModel {
    public final MutableLiveData<String> message = new MutableLiveData<>();
}
