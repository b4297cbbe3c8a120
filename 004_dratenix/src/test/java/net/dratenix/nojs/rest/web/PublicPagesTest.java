/*
 * Checks the public pages of the example site over HTTP against a web server started once, plus a
 * few controller calls made directly with names that try to leave their folders. Pages pass on
 * status 200 and a fragment of their body. Unknown hosts, pages and calendar weeks are checked for
 * 404 answers.
 */
package net.dratenix.nojs.rest.web;

import static net.dratenix.nojs.TestServers.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.TestServers;
import net.dratenix.nojs.telemetry.DailyAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;

public class PublicPagesTest {

	private static String web;

	@BeforeClass
	public static void startServer() throws Exception {
		web = TestServers.startWeb();
	}

	/**
	 * A failure names the path, and also shows the body when the fragment is missing.
	 */
	private static void assertPage(String path, String expected) throws Exception {
		HttpResponse<String> response = get(web + path);
		assertEquals(path, 200, response.statusCode());
		assertTrue(path + ": " + response.body(), response.body().contains(expected));
	}

	@Test
	public void servesThePagesOfTheExampleSite() throws Exception {
		assertPage("/", "This is the home page");
		assertPage("/home", "This is the home page");
		assertPage("/about", "<h1>About</h1>");
		assertPage("/dashboard", "<h1>Dashboard</h1>");
		assertPage("/privacy", "<h1>Privacy</h1>");
		assertPage("/tos", "<h1>Terms of service</h1>");
		assertPage("/register", "<h1>Register</h1>");
		assertPage("/message", "<h1>Contact</h1>");
		assertPage("/newsletter/", "action=\"/newsletter/subscribe\"");
		assertPage("/robots.txt", "User-agent: *");
		assertPage("/sitemap.xml", "<urlset");
		assertPage("/login", "action=\"/access/login\"");
		// The to parameter is carried into the form action URL-encoded, the slash becoming %2F.
		assertPage("/login?to=/about", "action=\"/access/login?to=%2Fabout\"");
		// ISO week 1 of 2026 starts on Monday 2025-12-29, since 1 January 2026 is a Thursday.
		assertPage("/calendar?year=2026&week=1", "<li>2025-12-29</li>");
		assertTrue(get(web + "/").headers().firstValue("X-Frame-Options").isPresent());
	}

	@Test
	public void everyRequestIsCountedInTheDailyStatistics() throws Exception {
		// Fifty requests to /blog, after which createDailyStats for today must count exactly 50.
		// No other /blog request may be logged today in the same database. The count comes back as
		// the string "50".
		for (int i = 0; i < 50; i++) {
			get(web + "/blog");
		}
		String today = LocalDate.now().toString();
		DailyAnalytics.INSTANCE.createDailyStats(today);
		assertEquals("50", AppContext.persistenceManager().select("select hits from tel_daily where logday=? and path=?", today, "/blog")
				.get(0).get("hits"));
	}

	@Test
	public void servesTheFaviconOfTheSite() throws Exception {
		// The favicon is binary, so it is read as bytes with its own client, sending the Host
		// header of the test site.
		HttpResponse<byte[]> icon = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(web + "/favicon.ico"))
				.header("Host", TestServers.HOST).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, icon.statusCode());
		// The icon must equal the file in the templates folder named after the requesting host.
		assertArrayEquals(Files.readAllBytes(Paths.get("templates", TestServers.HOST, "favicon.ico")), icon.body());
	}

	@Test
	public void refusesAFaviconOutsideTheTemplateDirectory() {
		// A host of x/../.. would lead the template path out of templates, so the controller must
		// answer 404 with its not-found text.
		Response response = new MainController().favicon(TestServers.request("x/../.."), null);
		assertEquals(404, response.getStatus());
		assertTrue(response.getEntity().toString().contains("Not found"));
	}

	@Test
	public void servesAFileOfTheUploadDirectory() throws Exception {
		// A file placed in uploadDir is served under /resource as a download attachment.
		Path file = Paths.get(AppContext.getAppConfiguration().getAsString("uploadDir"), "notes.txt");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "uploaded");
		HttpResponse<String> response = get(web + "/resource/notes.txt");
		assertEquals(200, response.statusCode());
		assertEquals("uploaded", response.body());
		assertEquals("attachment; filename=\"notes.txt\"", response.headers().firstValue("Content-Disposition").get());
	}

	@Test
	public void refusesAResourceNameWithASlash() {
		// Names holding a slash or a backslash are refused with 400.
		assertEquals(400, new ResourcesEndpoint().getFileAsGzip("../notes.txt").getStatus());
		assertEquals(400, new ResourcesEndpoint().getFileAsGzip("a\\b").getStatus());
	}

	@Test
	public void givesTheNotFoundPageToAnUnknownHostOrPage() throws Exception {
		// An unknown host gets the not-found page, for the root path as well as for others.
		HttpResponse<String> unknownHost = get(web + "/about", "Host", "nosuchsite.example:8080");
		assertEquals(404, unknownHost.statusCode());
		assertTrue(unknownHost.body().contains("<h1>Not found</h1>"));
		assertTrue(get(web + "/", "Host", "nosuchsite.example:8080").body().contains("<h1>Not found</h1>"));

		// An unknown page on a known host is a 404 whose body still holds the home page. A week
		// out of range, such as 60, is a 404 too.
		HttpResponse<String> unknownPage = get(web + "/nosuchtopic");
		assertEquals(404, unknownPage.statusCode());
		assertTrue(unknownPage.body().contains("This is the home page"));
		assertEquals(404, get(web + "/calendar?year=2026&week=60").statusCode());
	}
}
