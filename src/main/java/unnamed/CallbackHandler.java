/*
 * Callback contract for a component with start and stop, events, messages, named values, and
 * Bundle requests, results, progress and errors keyed by an int.
 */
package unnamed;

import android.os.Bundle;

public interface CallbackHandler {
    void onErrorSent(int i, Bundle bundle);

    void onEvent(CallbackEvent event);

    void onMessage(CallbackMessage message);

    void onProgressSent(int i, Bundle bundle);

    Bundle onRequest(int i, Bundle bundle);

    void onResultSent(int i, Bundle bundle);

    void onStart();

    void onStop();

    void onValue(String str, Object obj);

    void setListener(CallbackListener listener);
}
