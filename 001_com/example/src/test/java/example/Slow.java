package example;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a test that the provider leaves out, as the pom's skipAnnotations says. */
@Retention( RetentionPolicy.RUNTIME )
public @interface Slow {
}
