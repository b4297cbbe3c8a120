/*
 * Lists the three resource classes the API server serves; the JAX-RS runtime creates and routes to
 * them from this set, so a new API controller must be added here too.
 */
package net.dratenix.nojs.application;

import jakarta.ws.rs.core.Application;

import java.util.Set;

import net.dratenix.nojs.rest.api.AdminApiController;
import net.dratenix.nojs.rest.api.ContentController;
import net.dratenix.nojs.rest.api.SurveyApiController;

/** The resources of the API server. */
public class ApplicationApi extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		// Set.of gives an unmodifiable set and throws if the same class is listed twice.
		return Set.of(ContentController.class, SurveyApiController.class, AdminApiController.class);
	}
}
