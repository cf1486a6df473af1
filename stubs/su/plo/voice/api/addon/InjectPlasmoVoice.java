// Stand-in for Plasmo Voice's @InjectPlasmoVoice: marks an addon field for the voice server; the
// stand-in loader leaves it unset, since nothing reads it.
package su.plo.voice.api.addon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectPlasmoVoice {
}
