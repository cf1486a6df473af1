// Stand-in for NeoForge's ModifyDefaultComponentsEvent: edits an item's default data.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    public void modify(ItemLike item, Consumer<DataComponentPatch.Builder> patch) {
        patch.accept(new DataComponentPatch.Builder(item.asItem().components()));
    }
}
