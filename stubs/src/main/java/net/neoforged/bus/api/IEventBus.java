package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

/**
 * Stand-in of NeoForge's event bus: listeners are called, in the order they were added, for every posted event of
 * their event class or a subclass. A listener added without a class has its event class read from its type, as the
 * real bus does.
 */
public interface IEventBus {

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    @SuppressWarnings("unchecked")
    default <T extends Event> void addListener(Consumer<T> listener) {
        addListener((Class<T>) TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), listener);
    }

    <T extends Event> T post(T event);

    static IEventBus create() {
        record Listener(Class<?> type, Consumer<Object> consumer) {}
        List<Listener> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.add(new Listener(eventType, (Consumer<Object>) (Consumer<?>) listener));
            }

            @Override
            public <T extends Event> T post(T event) {
                for (Listener l : List.copyOf(listeners)) {
                    // Cancelled events still reach later listeners; the real bus skips those by
                    // default.
                    if (l.type().isInstance(event)) l.consumer().accept(event);
                }
                return event;
            }
        };
    }
}
