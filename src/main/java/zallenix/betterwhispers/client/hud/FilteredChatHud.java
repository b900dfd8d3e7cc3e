/*
 * Lets a caller install a predicate that decides which class_303 messages the chat HUD shows.
 */
package zallenix.betterwhispers.client.hud;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;

@Environment(EnvType.CLIENT)
public interface FilteredChatHud {
    void betterWhispers$setMessageFilter(Predicate<class_303> predicate);
}
