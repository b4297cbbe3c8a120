/*
 * Tests the account life cycle: provisioning, activation by a mailed challenge, login, sessions,
 * logout, newsletter sign-up, password reset and API access by client name. The mail server
 * started first writes sent mails into the outbox folder. From there challengeMailedTo reads the
 * challenge that activateAccount or a password change needs. Web requests go through the login and
 * subscribe forms, and the tables are then queried directly to check what those requests left
 * behind.
 */
package net.dratenix.shape.iam;

import static net.dratenix.nojs.TestServers.get;
import static net.dratenix.nojs.TestServers.postForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.TestServers;
import net.dratenix.shape.data.api.IDto;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountsTest {

	private static final String HOST = TestServers.HOST;
	private static String web;
	private static String api;
	private static Path outbox;

	@BeforeClass
	public static void startServers() throws Exception {
		outbox = TestServers.startMail();
		web = TestServers.startWeb();
		api = TestServers.startApi();
	}

	private static List<IDto> select(String sql, Object... params) {
		return AppContext.persistenceManager().select(sql, params);
	}

	// The challenge of the link in the newest mail to the recipient
	private static String challengeMailedTo(String email, String linkPath) throws Exception {
		// Files are sorted by name and reduce keeps the last match, so outbox names must sort in
		// sending order. With no matching mail, orElseThrow fails the test.
		try (Stream<Path> files = Files.list(outbox)) {
			String text = files.sorted().map(f -> {
				try {
					return Files.readString(f);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}).filter(t -> t.startsWith("To: " + email + "\n")).reduce((a, b) -> b).orElseThrow();
			// The challenge is the 36 characters of hex digits and hyphens right after the link
			// path, the length of a UUID in its text form.
			Matcher m = Pattern.compile(Pattern.quote(linkPath) + "([0-9a-f-]{36})").matcher(text);
			assertTrue(text, m.find());
			return m.group(1);
		}
	}

	private static String activeUser(String email, String password) throws Exception {
		// The account stays inactive until the mailed challenge is redeemed.
		String idUser = ProvisioningService.INSTANCE.provisionUser(HOST, email, "Ada", "Lovelace", null, password);
		ProvisioningService.INSTANCE.activateAccount(challengeMailedTo(email, "https://" + HOST + "/provision/activate/"));
		return idUser;
	}

	private static HttpResponse<String> login(String user, String password, String query) throws Exception {
		// Both fields are URL-encoded so spaces and @ survive, the role is always
		// role-self-provisioning, and query is appended as given, for example ?to=/about.
		return postForm(web + "/access/login" + query, "username=" + URLEncoder.encode(user, StandardCharsets.UTF_8)
				+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&role=role-self-provisioning");
	}

	private static String sessionCookie(HttpResponse<String> response) {
		// Keeps only name=value of the session cookie, dropping the attributes after the first
		// semicolon, so it can be sent back as a Cookie header.
		return response.headers().allValues("set-cookie").stream().filter(c -> c.startsWith("session-cookie=")).findFirst()
				.orElseThrow().split(";")[0];
	}

	@Test
	public void loginGivesASessionCookieAndRedirects() throws Exception {
		activeUser("ada@example.org", "correct horse");
		HttpResponse<String> response = login("ada@example.org", "correct horse", "");
		assertEquals(303, response.statusCode());
		assertTrue(response.headers().firstValue("location").orElseThrow().endsWith("/dashboard"));
		String cookie = sessionCookie(response);
		// The cookie value is the id of the session row.
		assertEquals(1, select("select id from shp_session where id=?", cookie.substring("session-cookie=".length())).size());

		HttpResponse<String> onward = login("ada@example.org", "correct horse", "?to=/about");
		assertEquals(303, onward.statusCode());
		// Strips scheme and host so only the redirect path is compared.
		assertEquals("/about", onward.headers().firstValue("location").orElseThrow().replaceFirst("^http://[^/]+", ""));
	}

	@Test
	public void loginFailsForWrongPasswordUnknownUserAndInactiveAccount() throws Exception {
		activeUser("bob@example.org", "bobs password");
		ProvisioningService.INSTANCE.provisionUser(HOST, "eve@example.org", "Eve", "Inactive", null, "eves password");
		// eve is provisioned but never activated, and all three cases get the same 500 status and
		// Login Failed text.
		for (HttpResponse<String> failed : List.of(login("bob@example.org", "wrong password", ""),
				login("nobody@example.org", "bobs password", ""), login("eve@example.org", "eves password", ""))) {
			assertEquals(500, failed.statusCode());
			assertTrue(failed.body().contains("Login Failed"));
		}
	}

	@Test
	public void aSecondLoginReplacesTheSessionAndLogoutEndsIt() throws Exception {
		String idUser = activeUser("carol@example.org", "carols password");
		String idAccount = Accounts.INSTANCE.fromUserAndRole(idUser, "role-self-provisioning").id;
		String first = sessionCookie(login("carol@example.org", "carols password", ""));
		// a login that brings a session id along gets a new one
		String second = sessionCookie(postForm(web + "/access/login", "username=carol%40example.org&password=carols+password&role=role-self-provisioning",
				"Cookie", first));
		// The session id sent along is not reused, and the account keeps exactly one session, the
		// new one.
		assertNotEquals(first, second);
		List<IDto> sessions = select("select id from shp_session where id_account=?", idAccount);
		assertEquals(1, sessions.size());
		assertEquals(second, "session-cookie=" + sessions.get(0).get("id"));

		HttpResponse<String> logout = get(web + "/access/logout", "Cookie", second);
		assertTrue(logout.body().contains("Logout successful"));
		// Logout removes the account's session row.
		assertTrue(select("select id from shp_session where id_account=?", idAccount).isEmpty());
	}

	@Test
	public void newsletterSubscriptionCreatesAnInactiveAccountAndMailsItsActivation() throws Exception {
		HttpResponse<String> response = postForm(web + "/newsletter/subscribe",
				"firstname=Dan&lastname=Reader&confirmemail=dan%40example.org&password=dans+password&newemail=");
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("Check your email"));
		List<IDto> accounts = select("select a.active, a.challenge from shp_account a join shp_user u on u.id = a.id_user"
				+ " join shp_role r on r.id = a.id_role where u.email=? and r.name='role-mailing-list'", "dan@example.org");
		assertEquals(1, accounts.size());
		// The mailing-list account starts inactive, and the challenge in the mail is the one
		// stored on it.
		assertEquals("0", accounts.get(0).get("active"));
		assertEquals(accounts.get(0).get("challenge"), challengeMailedTo("dan@example.org", "https://" + HOST + "/provision/activate/"));
	}

	@Test
	public void newsletterHoneypotFakesSuccessAndMalformedFieldIsRefused() throws Exception {
		HttpResponse<String> bot = postForm(web + "/newsletter/subscribe",
				"firstname=Bot&lastname=Bot&confirmemail=bot%40example.org&password=bots+password&newemail=bot%40example.org");
		// A filled newemail field still gets the success text, yet no user is created.
		assertEquals(200, bot.statusCode());
		assertTrue(bot.body().contains("User Created"));
		assertTrue(select("select id from shp_user where email=?", "bot@example.org").isEmpty());

		HttpResponse<String> malformed = postForm(web + "/newsletter/subscribe",
				"firstname=Fay&lastname=Reader&confirmemail=not-an-address&password=fays+password");
		// A malformed address is refused with 400 and a full HTML page, and no user is stored.
		assertEquals(400, malformed.statusCode());
		assertTrue(malformed.body(), malformed.body().startsWith("<!DOCTYPE html>"));
		assertTrue(select("select id from shp_user where email=?", "not-an-address").isEmpty());
	}

	@Test
	public void passwordResetChangesThePassword() throws Exception {
		activeUser("gus@example.org", "old password");
		ProvisioningService.INSTANCE.initiatePasswordReset(HOST, "gus@example.org");
		// The reset link path is matched anywhere in the mail, whatever precedes it.
		ProvisioningService.INSTANCE.changePassword(challengeMailedTo("gus@example.org", "/password/rescue/"), "new password");
		assertEquals(500, login("gus@example.org", "old password", "").statusCode());
		assertEquals(303, login("gus@example.org", "new password", "").statusCode());

		// A second reset mails a new challenge; updatePasswordHash takes an already derived hash
		// instead of the plain password.
		ProvisioningService.INSTANCE.initiatePasswordReset(HOST, "gus@example.org");
		ProvisioningService.INSTANCE.updatePasswordHash(challengeMailedTo("gus@example.org", "/password/rescue/"),
				PasswordService.INSTANCE.passwordBasedKeyDerivationFunction("third password"));
		assertEquals(303, login("gus@example.org", "third password", "").statusCode());
	}

	@Test
	public void accountOfUserAndRole() throws Exception {
		String idUser = activeUser("hal@example.org", "hals password");
		Account account = Accounts.INSTANCE.fromUserAndRole(idUser, "role-self-provisioning");
		assertEquals(idUser, account.idUser);
		assertEquals(LoginService.INSTANCE.resolveRoleId("role-self-provisioning"), account.idRole);
		// A role the user holds no account for gives null.
		assertNull(Accounts.INSTANCE.fromUserAndRole(idUser, "role-mailing-list"));
	}

	@Test
	public void apiServerLetsInOnlyTheSelfProvisioningAccountOfTheClientName() throws Exception {
		String idUser = activeUser("ida@example.org", "idas password");
		// Binds ida's account to the client name CN-ida. The jo update below sets active and the
		// token on every account of jo's user.
		AppContext.persistenceManager().update("update shp_account set tok=? where id_user=?", "CN-ida", idUser);
		postForm(web + "/newsletter/subscribe", "firstname=Jo&lastname=Reader&confirmemail=jo%40example.org&password=jos+password");
		AppContext.persistenceManager().update("update shp_account set active=1, tok=? where id_user="
				+ "(select id from shp_user where email=?)", "CN-jo", "jo@example.org");

		HttpResponse<String> allowed = get(api + "/action/daily/2026-01-01", "x-ssl-client-cn", "CN-ida");
		assertEquals(200, allowed.statusCode());
		assertTrue(allowed.body().contains("Created daily stats"));
		// An active account with a matching client name but the mailing-list role is refused with
		// 500 rather than the 403 below.
		assertEquals(500, get(api + "/action/daily/2026-01-01", "x-ssl-client-cn", "CN-jo").statusCode());
		// Without an account the resource answers its own refusal
		HttpResponse<String> nobody = get(api + "/action/daily/2026-01-01", "x-ssl-client-cn", "CN-nobody");
		assertEquals(403, nobody.statusCode());
		assertTrue(nobody.body().contains("User Not Authorized"));
		// With no client-name header at all the answer is 403 as well.
		assertEquals(403, get(api + "/action/daily/2026-01-01").statusCode());
	}

	@Test
	public void passwordCheckRefusesAWrongPassword() throws Exception {
		String hash = PasswordService.INSTANCE.passwordBasedKeyDerivationFunction("secret one");
		assertTrue(PasswordService.INSTANCE.check("secret one", hash));
		assertFalse(PasswordService.INSTANCE.check("secret two", hash));
		// Two derivations of the same password differ, so a stored hash can only be tested with
		// check, never compared with a freshly derived one.
		assertNotEquals(hash, PasswordService.INSTANCE.passwordBasedKeyDerivationFunction("secret one"));
	}
}
