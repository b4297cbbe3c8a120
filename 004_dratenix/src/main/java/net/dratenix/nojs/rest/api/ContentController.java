/*
 * Serves content items under /content through the DataReaderService and DataWriterService
 * singletons. POST stores a flat string map for the calling account and returns 201. GET and
 * DELETE by code act on one item, and GET without a code lists id/code pairs for a tag. Create and
 * list reject callers without an account id with 403 and a JSON map holding code "0001". Get and
 * delete pass the account id, possibly null, straight to the services. Listing is throttled by a
 * static semaphore shared by every request.
 */
package net.dratenix.nojs.rest.api;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import net.dratenix.nojs.services.joc.DataReaderService;
import net.dratenix.nojs.services.joc.DataWriterService;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.LoginService;
import net.dratenix.shape.iam.middleware.ApiAuth;

import org.apache.commons.lang3.concurrent.TimedSemaphore;
import org.apache.log4j.Logger;

@Path("/content")
@Tag(name = "content", description = "Some Description for content")
public class ContentController {

    private static Logger log = Logger.getLogger(ContentController.class.getSimpleName());
    private static DataReaderService readerService = DataReaderService.INSTANCE;
    private static DataWriterService writerService = DataWriterService.INSTANCE;

    /**
     * Commons Lang TimedSemaphore with a one-second period and a limit of 100: each acquire takes
     * a permit, and the 101st call within the same second blocks until the next period begins.
     */
    private static final TimedSemaphore semaphoreMax100CallsPerSecond = new TimedSemaphore(1, TimeUnit.SECONDS, 100);

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createItemInJSON(
            @Context HttpServletRequest req,
            @Context HttpServletResponse response,
            Hashtable<String, String> item) throws IOException {

        String idAccount = ApiAuth.accountId(req);
        Response resp;
        if (null != idAccount) {

            // Whatever string the writer returns becomes the body of the 201 response unchanged.
            String result = writerService.writeContent(item, idAccount);
            resp = Response.status(201).entity(result).build();

        } else {
            // Same error shape as the listing endpoint: status 403 with
            // {"code":"0001","description":"permission error"}.
            HashMap<String, String> errorResponse = new HashMap<>();
            errorResponse.put("code", "0001");
            errorResponse.put("description", "permission error");
            resp = Response.status(403).entity(errorResponse).build();
        }
        return resp;
    }

    /**
     * Checks the account stored under the request attribute "current-account" against the given
     * role names. Each name is resolved to a role id, and the account's idRole must be one of
     * them. A mismatch, or any exception on the way (for example a NullPointerException when the
     * attribute is absent), is rethrown as IllegalAccessError with the original message.
     */
    private void authz(HttpServletRequest req, String[] arrayAuthz){
        try {
            Account tmpAccount = (Account) req.getAttribute("current-account");
            ArrayList<Object> rolesId = new ArrayList<>();
            for (String role : arrayAuthz) {
                rolesId.add(LoginService.INSTANCE.resolveRoleId(role));
            }
            if (! rolesId.contains(tmpAccount.idRole)) {
                throw new IllegalAccessError("Role not allowed");
            }
        } catch (Exception e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    // get a content with its code
    @GET
    @Path("/{code}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getContent(
            @PathParam("code") String code,
            @Context HttpServletRequest req,
            @Context HttpServletResponse response) {
        // The Host header is used as the domain exactly as sent, port included when present, so
        // the same code can resolve to different content per host.
        String domain = req.getHeader("host");
        String idAccount = ApiAuth.accountId(req);
        // The account id may be null here, and the reader receives it as is.
        IDto content = readerService.retrieveAnyContent(domain, code, idAccount);
        // Only the DTO's map is serialized as the response body.
        return Response.status(200).entity(content.getMap()).build();
    }
    // delete a content with its code
    @DELETE
    @Path("/{code}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response deleteContent(
            @PathParam("code") String code,
            @Context HttpServletRequest req,
            @Context HttpServletResponse response) {

        try {
            String idAccount = ApiAuth.accountId(req);
            // Any exception from the writer, for example when the code does not exist or is not
            // permitted, becomes a 500 whose body is the exception message.
            writerService.deleteContent(code, idAccount);
            return Response.status(200).entity(code + " removed").build();

        } catch (Exception e) {
            return Response.status(500).entity(e.getMessage()).build();

        }
    }

    @GET
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getIndexList(
            @Context HttpServletRequest req,
            @Context HttpServletResponse response,
            @QueryParam("tag") String tag) {

        try {
            // The permit is taken before the account check, so unauthenticated calls also count
            // toward the 100-per-second limit. An interrupt while waiting becomes an
            // IllegalStateException instead of a response.
            semaphoreMax100CallsPerSecond.acquire();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e.getMessage());
        }

        Response resp;
        String idAccount = ApiAuth.accountId(req);
        String domain = req.getHeader("host");
        if (null != idAccount) {

            // With no tag query parameter, the listing defaults to "blog", so GET /content and GET
            // /content?tag=blog return the same result.
            if (null == tag)
                tag = "blog";

            // The reader is scoped to the Host domain, the account and the tag, and its map goes
            // out as the 200 body.
            Hashtable<String,String> idContentCodePairs =
                    readerService.getPlaylistSameDomain(domain, idAccount, tag);

            resp = Response.status(200)
                    .entity(idContentCodePairs).build();
        } else {
            HashMap<String, String> errorResponse = new HashMap<>();
            errorResponse.put("code", "0001");
            errorResponse.put("description", "permission error");
            resp = Response.status(403).entity(errorResponse).build();
        }

        return resp;
    }

}
