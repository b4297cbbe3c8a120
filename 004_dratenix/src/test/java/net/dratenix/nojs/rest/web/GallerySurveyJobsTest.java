/*
 * Drives the gallery and survey features end to end against a web server and an API server started
 * once for the class, plus a few controller and service calls made directly. The setup creates one
 * account whose token is CN and stores a session for it. The COOKIE constant then logs web
 * requests in as that account, while the x-ssl-client-cn header set by the api helper
 * authenticates API calls. All tests share that account.
 */
package net.dratenix.nojs.rest.web;

import static net.dratenix.nojs.TestServers.get;
import static net.dratenix.nojs.TestServers.postForm;
import static net.dratenix.nojs.TestServers.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.TestServers;
import net.dratenix.nojs.rest.helper.Hashes;
import net.dratenix.nojs.services.crm.SurveyService;
import net.dratenix.shape.iam.LoginService;
import net.dratenix.shape.iam.SessionService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Gallery, surveys and prospects, through the running servers. */
public class GallerySurveyJobsTest {

	private static final String CN = "cn-gallery";
	private static final String COOKIE = "session-cookie=session-of-gallery";
	private static String web;
	private static String api;

	@BeforeClass
	public static void startServers() throws Exception {
		// The configured uploadDir is created first so that uploads made by the tests have a
		// directory to land in.
		Files.createDirectories(Paths.get(AppContext.getAppConfiguration().getAsString("uploadDir")));
		web = TestServers.startWeb();
		api = TestServers.startApi();
		net.dratenix.nojs.rest.api.ContentJobsTest.account(CN, "role-self-provisioning", "owner@example.org", 1);
		// The session id stored here is the value carried by COOKIE, which ties any web request
		// sending that cookie to the CN account.
		SessionService.INSTANCE.storeSession(LoginService.INSTANCE.getAccountFromToken(CN), "session-of-gallery");
	}

	/**
	 * Posts a JSON body to the API server, authenticating by the client-name header instead of a
	 * cookie.
	 */
	private static HttpResponse<String> api(String path, JSONObject body) throws Exception {
		return send("POST", api + path, body.toString(), "x-ssl-client-cn", CN, "Content-Type", "application/json");
	}

	@Test
	public void uploadedFileIsListedShownAndDownloaded() throws Exception {
		assertTrue(get(web + "/r/gallery/upload", "Cookie", COOKIE).body().contains("action=\"/r/gallery/upload\""));
		// A hand-built multipart body: the CRLF line ends and the closing --XyZ-- are what the
		// multipart format needs, and the boundary must match the one named in the Content-Type
		// header below.
		String multipart = "--XyZ\r\nContent-Disposition: form-data; name=\"uploadedFile\"; filename=\"dot.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\nnot really a png\r\n--XyZ--\r\n";
		HttpResponse<String> upload = send("POST", web + "/r/gallery/upload", multipart, "Cookie", COOKIE,
				"Content-Type", "multipart/form-data; boundary=XyZ");
		assertEquals("File Uploaded.", upload.body());
		// Uploaded files are addressed by the SHA-256 of their content, so the test works out the
		// URL name itself from the bytes it sent.
		String hash = Hashes.sha256("not really a png".getBytes());

		assertTrue(get(web + "/r/gallery/", "Cookie", COOKIE).body().contains("<a href=\"/r/gallery/" + hash + "\">dot.png</a>"));
		HttpResponse<String> shown = get(web + "/r/gallery/" + hash, "Cookie", COOKIE);
		assertEquals("image/png", shown.headers().firstValue("Content-Type").get());
		assertEquals("not really a png", shown.body());
		HttpResponse<String> download = get(web + "/r/gallery/download/" + hash, "Cookie", COOKIE);
		assertEquals("attachment; filename=\"dot.png\"", download.headers().firstValue("Content-Disposition").get());
		assertEquals("not really a png", download.body());

		// A second upload with a different name and body, hence a different hash; the name holds <
		// and > so the listing can be checked for escaping them.
		send("POST", web + "/r/gallery/upload", multipart.replace("dot.png", "a <b>.png").replace("not really", "another"), "Cookie", COOKIE,
				"Content-Type", "multipart/form-data; boundary=XyZ");
		assertTrue(get(web + "/r/gallery/", "Cookie", COOKIE).body().contains(">a &lt;b&gt;.png</a>"));
	}

	@Test
	public void galleryRefusesVisitorsAndNamesOutsideItsFolder() throws Exception {
		// Without the session cookie the gallery pages answer 404, not a login redirect.
		assertEquals(404, get(web + "/r/gallery/").statusCode());
		assertEquals(404, get(web + "/r/gallery/upload").statusCode());
		// a logged-in request (its client name is the account's token) for a name that climbs out of the folder
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getHeader".equals(method.getName()) ? ("host".equalsIgnoreCase((String) args[0]) ? TestServers.HOST : CN) : null);
		// The controller is called directly so the name '..' reaches it exactly as given, with no
		// URL handling in between; both the view and the download entry points must answer 400.
		assertEquals(400, new GalleryController().viewFile(request, "..").getStatus());
		assertEquals(400, new GalleryController().downloadFile(request, "..").getStatus());
	}

	@Test
	public void surveyIsCreatedAnsweredAndItsProspectListed() throws Exception {
		// Survey, question and options are set up through the API, and each call returns the new
		// id that the next call needs.
		String idSurvey = new JSONObject(api("/survey/create", new JSONObject().put("name", "fitness").put("description", "How fit are you?")).body())
				.getString("id_survey");
		String idQuestion = new JSONObject(api("/survey/question", new JSONObject().put("idsurvey", idSurvey).put("content", "Level")
				.put("questionN", "1")).body()).getString("id_survey_question");
		api("/survey/option", new JSONObject().put("idsurvey", idSurvey).put("idquestion", idQuestion).put("option_key", "a").put("option_value", "Beginner"));
		assertEquals(200, api("/survey/option", new JSONObject().put("idsurvey", idSurvey).put("idquestion", idQuestion)
				.put("option_key", "b").put("option_value", "Expert")).statusCode());

		// The survey is fetched by its name, and cid comes back as the hidden id_correlation that
		// ties the answer to this visitor.
		String form = get(web + "/r/survey/fitness?cid=visitor-42").body();
		assertTrue(form, form.contains("action=\"/r/survey/submit\"") && form.contains("name=\"id_survey\" value=\"" + idSurvey + "\"")
				&& form.contains("name=\"id_correlation\" value=\"visitor-42\"") && form.contains("name=\"" + idQuestion + "\"")
				&& form.contains("<option value=\"b\">Expert</option>"));

		// The answer field is named by the question id and carries the option key, here b for
		// Expert.
		String thanks = postForm(web + "/r/survey/submit", "id_survey=" + idSurvey + "&id_correlation=visitor-42&" + idQuestion + "=b").body();
		assertTrue(thanks, thanks.contains("Thank you for your answer"));
		// A visitor without the cookie sees no prospect, while the logged-in account sees the
		// option value, not its key.
		assertFalse(get(web + "/r/prospects").body().contains("visitor-42"));
		String prospects = get(web + "/r/prospects", "Cookie", COOKIE).body();
		assertTrue(prospects, prospects.contains("<td>fitness</td><td>visitor-42</td><td>Level: Expert</td>"));
	}

	@Test
	public void surveyApiAnswersEachMissingField() throws Exception {
		// Each row holds the API path, a body missing exactly one field, and the text the 400
		// answer must hold, in the form field:null.
		String[][] calls = {
				{ "/survey/create", "{\"description\":\"d\"}", "name:null" },
				{ "/survey/create", "{\"name\":\"n\"}", "description:null" },
				{ "/survey/question", "{\"content\":\"c\",\"questionN\":\"1\"}", "idsurvey:null" },
				{ "/survey/question", "{\"idsurvey\":\"s\",\"questionN\":\"1\"}", "content:null" },
				{ "/survey/option", "{\"idquestion\":\"q\",\"option_key\":\"k\",\"option_value\":\"v\"}", "idsurvey:null" },
				{ "/survey/option", "{\"idsurvey\":\"s\",\"option_key\":\"k\",\"option_value\":\"v\"}", "idquestion:null" },
				{ "/survey/option", "{\"idsurvey\":\"s\",\"idquestion\":\"q\",\"option_value\":\"v\"}", "option_key:null" },
				{ "/survey/option", "{\"idsurvey\":\"s\",\"idquestion\":\"q\",\"option_key\":\"k\"}", "option_value:null" } };
		for (String[] call : calls) {
			HttpResponse<String> response = api(call[0], new JSONObject(call[1]));
			// The request body is the assertion message, so a failure names the case that broke.
			assertEquals(call[1], 400, response.statusCode());
			assertTrue(call[1] + " " + response.body(), response.body().contains(call[2]));
		}
	}

	@Test
	public void onlyACompletedSurveyRecordsAProspect() {
		SurveyService surveys = SurveyService.INSTANCE;
		// Calls SurveyService directly, without HTTP, to check when postProcessSurvey records a
		// prospect.
		String idSurvey = surveys.createSurvey("two-questions", "d");
		String first = surveys.createSurveyQuestion(idSurvey, 1, "First");
		String second = surveys.createSurveyQuestion(idSurvey, 2, "Second");
		surveys.createSurveyOption(idSurvey, first, "y", "Yes");
		surveys.createSurveyOption(idSurvey, second, "n", "No");
		surveys.answerQuestion(idSurvey, first, "y", "half-done");
		// With one of the two questions answered, post-processing leaves no crm_prospect row for
		// the correlation id.
		surveys.postProcessSurvey(TestServers.HOST, idSurvey, "half-done");
		String sql = "select answers from crm_prospect where id_correlation=?";
		assertTrue(AppContext.persistenceManager().select(sql, "half-done").isEmpty());
		surveys.answerQuestion(idSurvey, second, "n", "half-done");
		surveys.postProcessSurvey(TestServers.HOST, idSurvey, "half-done");
		// Once both are answered, the row holds each question's content and the chosen option
		// value as 'content: value', joined by '; '.
		assertEquals("First: Yes; Second: No", AppContext.persistenceManager().select(sql, "half-done").get(0).get("answers"));
	}
}
