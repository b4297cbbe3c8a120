/*
 * Shows surveys and records submitted answers for the requesting host. getSurvey renders a survey
 * by name with an optional correlation id. submitSurvey reads the posted form and treats every
 * field other than id_survey and id_correlation as a question id whose value is the chosen option.
 * It stores each answer through SurveyService and then calls postProcessSurvey once for the whole
 * submission.
 */
package net.dratenix.nojs.rest.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.Enumeration;

import net.dratenix.nojs.pages.SurveyPage;
import net.dratenix.nojs.rest.helper.ResponseHelper;
import net.dratenix.nojs.services.crm.SurveyService;
import net.dratenix.nojs.services.joc.DataWriterService;
import net.dratenix.nojs.utils.TextSanitizer;

@Path("/r/survey")
public class SurveyController {
    private final TextSanitizer sanitizer = TextSanitizer.INSTANCE;
    private final DataWriterService writerService = DataWriterService.INSTANCE;
    private final SurveyService surveyService = SurveyService.INSTANCE;

    @GET
    @Path("/{name}")
    @Produces("text/html")
    //
    // Get a survey to answer
    //
    public Response getSurvey(@Context HttpServletRequest request, @Context HttpServletResponse response, @PathParam("name") String name, @QueryParam("cid") String correlationId) {
        try {
            String hostname = request.getHeader("host");
            return ResponseHelper.raw(hostname, SurveyPage.of(hostname).display(name, correlationId));

        } catch (Exception e) {
            return ResponseHelper.errorPageNotFound(request.getHeader("host"), e);
        }
    }

    @POST
    @Path("/submit")
    @Produces("text/html")
    @Consumes("application/x-www-form-urlencoded")
    public Response submitSurvey(@Context HttpServletRequest request, @Context HttpServletResponse response) {
        try {

            String idSurvey  = request.getParameter("id_survey");
            final String hostname = request.getHeader("host");

            // Without id_survey nothing is stored, and a plain message is returned as the page.
            if (null == idSurvey) {
                return ResponseHelper.raw(hostname, "missing survey id");
            }

            idSurvey = sanitizer.uuid(idSurvey);

            Enumeration<String> keys   =        request.getParameterNames();

            String id_correlation = sanitizer.uuid(request.getParameter("id_correlation"));

            // For a form with id_survey=S, id_correlation=C, q1=o2 and q2=o5, this loop makes two
            // answer calls, (S, q1, o2, C) and (S, q2, o5, C); each question key goes through
            // sanitizer.uuid, while the option value is passed as posted.
            while (keys.hasMoreElements()) {

                String key = keys.nextElement();
                String idQuestion = sanitizer.uuid(key);
                if (key.equals("id_survey") || key.equals("id_correlation")) {
                    continue;
                }
                String idOption = request.getParameter(key);

                SurveyService.INSTANCE.answerQuestion(idSurvey, idQuestion, idOption, id_correlation);
            }

            // Post-processing runs once per submission, after the loop has stored every answer.
            surveyService.postProcessSurvey(hostname, idSurvey, id_correlation);

            return ResponseHelper.raw(hostname, SurveyPage.of(hostname).emptyPage("Thank you for your answer"));
        } catch (Exception e) {
            // Errors here are not turned into a not-found page; the exception message itself
            // becomes the response body.
            return ResponseHelper.raw(request.getHeader("host"), e.getMessage());
        }
    }

}
