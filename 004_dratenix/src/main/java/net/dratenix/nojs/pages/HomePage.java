/*
 * Builds a site's fixed pages from its templates, each wrapped in the site layout except the
 * sitemap, which is returned raw. It also builds a list of the seven days of an ISO week.
 */
package net.dratenix.nojs.pages;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;

import net.dratenix.nojs.utils.Resources;

/** The fixed pages of a site. A host without a site folder gets the not-found page as its home. */
public class HomePage {

	private final String domain;

	private HomePage(String domain) {
		this.domain = domain;
	}

	public static HomePage withDomain(String hostname) {
		return new HomePage(hostname);
	}

	public String home() {
		// This is checked only for the home page; the other pages go straight to their templates.
		if (!Resources.isDomainConfigDirPresent(HomePage.class, domain)) {
			return Resources.from(HomePage.class, "/notfound.html");
		}
		return PageBuilder.page(domain, "home.html");
	}

	public String about() {
		return PageBuilder.page(domain, "about.html");
	}

	public String dashboard() {
		return PageBuilder.page(domain, "dashboard.html");
	}

	public String privacyPolicy() {
		return PageBuilder.page(domain, "privacy.html");
	}

	public String termsOfService() {
		return PageBuilder.page(domain, "tos.html");
	}

	public String siteMap() {
		return Resources.template(HomePage.class, domain, "sitemap.xml");
	}

	public String fromTemplate(String message) {
		// The message is HTML-escaped before it goes into the layout.
		return PageBuilder.layout(domain, "<p>" + PageBuilder.escape(message) + "</p>");
	}

	// The days of an ISO week; year or week 0 (not given) is the current one
	public String calendar(int year, int week) {
		LocalDate today = LocalDate.now();
		int y = 0 == year ? today.get(IsoFields.WEEK_BASED_YEAR) : year;
		int w = 0 == week ? today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) : week;
		// June 1 always lies inside week-based year y, whereas January 1 can belong to the
		// previous one, so setting the week from there stays in year y. DayOfWeek.MONDAY then
		// moves to the Monday of that same ISO week.
		LocalDate monday = LocalDate.of(y, 6, 1).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, w).with(DayOfWeek.MONDAY);
		StringBuilder days = new StringBuilder("<h1>Week " + w + " of " + y + "</h1>\n<ul>\n");
		for (int i = 0; i < 7; i++) {
			// LocalDate prints as ISO yyyy-MM-dd.
			days.append("<li>").append(monday.plusDays(i)).append("</li>\n");
		}
		return PageBuilder.layout(domain, days.append("</ul>").toString());
	}
}
