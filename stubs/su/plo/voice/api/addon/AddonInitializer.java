// Stand-in for Plasmo Voice's AddonInitializer: an addon told when it is loaded and shut down.
package su.plo.voice.api.addon;

public interface AddonInitializer {
    void onAddonInitialize();

    void onAddonShutdown();
}
