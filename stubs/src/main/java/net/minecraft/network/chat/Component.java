package net.minecraft.network.chat;

/** Stand-in of Minecraft 1.21.1's chat component: a translation key with its arguments. */
public interface Component {

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    String getKey();

    Object[] getArgs();
}
