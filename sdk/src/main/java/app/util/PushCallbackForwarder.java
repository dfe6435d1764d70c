package app.util;

import com.fenvevia.mediation.gamemoven.GameSDK;
import com.fenvevia.mediation.gamemoven.IPushCallback;
import com.fenvevia.mediation.gamemoven.push.PushCallback;
import com.fenvevia.mediation.gamemoven.push.PushMessage;

/**
 * Forwards push-related events to the application-level callback
 * registered with GameSDK, if any.
 */
public final class PushCallbackForwarder implements PushCallback {

    @Override
    public void onPushTokenUpdated(String token, String reason) {
        // Forward token only
        IPushCallback cb = GameSDK.SDK_PUSH_CALLBACK;
        // Each callback field is read once into a local, so a reset between the check and the call
        // cannot throw. With no callback registered, every event is dropped.
        if (cb != null) cb.onPushTokenUpdated(token, reason);
    }

    @Override
    public void onPushMessageReceived(PushMessage message) {
        // Forward push received event
        IPushCallback cb = GameSDK.SDK_PUSH_CALLBACK;
        if (cb != null) cb.onPushMessageReceived(message);
    }

    @Override
    public void onPushClicked(PushMessage message) {
        // Forward push click event
        IPushCallback cb = GameSDK.SDK_PUSH_CALLBACK;
        if (cb != null) cb.onPushClicked(message);
    }

    @Override
    public void onEnterGameRequested(PushMessage message) {
        // Forward enter-game request
        IPushCallback cb = GameSDK.SDK_PUSH_CALLBACK;
        if (cb != null) cb.onEnterGameRequested(message);
    }
}
