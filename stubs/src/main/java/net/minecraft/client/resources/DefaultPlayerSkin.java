// Stands in for Minecraft's DefaultPlayerSkin: the default skin a profile gets, picked by its id.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] SKINS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(GameProfile profile) {
        // Wide only; Minecraft also picks slim models.
        return new PlayerSkin("entity/player/wide/" + SKINS[Math.floorMod(profile.id().hashCode(), SKINS.length)]);
    }
}
