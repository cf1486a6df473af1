// Stand-in for Plasmo Voice's EventPriority: accepted on handlers; the stand-in runs them in the
// order they were subscribed.
package su.plo.voice.api.event;

public enum EventPriority {
    HIGHEST,
    NORMAL
}
