package net.neoforged.bus.api;

/** Stand-in of NeoForge's cancellable event: the host reads the flag after posting. */
public interface ICancellableEvent {
    void setCanceled(boolean canceled);

    boolean isCanceled();
}
