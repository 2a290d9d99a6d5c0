package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;

/** Stand-in of Minecraft 1.21.1's mutable component: keeps its key and arguments (styles are not drawn). */
public final class MutableComponent implements Component {
    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        // The style is dropped; the game applies it.
        return this;
    }

    @Override
    public String getKey() { return key; }

    @Override
    public Object[] getArgs() { return args; }

    @Override
    public String toString() {
        return args.length == 0 ? key : key + Arrays.toString(args);
    }
}
