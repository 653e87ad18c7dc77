// Stand-in for Minecraft's ServerWorld (Yarn: net.minecraft.server.world.ServerWorld): the world on the server,
// its players, and the sounds and particles sent to them (particles are counted per type).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final Map<String, Integer> particleCounts = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    /** Loads or unloads a chunk and fires ServerChunkEvents.CHUNK_LOAD / CHUNK_UNLOAD; false if it already was. */
    public boolean setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        class_1923 pos = new class_1923(chunkX, chunkZ);
        if (!markChunkLoaded(pos, loaded)) return false;
        class_2818 chunk = new class_2818(pos);
        if (loaded) ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
        else ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(this, chunk);
        return true;
    }

    @Override public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : getEntities()) if (e instanceof class_3222 p) players.add(p);
        return players;
    }

    /** Sounds reach the players within 16 blocks (times the volume when it is above 1), except the one given. */
    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        double range = 16.0 * Math.max(1.0f, volume);
        class_243 at = new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        for (class_3222 p : method_18456()) {
            if (p != except && p.method_19538().method_1025(at) <= range * range) p.method_17356(sound, category, volume, pitch);
        }
    }

    /** A block event (a chest lid opening, say) only moves the block on the clients, and no client is here. */
    @Override
    public void method_8427(class_2338 pos, class_2248 block, int type, int data) { }

    /** Counts the particles and returns how many players (within 32 blocks) they were sent to. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Nothing is sent to players here; Minecraft sends a particle packet to each player within
        // 32 blocks.
        synchronized (particleCounts) {
            particleCounts.merge(particle.toString(), Math.max(count, 1), Integer::sum);
        }
        int sent = 0;
        class_243 at = new class_243(x, y, z);
        for (class_3222 p : method_18456()) if (p.method_19538().method_1025(at) <= 32.0 * 32.0) sent++;
        return sent;
    }

    /** The particle counts per type id since the last call, then starts counting afresh. */
    public Map<String, Integer> takeParticleCounts() {
        synchronized (particleCounts) {
            Map<String, Integer> copy = new LinkedHashMap<>(particleCounts);
            particleCounts.clear();
            return copy;
        }
    }
}
