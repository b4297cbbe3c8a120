/*
 * Serves a per-host file gallery to logged-in accounts: listing, viewing, downloading and
 * uploading files kept under GalleryService.GALLERY_PATH. View and download take the same steps in
 * order: account check, non-empty name, a canonical-path check that the name stays inside the
 * gallery directory, then a lookup of the stored original name for the host's domain. That lookup
 * decides whether the file is served at all, and supplies its download name or its content type.
 * Exceptions surface as the 404 home page.
 */
package net.dratenix.nojs.rest.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.dratenix.nojs.pages.PageBuilder;
import net.dratenix.nojs.rest.helper.ResponseHelper;
import net.dratenix.nojs.services.gallery.GalleryPager;
import net.dratenix.nojs.services.gallery.GalleryService;
import net.dratenix.nojs.utils.Domain;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.middleware.WebAuth;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

@Path("/r/gallery")
public class GalleryController {

	/**
	 * A shared singleton used by every handler in this controller.
	 */
	public static final GalleryService galleryService = GalleryService.INSTANCE;

	/**
	 * Resolves fileName against the gallery directory and returns null when its canonical path
	 * falls outside that directory. For example, "../x" canonicalizes to a path in the parent
	 * directory and fails startsWith. Canonicalizing both sides resolves dot segments and symlinks
	 * before the comparison. The File returned is the non-canonical one.
	 */
	private static File galleryFile(String fileName) throws IOException {
		// getCanonicalFile drops the trailing slash, so base is the directory itself.
		File base = new File(GalleryService.GALLERY_PATH + "/").getCanonicalFile();
		File file = new File(GalleryService.GALLERY_PATH + "/" + fileName);
		if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
			return null;
		}
		return file;
	}

	@GET
	@Path("/download/{fileName}")
	public Response downloadFile(
			@Context HttpServletRequest request,
			@PathParam("fileName") String fileName) {
		try {
			String hostname = request.getHeader("host");
			Account account = WebAuth.account(request);
			if (null == account) {
				return ResponseHelper.errorPageNotFound(request.getHeader("host"), "Not Authorized");
			}
			if (fileName == null || fileName.isEmpty()) {
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			// The containment check must pass before the name is used for the lookup or served.
			File file = galleryFile(fileName);
			if (null == file) {
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			// The lookup is scoped to the request host's domain id, so a name stored under another
			// domain yields null here.
			String originalFileName = galleryService.retrieveFileName(fileName, Domain.of(hostname).id);
			if (null == originalFileName) {
				// A missing record answers 200 with a notice page rather than 404.
				return ResponseHelper.simple(hostname, "File Not Available");
			}
			Response.ResponseBuilder response = Response.ok(file);
			// The download is named after the stored original name, not the name in the URL.
			response.header("Content-Disposition", "attachment; filename=\"" + originalFileName + "\"");
			return response.build();
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
		}
	}

	@GET
	@Path("/")
	public Response listFiles(
			@Context HttpServletRequest request,
			@QueryParam("page") Integer page) {
		try {
			String hostname = request.getHeader("host");
			Account account = WebAuth.account(request);
			if (null == account) {
				return ResponseHelper.errorPageNotFound(request.getHeader("host"), "Not Authorized");
			}
			System.out.println("before paging");
			// page is null when the query parameter is absent, and is passed through unchanged.
			List<IDto> pages = GalleryPager.INSTANCE.getGalleryPage(account, Domain.of(hostname), page);
			System.out.println("after paging");
			StringBuilder s = new StringBuilder();
			for (IDto p : pages) {
				System.out.println("page -");
				// Each link points to /r/gallery/{filehash}, which viewFile serves. The displayed
				// name goes through PageBuilder.escape.
				s.append("\n<a href=\"/r/gallery/" + p.get("filehash") + "\">" + PageBuilder.escape(p.get("filename")) + "</a><br/>");
			}
			return ResponseHelper.simple(hostname, s.toString());
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
		}
	}

	@GET
	@Path("/{fileName}")
	public Response viewFile(
			@Context HttpServletRequest request,
			@PathParam("fileName") String fileName) {
		try {
			String hostname = request.getHeader("host");
			Account account = WebAuth.account(request);
			if (null == account) {
				return ResponseHelper.errorPageNotFound(request.getHeader("host"), "Not Authorized");
			}
			if (fileName == null || fileName.isEmpty()) {
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			File file = galleryFile(fileName);
			if (null == file) {
				return Response.status(Response.Status.BAD_REQUEST).build();
			}
			String originalFileName = galleryService.retrieveFileName(fileName, Domain.of(hostname).id);
			if (null == originalFileName) {
				return ResponseHelper.simple(hostname, "File Not Available");
			}
			// The content type is guessed from the stored original name rather than from the name
			// in the URL.
			String fileType = galleryService.guessFileType(originalFileName);
			Response.ResponseBuilder response = Response.ok(file);
			// Unlike downloadFile, no Content-Disposition header is set, so the file is not marked
			// as an attachment.
			response.header("Content-Type", fileType);
			return response.build();
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
		}
	}

	@GET
	@Path("/upload")
	public Response uploadForm(
			@Context HttpServletRequest request,
			@Context HttpServletResponse response) {
		try {
			String hostname = request.getHeader("host");
			Account account = WebAuth.account(request);
			if (null == account) {
				return ResponseHelper.errorPageNotFound(request.getHeader("host"), "Not Authorized");
			}
			// The form posts multipart data to this same path. Its file input name, uploadedFile,
			// is the key that uploadFile reads.
			String uploadForm = "<form id=\"upload\" action=\"/r/gallery/upload\" enctype=\"multipart/form-data\" method=\"post\">\n"
					+ "\t<label for=\"uploadedFile\">File:</label>\n" + "\t<input type=\"file\" id=\"uploadedFile\" name=\"uploadedFile\"></input>\n"
					+ "\t\t<br/> <br/>\n" + "\t<button type=\"submit\" form=\"upload\" value=\"Submit\">Upload</button>\n" + "</form>\n";
			return ResponseHelper.simple(hostname, uploadForm);
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
		}
	}

	@POST
	@Path("/upload")
	@Consumes("multipart/form-data")
	public Response uploadFile(
			@Context HttpServletRequest request,
			@Context HttpServletResponse response,
			MultipartFormDataInput input) {
		try {
			String hostname = request.getHeader("host");
			Account account = WebAuth.account(request);
			Map<String, List<InputPart>> uploadForm = input.getFormDataMap();
			// This key must match the name attribute of the file input in uploadForm.
			List<InputPart> inputParts = uploadForm.get("uploadedFile");
			galleryService.uploadData(hostname, account.id, inputParts);
			return Response.status(200).entity("File Uploaded.").build();
		} catch (Exception e) {
			return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
		}
	}

}
