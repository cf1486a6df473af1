// Stand-in for Plasmo Voice's @EventSubscribe: marks an addon method that handles the event type of
// its single parameter.
package su.plo.voice.api.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventSubscribe {
    EventPriority priority() default EventPriority.NORMAL;
}
