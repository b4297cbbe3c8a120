/*
 * Handles form login and logout under /access, tying a servlet HttpSession to an account record
 * kept by SessionService. Login looks up the user, checks the password and resolves an account for
 * the submitted role in a fixed group. It then creates a fresh session holding the account ids,
 * deletes the account's stored sessions, stores the new one, sets the session cookie and
 * redirects. Logout reads the account id back from the session, deletes its stored sessions and
 * invalidates the servlet session.
 */
package net.dratenix.nojs.rest.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.net.URI;

import net.dratenix.nojs.pages.HomePage;
import net.dratenix.nojs.rest.helper.ResponseHelper;
import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.LoginService;
import net.dratenix.shape.iam.SessionService;
import net.dratenix.shape.iam.model.LoginUser;

import org.apache.log4j.Logger;

/**
 * Handles Login / Logout / Session Creation
 *
 */
@Path("/access")
public class LoginController {

	public final static String ROLE_SELF_PROVISIONING = "role-self-provisioning";
	/**
	 * The group name passed to getAccount on every login.
	 */
	public final static String GROUP_OPEN = "localhost";
	/**
	 * 86400 seconds, used both as the cookie Max-Age and as the session inactivity timeout.
	 */
	public final static int COOKIE_TTL_SECONDS = 24 * 60 * 60; // day
	@SuppressWarnings("unused")
	private static Logger log = Logger.getLogger("LoginController");
	private LoginService loginService = LoginService.INSTANCE;
	private SessionService sessionService = SessionService.INSTANCE;

	@POST
	@Path("/login")
	@Consumes("application/x-www-form-urlencoded")
	@Produces("text/html")
	public Response login(
			@Context HttpServletRequest request,
			@Context HttpServletResponse response,
			@FormParam("username") String userNickname,
			@FormParam("password") String password,
			@FormParam("role") String role,
			@FormParam("2fa") String secondFactor,
			@QueryParam("to") String uriAfterLogin) {
		try {
			String hostname = request.getHeader("host");
			LoginUser loginUser = loginService.retrieveUser(userNickname);
			// Any exception, including one thrown by the user lookup, lands in the catch and
			// produces the generic "Login Failed" page.
			if (loginService.passwordMatch(password, loginUser)) {
				HttpSession httpSession = handleSuccessfulLogin(request, role, loginUser);
				if (null != httpSession) {
					setCookieSecure(response, httpSession);
					if (null != uriAfterLogin) {
						// The to query parameter is used as the 303 target exactly as given;
						// without it the target is /dashboard.
						return Response.seeOther(new URI(uriAfterLogin)).build();
					}
					return Response.seeOther(new URI("/dashboard")).build();
				}
				return ResponseHelper.errorResponseClearCookies(hostname, "Could not generate new Http Session");
			}
			// The trailing dash tells a failed password check apart from the exception path, which
			// shows "Login Failed" without it.
			return ResponseHelper.errorResponseClearCookies(hostname, "Login Failed -");
		} catch (Exception e) {
			return ResponseHelper.errorResponseClearCookies(request.getHeader("host"), "Login Failed");
		}
	}

	private void setCookieSecure(HttpServletResponse response, HttpSession httpSession) {
		// Writes the cookie header by hand, with attributes SameSite=Strict, Max-Age, HttpOnly,
		// Path=/ and secure. The cookie value is the session id as it stands after
		// changeSessionId.
		response.setHeader("SET-COOKIE",
				"session-cookie=" + httpSession.getId() + "; SameSite=Strict; Max-Age=" + COOKIE_TTL_SECONDS + "; HttpOnly=true; Path=/; secure");
	}

	private HttpSession handleSuccessfulLogin(HttpServletRequest request, String role, LoginUser loginUser) {
		Account account = loginService.getAccount(loginUser.id, role, GROUP_OPEN);
		// A null account id means no account exists for this user and role in the group; null is
		// returned and login reports that no session could be generated.
		if (account.id != null) {
			HttpSession httpSession = createSession(request, account);
			String sessionId = httpSession.getId();
			// Deleting first and storing second leaves the new session as the one stored for this
			// account after the call.
			sessionService.deleteSessionForAccount(account.id); // log out account elsewhere
			sessionService.storeSession(account, sessionId);
			return httpSession;
		}
		return null;
	}

	@GET
	@Path("/logout")
	@Produces("text/html")
	public Response logout(
			@Context HttpServletRequest request,
			@Context HttpServletResponse response) {
		try {
			// Passing false means no session is created. When the request has none, session is
			// null, the next line throws, and the catch answers 404 with "Logout Failed".
			HttpSession session = request.getSession(false);
			String id_account = session.getAttribute("id_account").toString();
			sessionService.deleteSessionForAccount(id_account);
			// The attribute is read before invalidating, because reading attributes from an
			// invalidated servlet session throws IllegalStateException.
			session.invalidate();
			String hostname = request.getHeader("host");
			return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).fromTemplate("Logout successful"));
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), "Logout Failed");
		}
	}

	private HttpSession createSession(
			HttpServletRequest request,
			Account account) {
		// Note: create a http (web) session
		HttpSession session = request.getSession(true);
		request.changeSessionId(); // a session id the client brought along is not kept for the login
		// logout reads "id_account" back from these attributes to find which stored sessions to
		// delete.
		session.setAttribute("id_account", account.id);
		session.setAttribute("id_role", account.idRole);
		session.setAttribute("id_user", account.idUser);
		session.setAttribute("id_usergroup", account.idUsergroup);
		session.setMaxInactiveInterval(COOKIE_TTL_SECONDS); // one day
		return session;
	}
}
