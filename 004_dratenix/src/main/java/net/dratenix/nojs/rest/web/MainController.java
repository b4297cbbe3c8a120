/*
 * Serves the HTML pages, favicon, robots.txt and sitemap of a site that hosts several domains, and
 * picks the content by the request's Host header. Each handler reads that header and passes it to
 * a page builder (PageBuilder, HomePage, CachedIndexPage or ItemPage). It then wraps the result
 * through ResponseHelper and turns any exception into a not-found page for the same host. The
 * topic, keyword and item handlers resolve the caller's account through WebAuth, and the topic and
 * item handlers also check the topic against the domain's Route before building. No state is kept
 * between requests, and the root path and a sitemap.xml topic delegate to other handlers.
 */
package net.dratenix.nojs.rest.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.pages.CachedIndexPage;
import net.dratenix.nojs.pages.HomePage;
import net.dratenix.nojs.pages.ItemPage;
import net.dratenix.nojs.pages.PageBuilder;
import net.dratenix.nojs.pages.Route;
import net.dratenix.nojs.rest.helper.ResponseHelper;
import net.dratenix.nojs.utils.Resources;
import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.middleware.WebAuth;

import org.fusesource.hawtbuf.ByteArrayInputStream;

@Path("/")
public class MainController {

    // Returns the git commit id recorded in the manifest
    public Response version(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        // The Host header is only passed on to ResponseHelper; the commit id comes from the
        // manifest on the context class loader, and an absent attribute yields a null commit id
        // instead of an exception.
        try {
            final String hostname = request.getHeader("host");
            Manifest manifest = new Manifest();
            manifest.read( Thread.currentThread().getContextClassLoader().getResourceAsStream("META-INF/MANIFEST.MF") );

            Attributes atts = manifest.getMainAttributes();
            String commitId = atts.getValue("git-commit-id");

            return ResponseHelper.raw(hostname, commitId);
        } catch (Exception e) {
            // Any failure while locating or parsing the manifest ends here as a not-found page for
            // the host.
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/favicon.ico")
    @Produces("image/x-icon")
    public Response favicon(@Context HttpServletRequest request, @Context HttpServletResponse response) {

        // Each domain keeps its icon at templateDir/<host>/favicon.ico, so the Host header becomes
        // a path segment of the file that is read.
        try {
            String domain = request.getHeader("host");
            String baseDir = AppContext.getAppConfiguration().getAsString("templateDir") + "/";
            String iconPath = baseDir + domain + "/favicon.ico";
            // Both paths are made absolute and normalized before they are compared, so dot
            // segments in the host are resolved first: with templateDir /srv/t, host a.com gives
            // /srv/t/a.com/favicon.ico and passes, while host .. gives /srv/favicon.ico and is
            // refused. Path.startsWith compares whole name elements, so /srv/tx would not count as
            // inside /srv/t.
            java.nio.file.Path base = Paths.get(baseDir).toAbsolutePath().normalize();
            java.nio.file.Path target = Paths.get(iconPath).toAbsolutePath().normalize();
            if (!target.startsWith(base)) {
                return ResponseHelper.errorPageNotFound(domain, "No such file");
            }
            // If reading the file throws, the catch below answers with a not-found page, the same
            // as a refused path.
            byte[] imageData = Resources.bytesFromDisk(iconPath);
            return Response.ok(new ByteArrayInputStream(imageData)).build();
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/robots.txt")
    @Produces("text/html")
    //
    // robots.txt
    //
    public Response robots(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            // The robots body is built for each host, so every domain served can publish its own
            // rules.
            return ResponseHelper.raw(hostname, PageBuilder.of(hostname).robots());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }



    @GET
    @Path("/login")
    @Produces("text/html")
    //
    // Login page
    //
    public Response getLogin(@Context HttpServletRequest request, @Context HttpServletResponse response, @QueryParam("to") String uriAfterLogin) {
        try {
            String hostname = request.getHeader("host");
            // The to query value is null when the query omits it and is handed to the login
            // builder unchanged.
            return ResponseHelper.raw(hostname, PageBuilder.of(hostname).login(uriAfterLogin));
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/register")
    @Produces("text/html")
    //
    // User Registration
    //
    public Response userSelfProvision(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, PageBuilder.of(hostname).userRegister());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/message")
    @Produces("text/html")
    //
    // Contact us
    //
    public Response contact(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, PageBuilder.of(hostname).contact());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/")
    @Produces("text/html")
    //
    // Homepage
    //
    public Response getPageHomeBySlash(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        // The bare root path reuses the /home handler, so both URLs render the same page and share
        // its error handling.
        return getPageHome(request, response);
    }

    @GET
    @Path("/home")
    @Produces("text/html")
    //
    // Homepage
    //
    public Response getPageHome(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).home());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/about")
    @Produces("text/html")
    //
    // About
    //
    public Response aboutPage(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).about());

        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }


    @GET
    @Path("/dashboard")
    @Produces("text/html")
    //
    // Dashboard (Admin)
    //
    public Response dashboardPage(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).dashboard());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/sitemap.xml")
    @Produces("application/xml")
    //
    // Sitemap
    //
    public Response siteMap(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            // Unlike the other pages, the sitemap goes through rawWithContentType so that the
            // response is labelled application/xml.
            return ResponseHelper.rawWithContentType(hostname, HomePage.withDomain(hostname).siteMap(), "application/xml");
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }

    }


    @GET
    @Path("/privacy")
    @Produces("text/html")
    //
    // Privacy
    //
    public Response privacyPolicy(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).privacyPolicy());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/tos")
    @Produces("text/html")
    //
    // TOS
    //
    public Response termsOfService(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).termsOfService());
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @GET
    @Path("/calendar")
    @Produces("text/html")
    //
    // Calendar
    //
    public Response calendar(@Context HttpServletRequest request, @Context HttpServletResponse response, @QueryParam("year") int year, @QueryParam("week") int week) {
        // Missing year or week query values arrive as 0, because JAX-RS gives absent primitive
        // parameters their default value, and HomePage.calendar receives them as they are.
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, HomePage.withDomain(hostname).calendar(year, week));
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }


    @GET
    @Path("/keyword/{keyword}")
    @Produces("text/html")
    //
    // Index of items by keyword
    //
    public Response getTagList(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("keyword")String keyword, @QueryParam("page") Integer page) {
        try {
            // The viewer's account is passed to the keyword index builder along with the optional
            // page number, which is null when the query has no page value.
            Account account = WebAuth.account(request);
            String hostname = request.getHeader("host");
            return (null != keyword ? ResponseHelper.raw(hostname, CachedIndexPage.of(hostname).withKeyword(hostname, keyword, account, page)) : ResponseHelper.errorPageNotFound(hostname, "No such keyword"));
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }


    @GET
    @Path("/{topicid}")
    @Produces("text/html")
    //
    // Index of topic
    //
    public Response getTopicIndex(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("topicid") String topicid, @QueryParam("page") Integer page) {

        try {

            // A request that reaches here with topicid sitemap.xml is sent to siteMap before any
            // route check, so the sitemap does not depend on the domain's topic list.
            if (topicid.equals("sitemap.xml")) {
                return siteMap(request, response);
            }

            Account account = WebAuth.account(request);

            final String hostname = request.getHeader("host");
            // Only topics listed in the domain's Route are served; any other single-segment path
            // gets a not-found page before an index is built.
            if (!Route.from(hostname).allows(topicid)) {
                return ResponseHelper.errorPageNotFound(hostname, "No such topic");
            }

            // The page number is handed on unchanged and may be null, as with the keyword index.
            return (null != topicid ? ResponseHelper.raw(hostname, CachedIndexPage.of(hostname).withRoute(hostname, topicid, account, page)) : ResponseHelper.errorPageNotFound(hostname,"No such topic") );
        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }

    }

    @GET
    @Path("/{topicid}/{pageid}")
    @Produces("text/html")
    //
    // Item content
    //
    public Response getItem(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("topicid") String topicid, @PathParam("pageid") String pageid, @QueryParam("style") String style) {

        try {

            Account account = WebAuth.account(request);

            final String hostname = request.getHeader("host");

            // The topic is checked against the host's routes just as for topic indexes, so an item
            // under an unlisted topic is answered with not-found.
            if (!Route.from(hostname).allows(topicid)) {
                return ResponseHelper.errorPageNotFound(hostname, "No such topic");
            }

            // With a page id the item is rendered from its markdown content for the caller's
            // account; otherwise the topic index is shown from page 0 with a generic title.
            return (null != pageid ? ResponseHelper.raw(hostname, ItemPage.of(hostname).withContentAsMarkdown(hostname, topicid, pageid, account)) : ResponseHelper.raw(hostname, CachedIndexPage.of(hostname).withRouteGenericTitle(hostname, topicid, account, 0)) );

        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }

    }

}
