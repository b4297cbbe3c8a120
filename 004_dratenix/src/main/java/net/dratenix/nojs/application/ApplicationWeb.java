/*
 * Lists the nine resource classes the web server serves: pages, static resources, login, mailing
 * list, RSS, gallery, surveys, CRM and admin. The JAX-RS runtime builds its routes from this set
 * alone, so a web controller left out here never receives requests, even when its class is on the
 * classpath.
 */
package net.dratenix.nojs.application;

import jakarta.ws.rs.core.Application;

import java.util.Set;

import net.dratenix.nojs.rest.web.AdminWebController;
import net.dratenix.nojs.rest.web.CrmController;
import net.dratenix.nojs.rest.web.GalleryController;
import net.dratenix.nojs.rest.web.LoginController;
import net.dratenix.nojs.rest.web.MailingListController;
import net.dratenix.nojs.rest.web.MainController;
import net.dratenix.nojs.rest.web.ResourcesEndpoint;
import net.dratenix.nojs.rest.web.RssController;
import net.dratenix.nojs.rest.web.SurveyController;

/** The resources of the web server. */
public class ApplicationWeb extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		// Set.of throws IllegalArgumentException on a duplicate class, so each controller may
		// appear only once.
		return Set.of(MainController.class, ResourcesEndpoint.class, LoginController.class, MailingListController.class,
				RssController.class, GalleryController.class, SurveyController.class, CrmController.class,
				AdminWebController.class);
	}
}
