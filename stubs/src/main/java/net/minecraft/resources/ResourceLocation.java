package net.minecraft.resources;

/** Stand-in of Minecraft 1.21.1's namespaced id. */
public record ResourceLocation(String getNamespace, String getPath) {

    /**
     * Unlike the game, invalid characters pass.
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
