/*
 * Exposes a deprecated admin GET for requests with a logged-in account. It tells
 * MailingListPostManager to send out the mailing list identified by the path code, then echoes
 * "SENT:" plus that code as a raw 200 entity. A missing login and any exception both answer with
 * the 404 home page.
 */
package net.dratenix.nojs.rest.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import net.dratenix.nojs.maintenance.db.MailingListPostManager;
import net.dratenix.nojs.rest.helper.ResponseHelper;
import net.dratenix.shape.iam.middleware.WebAuth;

@Path("/admin")
public class AdminWebController {

	@Deprecated
	@GET
	@Path("/zm/{code}")
	@Produces("text/html")
	public Response sendOutMailingList(
			@Context HttpServletRequest request,
			@Context HttpServletResponse response,
			@PathParam("code") String code) {
		try {
			String hostname = request.getHeader("host");
			// Only the presence of an account is checked; no role is tested here.
			if (null == WebAuth.account(request)) {
				return ResponseHelper.errorPageNotFound(hostname, "Not Authorized");
			}
			MailingListPostManager.INSTANCE.sendOutMailingList(code);
			return ResponseHelper.raw(hostname, "SENT:" + code);
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
		}
	}
}
