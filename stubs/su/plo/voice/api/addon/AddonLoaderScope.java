// Stand-in for Plasmo Voice's AddonLoaderScope: where an addon is loaded.
package su.plo.voice.api.addon;

public enum AddonLoaderScope {
    /**
     * Only SERVER here; Plasmo Voice has other scopes too.
     */
    SERVER
}
