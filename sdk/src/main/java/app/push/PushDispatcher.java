/*
 * Relays enter-game requests to PushManager's current push callback.
 */
package app.push;

import com.fenvevia.mediation.gamemoven.push.PushActionDispatcher;
import com.fenvevia.mediation.gamemoven.push.PushCallback;
import com.fenvevia.mediation.gamemoven.push.PushManager;
import com.fenvevia.mediation.gamemoven.push.PushMessage;

/**
 * Dedicated dispatcher object for handling push action events.
 */
public final class PushDispatcher implements PushActionDispatcher {

    @Override
    public void enterGame(PushMessage message) {
        // The callback is read once into a local, so the check and the call see the same callback;
        // if none is set, the request is dropped.
        PushCallback cb = PushManager.pushCallback;
        if (cb != null) cb.onEnterGameRequested(message);
    }
}
