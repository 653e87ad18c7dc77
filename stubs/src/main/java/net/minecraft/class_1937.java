// Stand-in for Minecraft's World (Yarn: net.minecraft.world.World), with the BlockView, EntityView, WorldAccess,
// ModifiableWorld and WorldView members TeltaRio calls: blocks (stone at y <= 63, air above, unless set),
// block entities, entities and loaded chunks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final int FLOOR_Y = 63;
    public final boolean field_9236 = false;
    private final class_5321<class_1937> registryKey;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final Set<class_1923> unloadedChunks = new HashSet<>();

    protected class_1937(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    public abstract MinecraftServer getServer();
    public class_5321<class_1937> method_27983() { return registryKey; }
    public boolean method_8608() { return field_9236; }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return (pos.method_10264() <= FLOOR_Y ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    /** Sets the block; a new block that has a block entity gets a fresh one, a changed block loses the old one. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2680 old = method_8320(pos);
        if (old.equals(state)) return false;
        // No neighbour updates, drops or client sync follow, unlike Minecraft's setBlockState.
        blocks.put(pos, state);
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(pos);
            if (state.method_26204().hasBlockEntity()) blockEntities.put(pos, new class_2586(pos, state));
        }
        return true;
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public boolean method_8393(int chunkX, int chunkZ) { return !unloadedChunks.contains(new class_1923(chunkX, chunkZ)); }
    public boolean method_22340(class_2338 pos) { return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    /** Marks a chunk loaded or unloaded; true if that changed anything. */
    protected boolean markChunkLoaded(class_1923 pos, boolean loaded) {
        return loaded ? unloadedChunks.remove(pos) : unloadedChunks.add(pos);
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(class_1297 entity) { entities.remove(entity); }
    public List<class_1297> getEntities() { return new ArrayList<>(entities); }

    /** The entities of that class whose position is inside the box and that pass the predicate. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities) {
            // Only the entity's position is tested, while Minecraft tests its bounding box against
            // the box.
            if (type.isInstance(e) && box.method_1006(e.method_19538()) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public abstract List<? extends class_1657> method_18456();
    public abstract void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);
    public abstract void method_8427(class_2338 pos, class_2248 block, int type, int data);
}
