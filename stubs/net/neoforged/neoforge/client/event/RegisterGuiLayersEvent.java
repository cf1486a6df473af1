// Stand-in for NeoForge's RegisterGuiLayersEvent: inserts named GUI layers into the client's Gui.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /**
     * Adds the layer right after the layer named other, so it draws on top of it.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        List<Gui.NamedLayer> layers = Minecraft.getInstance().gui.layers;
        for (int index = 0; index < layers.size(); index++) {
            if (layers.get(index).name().equals(other)) {
                // A repeated id is added again here; NeoForge rejects a duplicate layer id.
                layers.add(index + 1, new Gui.NamedLayer(id, layer));
                return;
            }
        }
        throw new IllegalArgumentException("Cannot register " + id + " above unknown GUI layer " + other);
    }
}
