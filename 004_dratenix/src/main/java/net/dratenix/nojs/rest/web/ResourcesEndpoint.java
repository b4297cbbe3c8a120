/*
 * Sends a file from the configured upload directory as a gzip download, answering names that
 * contain path separators with 400 and unknown files with 404.
 */
package net.dratenix.nojs.rest.web;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import java.io.File;

import net.dratenix.nojs.AppContext;

@Path("/resource")
public class ResourcesEndpoint {
@GET
        @Path("/{fileName}")
        @Produces("application/gzip")
        public Response getFileAsGzip(@PathParam("fileName") String fileName) {

                System.out.println("File requested is : " + fileName);

                // Only plain file names inside the upload directory are served
                if (fileName == null || fileName.isEmpty() || fileName.contains("/") || fileName.contains("\\")) {
                        Response.ResponseBuilder response = Response.status(Response.Status.BAD_REQUEST);
                        return response.build();
                }

                // The name is joined to uploadDir only after the separator check, so report.gz
                // maps to uploadDir/report.gz; directories and absent files both fail isFile and
                // give 404.
                File file = new File( AppContext.getAppConfiguration().getAsString("uploadDir") + "/" + fileName);
                if (!file.isFile()) {
                        return Response.status(Response.Status.NOT_FOUND).build();
                }

                // Content-Disposition repeats the requested name, so the browser saves the
                // download under that name.
                Response.ResponseBuilder response = Response.ok(file);
                response.header("Content-Disposition",
                        "attachment; filename=\"" + fileName + "\"");
                return response.build();
        }
}
