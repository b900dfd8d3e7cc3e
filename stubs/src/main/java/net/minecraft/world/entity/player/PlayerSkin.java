// Stands in for Minecraft's PlayerSkin: names the skin texture.
package net.minecraft.world.entity.player;

public record PlayerSkin(String texture) {
}
