package net.dratenix.nojs.pages;

import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.iam.Account;

/** Pages of a site built around a given body, inside the site's layout. */
public class CachedIndexPage {

	private static final int INDEX_PAGE_SIZE = 10;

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

	// a page of the topic's items on the site, newest first; page 0 (or null) is the first
	public String withRoute(String hostname, String topic, Account account, Integer page) {
		return topicIndex(topic, hostname, topic, page);
	}

	public String withRouteGenericTitle(String hostname, String topic, Account account, Integer page) {
		return topicIndex("Index", hostname, topic, page);
	}

	// a page of the site's items indexed under the keyword, newest first
	public String withKeyword(String hostname, String keyword, Account account, Integer page) {
		int n = null == page ? 0 : page;
		return index(keyword, n, AppContext.persistenceManager().select("select c.code, c.topic, c.title from joc_content c join joc_keyword k on k.id_content=c.id"
				+ " where c.domain=? and k.keyword=? order by c.pubdate desc limit ? offset ?", hostname, keyword, INDEX_PAGE_SIZE + 1, n * INDEX_PAGE_SIZE));
	}

	private String topicIndex(String title, String hostname, String topic, Integer page) {
		int n = null == page ? 0 : page;
		return index(title, n, AppContext.persistenceManager().select("select code, topic, title from joc_content where domain=? and topic=?"
				+ " order by pubdate desc limit ? offset ?", hostname, topic, INDEX_PAGE_SIZE + 1, n * INDEX_PAGE_SIZE));
	}

	// items holds one record more than a page when a next page exists
	private String index(String title, int page, List<IDto> items) {
		StringBuilder body = new StringBuilder("<h1>" + title + "</h1>\n<ul>\n");
		for (IDto item : items.subList(0, Math.min(items.size(), INDEX_PAGE_SIZE))) {
			body.append("<li><a href=\"/" + item.get("topic") + "/" + item.get("code") + "\">" + item.get("title") + "</a></li>\n");
		}
		body.append("</ul>\n");
		if (page > 0) {
			body.append("<a href=\"?page=" + (page - 1) + "\">Newer</a>\n");
		}
		if (items.size() > INDEX_PAGE_SIZE) {
			body.append("<a href=\"?page=" + (page + 1) + "\">Older</a>\n");
		}
		return content(body.toString());
	}
}
