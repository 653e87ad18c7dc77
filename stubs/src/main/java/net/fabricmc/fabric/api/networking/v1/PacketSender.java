// Stand-in for Fabric API's PacketSender: the JOIN callback's packet sender; the stand-in sends no packets,
// so it has no members and the host passes a plain instance.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
