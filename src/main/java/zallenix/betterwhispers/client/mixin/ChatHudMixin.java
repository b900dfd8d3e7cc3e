/*
 * Adds a replaceable message filter to class_338. Each call to method_1815 is checked at its start
 * and cancelled when the filter rejects the message. Installing a new filter also calls the
 * shadowed method_44813.
 */
package zallenix.betterwhispers.client.mixin;

import zallenix.betterwhispers.client.hud.FilteredChatHud;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public abstract class ChatHudMixin implements FilteredChatHud {
    /**
     * Starts as accept-all, so nothing is hidden until a filter is set.
     */
    @Unique
    private Predicate<class_303> betterWhispers$messageFilter = message -> true;

    @Shadow
    abstract void method_44813();

    @Inject(
            method = "method_1815",
            at = @At("HEAD"),
            cancellable = true
    )
    private void betterWhispers$filterVisibleMessages(class_303 message, CallbackInfo callbackInfo) {
        // Cancelling at HEAD skips the whole body of method_1815 for a rejected message.
        if (!this.betterWhispers$messageFilter.test(message)) {
            callbackInfo.cancel();
        }
    }

    @Override
    public void betterWhispers$setMessageFilter(Predicate<class_303> predicate) {
        // A null predicate means accept-all, so the test in the injected method never meets null.
        this.betterWhispers$messageFilter = predicate == null ? message -> true : predicate;
        // Called after the assignment so that it runs with the new filter already in place.
        this.method_44813();
    }
}
