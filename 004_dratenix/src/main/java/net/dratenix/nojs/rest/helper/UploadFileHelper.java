/*
 * Reads an uploaded part's file name from its Content-Disposition header and writes uploaded bytes
 * to a file.
 */
package net.dratenix.nojs.rest.helper;

import jakarta.ws.rs.core.MultivaluedMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UploadFileHelper {
	private UploadFileHelper() {
		// cannot instantiate
	}

	// the file name of a multipart part, from its header: form-data; name="uploadedFile"; filename="a.png"
	public static String getFileName(MultivaluedMap<String, String> header) {
		String[] contentDisposition = header.getFirst("Content-Disposition").split(";");
		for (String filename : contentDisposition) {
			if (filename.trim().startsWith("filename")) {
				// Splitting at the first "=" only keeps any "=" inside the name; for `
				// filename="a.png"` the result is a.png.
				return filename.split("=", 2)[1].trim().replaceAll("\"", "");
			}
		}
		// A header with no filename parameter gives this name.
		return "unknown";
	}

	public static void writeFile(byte[] content, String filename) throws IOException {
		// A relative name resolves against the working directory, and an existing file is
		// overwritten.
		Files.write(new File(filename).toPath(), content);
	}
}
