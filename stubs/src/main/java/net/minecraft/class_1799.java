// Stand-in for Minecraft's ItemStack (Yarn: net.minecraft.item.ItemStack): an item, a count and optional NBT
// in the 1.20.4 layout ({id:"minecraft:chest",Count:1b,tag:{display:{Name:'..',Lore:[..]},Enchantments:[..]}}).
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? class_1802.field_8162 : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7933(-amount); }
    public int method_7914() { return item.getMaxCount(); }

    // Takes up to amount off this stack and returns it as a new stack with the same NBT.
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_7972();
        part.method_7939(taken);
        method_7934(taken);
        return part;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) copy.nbt = nbt.method_10553();
        return copy;
    }

    // Same item and equal NBT (counts may differ).
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && Objects.equals(a.nbt, b.nbt);
    }

    public boolean method_7985() { return nbt != null; }
    public class_2487 method_7969() { return nbt; }
    public void method_7980(class_2487 nbt) { this.nbt = nbt; }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    // The compound under key in the tag, null if there is none.
    public class_2487 getSubNbt(String key) {
        return nbt != null && nbt.method_10580(key) instanceof class_2487 sub ? sub : null;
    }

    public class_2487 method_7911(String key) {
        class_2487 sub = getSubNbt(key);
        if (sub == null) method_7948().method_10566(key, sub = new class_2487());
        return sub;
    }

    public boolean method_7938() {
        class_2487 display = getSubNbt("display");
        return display != null && display.method_10573("Name", class_2520.STRING_TYPE);
    }

    // display.Name as text JSON; null removes the custom name.
    public class_1799 method_7977(class_2561 name) {
        if (name != null) {
            method_7911("display").method_10582("Name", class_2561.class_2562.method_10867(name));
        } else if (getSubNbt("display") != null) {
            class_2487 display = getSubNbt("display");
            display.method_10551("Name");
            if (display.isEmpty()) nbt.method_10551("display");
        }
        return this;
    }

    // The custom name, else a name made from the item id.
    public class_2561 method_7964() {
        if (method_7938()) {
            // A null or unparsable Name stays in the tag here, while Minecraft removes it.
            try {
                class_5250 name = class_2561.class_2562.method_10877(getSubNbt("display").method_10558("Name"));
                if (name != null) return name;
            } catch (RuntimeException invalidJson) {
                // falls back to the item's own name
            }
        }
        return class_2561.method_43470(method_7909().getDefaultName());
    }


    // Appends {id:"minecraft:unbreaking",lvl:1s} to the Enchantments list.
    public void method_7978(class_1887 enchantment, int level) {
        class_2487 tag = method_7948();
        if (!tag.method_10573("Enchantments", class_2520.LIST_TYPE)) tag.method_10566("Enchantments", new class_2499());
        class_2487 entry = new class_2487();
        entry.method_10582("id", enchantment.getId().toString());
        entry.putShort("lvl", (short) level);
        tag.method_10554("Enchantments", class_2520.COMPOUND_TYPE).add(entry);
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        out.method_10567("Count", (byte) method_7947());
        if (nbt != null) out.method_10566("tag", nbt.method_10553());
        return out;
    }

    // Reads what method_7953 writes; an unknown id gives an empty stack.
    public static class_1799 method_7915(class_2487 in) {
        class_2960 id = class_2960.tryParse(in.method_10558("id"));
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), in.method_10571("Count"));
        if (in.method_10573("tag", class_2520.COMPOUND_TYPE)) stack.nbt = in.method_10562("tag").method_10553();
        return stack.method_7960() ? field_8037 : stack;
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
