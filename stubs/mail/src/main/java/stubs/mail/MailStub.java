/*
 * STAND-IN, not the real thing: the e-mail web service that 004_dratenix's EmailWebService posts to
 * (setting smtpservice.endpoint) can't be had here. This small HTTP server takes the same JSON
 * ({"recipient", "subject", "body" in Base64}) on any path and, instead of sending a mail, writes it
 * out as a text file (To, Subject, the decoded body) into an outbox folder, so that activation and
 * password mails can be read.
 *
 * Run: java -jar stubs/mail/target/mail-stub.jar [port, default 8025] [outbox folder, default mail-out]
 */
package stubs.mail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class MailStub {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        Path outbox = Paths.get(args.length > 1 ? args[1] : "mail-out");
        start(port, outbox);
        System.out.println("Mail stand-in on port " + port + ", writing mails to " + outbox.toAbsolutePath());
    }

    public static HttpServer start(int port, Path outbox) throws IOException {
        Files.createDirectories(outbox);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> receive(exchange, outbox));
        server.start();
        return server;
    }

    private static void receive(HttpExchange exchange, Path outbox) throws IOException {
        int status;
        JSONObject answer = new JSONObject();
        try {
            JSONObject mail = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body = new String(Base64.getMimeDecoder().decode(mail.getString("body")), StandardCharsets.UTF_8);
            String text = "To: " + mail.getString("recipient") + "\nSubject: " + mail.getString("subject") + "\n\n" + body + "\n";
            Path file = outbox.resolve(String.format("mail-%d-%04d.txt", System.currentTimeMillis(), COUNT.incrementAndGet()));
            Files.writeString(file, text);
            System.out.println("Mail to " + mail.getString("recipient") + " written to " + file);
            status = 200;
            answer.put("status", "sent").put("file", file.toString());
        } catch (Exception e) {
            status = 400;
            answer.put("status", "refused").put("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
