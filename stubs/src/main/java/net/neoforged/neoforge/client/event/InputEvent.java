package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in of NeoForge's client input events, the mouse wheel one the mod listens to. */
public abstract class InputEvent extends Event {

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaX, scrollDeltaY;
        private boolean canceled;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY) {
            this.scrollDeltaX = scrollDeltaX;
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaX() { return scrollDeltaX; }
        public double getScrollDeltaY() { return scrollDeltaY; }

        @Override
        public void setCanceled(boolean canceled) { this.canceled = canceled; }

        @Override
        public boolean isCanceled() { return canceled; }
    }
}
