/*
 * Push strategy that accepts messages whose type is one of a fixed keyword set and answers every
 * click by asking the dispatcher to enter the game.
 */
package app.push;

import com.fenvevia.mediation.gamemoven.push.PushActionDispatcher;
import com.fenvevia.mediation.gamemoven.push.PushMessage;
import com.fenvevia.mediation.gamemoven.push.PushStrategy;

import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

/**
 * Default keyword-based push handling strategy.
 */
public final class KeywordPushStrategy implements PushStrategy {

    public static final KeywordPushStrategy INSTANCE = new KeywordPushStrategy();


    public static final Set<String> KEYWORDS = SetsKt.setOf(
            "1",
            "2",
            "type1",
            "type2",
            "daily",
            "jackpot"
    );

    @Override
    public boolean canHandle(PushMessage message) {
        // Trimming and lowercasing with Locale.ROOT normalize the type, so " Daily " becomes
        // "daily" and matches whatever the device locale is.
        String type = StringsKt.trim(message.getType()).toString().toLowerCase(Locale.ROOT);
        return KEYWORDS.contains(type);
    }

    @Override
    public boolean handleClick(
            PushMessage message,
            PushActionDispatcher dispatcher
    ) {
        dispatcher.enterGame(message);
        // Returns true unconditionally, so every click counts as handled.
        return true;
    }
}
