// Stand-in for Plasmo Voice's addons loader: loads an addon object into the voice server.
package su.plo.voice.api.addon;

public interface AddonsLoader {
    void load(Object addon);
}
