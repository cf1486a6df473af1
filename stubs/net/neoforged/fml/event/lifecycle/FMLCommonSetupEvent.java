// Stand-in for FML's FMLCommonSetupEvent: work enqueued here runs after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        // Completes before the work runs; NeoForge's completes after it.
        return CompletableFuture.completedFuture(null);
    }

    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
