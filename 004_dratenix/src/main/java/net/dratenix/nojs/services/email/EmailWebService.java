/*
 * Sends email by posting a JSON object with recipient, subject and a Base64-encoded body to the
 * endpoint named by the smtpservice.endpoint setting. send builds the object and hands it to
 * sendMessage, which opens a new HttpClient per call, POSTs the JSON text and parses the reply
 * body.
 */
package net.dratenix.nojs.services.email;

import com.rometools.rome.io.impl.Base64;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Objects;

import net.dratenix.configure.AppConfiguration;
import net.dratenix.nojs.AppContext;

import org.json.JSONObject;

public class EmailWebService {

    public static final EmailWebService INSTANCE = new EmailWebService(AppContext.getAppConfiguration());

    private AppConfiguration setup;

    public EmailWebService(AppConfiguration setup) {
        Objects.requireNonNull(setup);
        this.setup = setup;
    }


    // posts the email, with a Base64 encoded body, to the configured endpoint
    public void send(String recipient, String subject, String body) {

        JSONObject o = new JSONObject();
        o.put("recipient", recipient);
        o.put("subject", subject);
        o.put("body", Base64.encode(body));
        // The result of sendMessage is dropped, so send returns normally whether or not the post
        // succeeded.
        sendMessage(setup.getAsString("smtpservice.endpoint"), o);

    }



    // returns the parsed JSON response, or null on any failure
    public static JSONObject sendMessage(String address, JSONObject postBody) {
        try {
            HttpClient client = HttpClient.newHttpClient();
            HttpRequest request = HttpRequest.newBuilder(
                            URI.create(address))
                    .POST(HttpRequest.BodyPublishers.ofString(postBody.toString())).header("accept","application/json")
                    .build();

            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            // The status code is not read; any body that parses as JSON is returned, and one that
            // does not ends in the catch.
            return new JSONObject(response.body());
        } catch(Exception e) {

            return null;
        }
    }




}
