/*
 * Starts the web, API and mail servers once for the class and drives them over HTTP, posting items
 * through the API as the active account whose token is CN. All tests share that database and those
 * servers, and no test removes what it posts. Each assertion therefore looks for its own codes or
 * for a relative order rather than for whole pages. Mails are checked by reading the files the
 * mail stub writes to outbox.
 */
package net.dratenix.nojs.rest.api;

import static net.dratenix.nojs.TestServers.get;
import static net.dratenix.nojs.TestServers.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.TestServers;
import net.dratenix.nojs.pages.sorting.Direction;
import net.dratenix.nojs.pages.sorting.SortByPubDateHash;
import net.dratenix.shape.iam.LoginService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Topics, items, keywords, RSS, the content API and the admin actions, through the running servers. */
public class ContentJobsTest {

	/**
	 * api() sends this as x-ssl-client-cn, and account() stores the same string as the account's
	 * token, which is how the API calls resolve to that account.
	 */
	private static final String CN = "cn-editor";
	private static String web;
	private static String api;
	private static Path outbox;

	@BeforeClass
	public static void startServers() throws Exception {
		// startWeb creates the schema, so it must run before the account insert below.
		web = TestServers.startWeb();
		api = TestServers.startApi();
		outbox = TestServers.startMail();
		account(CN, "role-self-provisioning", "editor@example.org", 1);
	}

	/** An account of the role with an API token, in the open group. */
	public static void account(String token, String role, String email, int active) {
		// The email doubles as the nickname, and the group is the one named localhost. active is
		// stored as given, and 0 leaves the account inactive.
		String idUser = UUID.randomUUID().toString();
		AppContext.persistenceManager().update("insert into shp_user (id, email, nickname) values (?,?,?)", idUser, email, email);
		AppContext.persistenceManager().update("insert into shp_account (id, id_user, id_usergroup, id_role, active, tok) values (?,?,?,?,?,?)",
				UUID.randomUUID().toString(), idUser, LoginService.INSTANCE.resolveGroupId("localhost"), LoginService.INSTANCE.resolveRoleId(role), active, token);
	}

	private static HttpResponse<String> api(String method, String path, String body) throws Exception {
		// Every helper call carries the client-cert header, and send adds the Host header
		// TestServers.HOST.
		return send(method, api + path, body, "x-ssl-client-cn", CN, "Content-Type", "application/json");
	}

	private static HttpResponse<String> post(String topic, String code, String title, String content, long pubdate) throws Exception {
		return api("POST", "/content", new JSONObject().put("domain", TestServers.HOST).put("topic", topic).put("code", code)
				.put("title", title).put("content", content).put("pubdate", String.valueOf(pubdate)).toString());
	}

	private static String mails() throws Exception {
		StringBuilder all = new StringBuilder();
		try (var files = Files.list(outbox)) {
			// Concatenates every file in outbox, so mails from all tests run so far are included.
			for (Path file : files.toList()) {
				all.append(Files.readString(file));
			}
		}
		return all.toString();
	}

	@Test
	public void postedItemIsReadBackThroughTheApiThePagesAndTheFeeds() throws Exception {
		HttpResponse<String> created = post("blog", "hello", "Hello", "Some *markdown* text", 100);
		assertEquals(201, created.statusCode());
		// The API answers 201 with the stored code as its body.
		assertEquals("hello", created.body());
		post("blog", "later", "Later", "more", 300);
		post("weekly", "week-1", "Week one", "news", 200);

		assertTrue(api("GET", "/content/hello", null).body().contains("\"title\":\"Hello\""));
		String playlist = api("GET", "/content?tag=blog", null).body();
		assertTrue(playlist, playlist.contains("\"hello\"") && playlist.contains("\"later\"") && !playlist.contains("week-1"));

		assertTrue(get(web + "/blog/hello").body().contains("<p>Some <em>markdown</em> text</p>"));
		assertTrue(get(web + "/blog").body().contains("<a href=\"/blog/hello\">Hello</a>"));

		String feed = get(web + "/rss/").body();
		assertTrue(feed, feed.startsWith("<?xml") && feed.contains("<rss"));
		// The site feed mixes topics newest first: Later (300), Week one (200), Hello (100).
		assertTrue(feed, feed.indexOf("Later") < feed.indexOf("Week one") && feed.indexOf("Week one") < feed.indexOf("Hello"));
		assertTrue(feed.contains("<link>https://" + TestServers.HOST + "/blog/hello</link>"));
		String topicFeed = get(web + "/rss/weekly").body();
		assertTrue(topicFeed.contains("Week one") && !topicFeed.contains("Hello"));
	}

	@Test
	public void topicsAndItemsTheSiteDoesNotServeAreNotFound() throws Exception {
		post("weekly", "only-weekly", "Only weekly", "text", 100);
		assertEquals(404, get(web + "/news").statusCode());
		assertEquals(404, get(web + "/news/only-weekly").statusCode());
		// only-weekly exists, but under weekly, so asking for it under blog is still 404.
		assertEquals(404, get(web + "/blog/only-weekly").statusCode());
		assertEquals(404, get(web + "/blog/no-such-item").statusCode());
		HttpResponse<String> feed = get(web + "/rss/news");
		// The unserved topic's feed fails with 500 and a fixed text instead of 404.
		assertEquals(500, feed.statusCode());
		assertEquals("Feed not available", feed.body());
	}

	@Test
	public void deletedItemIsGone() throws Exception {
		post("blog", "gone", "Gone", "text", 100);
		assertEquals(200, get(web + "/blog/gone").statusCode());
		assertEquals(200, api("DELETE", "/content/gone", null).statusCode());
		assertEquals(404, get(web + "/blog/gone").statusCode());
	}

	@Test
	public void withoutAnAccountEachCallAnswersItsOwnError() throws Exception {
		post("blog", "kept", "Kept", "text", 100);
		HttpResponse<String> created = send("POST", api + "/content", "{\"code\":\"x\"}", "Content-Type", "application/json",
				"Accept", "application/json");
		assertEquals(403, created.statusCode());
		assertTrue(created.body().contains("permission error"));
		assertEquals(403, send("GET", api + "/content?tag=blog", null).statusCode());
		HttpResponse<String> deleted = send("DELETE", api + "/content/kept", null);
		// The unauthenticated delete removes nothing. It answers 500 with the No such item message
		// that deleteContent raises when no row of the account matches, and the item stays served.
		assertEquals(500, deleted.statusCode());
		assertTrue(deleted.body().contains("No such item"));
		assertEquals(200, get(web + "/blog/kept").statusCode());
		// Each endpoint reports a missing account its own way: 403, 401, or an error text naming
		// id_account null.
		assertEquals(401, send("POST", api + "/survey/create", "{\"name\":\"n\"}", "Content-Type", "application/json").statusCode());
		assertTrue(send("POST", api + "/survey/option", "{}", "Content-Type", "application/json").body().contains("id_account null"));
	}

	@Test
	public void rebuiltKeywordIndexListsAnItemOnce() throws Exception {
		post("blog", "git-tips", "Tips", "About Git and Java", 100);
		assertEquals(200, api("GET", "/action/index/rebuild", null).statusCode());
		assertEquals(200, api("GET", "/action/index/rebuild", null).statusCode());
		String page = get(web + "/keyword/git").body();
		// indexOf equal to lastIndexOf proves at most one link after two rebuilds; both are -1
		// when the link is absent, hence the contains check next.
		assertEquals(page, page.indexOf("/blog/git-tips\""), page.lastIndexOf("/blog/git-tips\""));
		assertTrue(page.contains("/blog/git-tips\""));
		assertFalse(get(web + "/keyword/golang").body().contains("/blog/git-tips\""));
	}

	@Test
	public void newsletterMailsTheItemToActiveMailingListAccounts() throws Exception {
		account("cn-reader", "role-mailing-list", "reader@example.org", 1);
		account("cn-idle", "role-mailing-list", "idle@example.org", 0);
		post("weekly", "2026-w01", "Week 2026-01", "This week's news", 100);
		assertEquals(200, api("GET", "/action/newsletter/2026-w01", null).statusCode());
		String mails = mails();
		// Exact mail text: a To line, a Subject with the host in brackets and the item title, a
		// blank line, then the content.
		assertTrue(mails, mails.contains("To: reader@example.org\nSubject: [" + TestServers.HOST + "] - Week 2026-01\n\nThis week's news"));
		// idle has active 0 and must get nothing.
		assertFalse(mails.contains("idle@example.org"));
		assertEquals(503, api("GET", "/action/newsletter/no-such-week", null).statusCode());
		// Without the client-cert header the admin path answers 404; with it the body is SENT:
		// plus the code.
		assertEquals(404, get(web + "/admin/zm/2026-w01").statusCode());
		assertEquals("SENT:2026-w01", get(web + "/admin/zm/2026-w01", "x-ssl-client-cn", CN).body());
	}

	@Test
	public void topicIndexIsPagedNewestFirst() throws Exception {
		for (int i = 0; i <= 10; i++) {
			// pubdates 10000 to 10010 make p10 the newest and p0 the oldest of these items, above
			// the 100 to 300 used elsewhere.
			post("weekly", "p" + i, "Part " + i, "text", 10000 + i);
		}
		String first = get(web + "/weekly").body();
		// The closing quote keeps /weekly/p1 from matching inside /weekly/p10.
		assertTrue(first.indexOf("/weekly/p10\"") < first.indexOf("/weekly/p1\""));
		assertFalse(first.contains("/weekly/p0\""));
		// The first page links forward to page 1 and has no link to page -1.
		assertTrue(first.contains("href=\"?page=1\"") && !first.contains("?page=-1"));
		String second = get(web + "/weekly?page=1").body();
		assertTrue(second.contains("/weekly/p0\"") && second.contains("href=\"?page=0\""));
	}

	@Test
	public void recordsSortByPublicationDateBothWays() {
		List<Hashtable<String, String>> records = Arrays.asList(record("20"), record("3"), record("100"));
		records.sort(new SortByPubDateHash(Direction.ASCENDING)::compare);
		// Sorting is numeric, not textual: compared as strings, the ascending order would be 100
		// 20 3.
		assertEquals("3 20 100", String.join(" ", records.stream().map(r -> r.get("pubdate")).toList()));
		records.sort(new SortByPubDateHash(Direction.DESCENDING)::compare);
		assertEquals("100 20 3", String.join(" ", records.stream().map(r -> r.get("pubdate")).toList()));
	}

	private static Hashtable<String, String> record(String pubdate) {
		Hashtable<String, String> record = new Hashtable<>();
		record.put("pubdate", pubdate);
		return record;
	}
}
