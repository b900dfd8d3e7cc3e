// Stands in for Fabric API's PacketSender, a parameter of the join event; the stand-in sends no custom packets.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
