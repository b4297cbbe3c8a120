package net.dratenix.nojs.pages;

/** Pages of a site built around a given body, inside the site's layout. */
public class CachedIndexPage {

	private final String domain;

	private CachedIndexPage(String domain) {
		this.domain = domain;
	}

	public static CachedIndexPage of(String hostname) {
		return new CachedIndexPage(hostname);
	}

	public String content(String body) {
		return PageBuilder.layout(domain, body);
	}

	public String error(String message) {
		return PageBuilder.layout(domain, "<p class=\"error\">" + PageBuilder.escape(message) + "</p>");
	}
}
