/*
 * Sends email by handing each call to EmailWebService.INSTANCE. The shared INSTANCE is built from
 * the application configuration when the class first loads, and a null configuration fails with
 * NullPointerException.
 */
package net.dratenix.nojs.services.email;

import java.util.Objects;

import net.dratenix.configure.AppConfiguration;
import net.dratenix.nojs.AppContext;

public class EmailSender {


    public static final EmailSender INSTANCE = new EmailSender(AppContext.getAppConfiguration());

    private AppConfiguration setup;



    public EmailSender(AppConfiguration setup) {
        Objects.requireNonNull(setup);
        this.setup = setup;
    }


    // delegates to the email web service
    public void send(String recipient, String subject, String text) {



        EmailWebService.INSTANCE.send(recipient, subject, text);
    }

}
