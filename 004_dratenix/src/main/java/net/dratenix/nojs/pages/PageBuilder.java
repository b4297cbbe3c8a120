package net.dratenix.nojs.pages;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.dratenix.nojs.utils.Resources;

/**
 * The site's pages read from its templates: templateDir/<host>/layout.html holds the frame of every
 * page, with {{content}} where a page's own template goes.
 */
public class PageBuilder {

	private final String domain;

	private PageBuilder(String domain) {
		this.domain = domain;
	}

	public static PageBuilder of(String hostname) {
		return new PageBuilder(hostname);
	}

	public String robots() {
		return Resources.template(PageBuilder.class, domain, "robots.txt");
	}

	public String login(String uriAfterLogin) {
		String action = "/access/login" + (null == uriAfterLogin ? "" : "?to=" + URLEncoder.encode(uriAfterLogin, StandardCharsets.UTF_8));
		return page(domain, "login.html").replace("{{action}}", action);
	}

	public String userRegister() {
		return page(domain, "register.html");
	}

	public String contact() {
		return page(domain, "contact.html");
	}

	// The newsletter form alone: its caller puts it in the layout
	public String mailingListRegister() {
		return Resources.template(PageBuilder.class, domain, "newsletter.html");
	}

	static String page(String domain, String templateName) {
		return layout(domain, Resources.template(PageBuilder.class, domain, templateName));
	}

	static String layout(String domain, String content) {
		return Resources.template(PageBuilder.class, domain, "layout.html").replace("{{content}}", content);
	}

	public static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
