// Stands in for Minecraft's KeyEvent: the GLFW code of a pressed key.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
