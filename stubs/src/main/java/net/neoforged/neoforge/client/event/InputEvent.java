package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in of NeoForge's client input events, the mouse wheel one the mod listens to. */
public abstract class InputEvent extends Event {

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;
        private boolean canceled;

        /**
         * This holds only the vertical delta, while the game's event also has the horizontal
         * delta, the cursor position and the button states.
         */
        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() { return scrollDeltaY; }

        @Override
        public void setCanceled(boolean canceled) { this.canceled = canceled; }

        @Override
        public boolean isCanceled() { return canceled; }
    }
}
