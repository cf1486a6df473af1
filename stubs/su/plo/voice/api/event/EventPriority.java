// Stand-in for Plasmo Voice's EventPriority: handlers run in declaration order, highest first.
package su.plo.voice.api.event;

public enum EventPriority {
    HIGHEST,
    NORMAL
}
