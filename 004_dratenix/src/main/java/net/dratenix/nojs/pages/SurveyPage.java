/*
 * Builds a survey's HTML form from the database: one select per question in question order, each
 * listing that question's options, plus hidden fields for the survey and correlation ids. The form
 * is wrapped in the site layout.
 */
package net.dratenix.nojs.pages;

import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.utils.TextSanitizer;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

// a survey as a form: one select a question, posted to /r/survey/submit
public class SurveyPage {

  private final IPersistenceManager pm = AppContext.persistenceManager();
  private final String hostname;

  private SurveyPage(String hostname) {
    this.hostname = hostname;
  }

  public static SurveyPage of(String hostname) {
    return new SurveyPage(hostname);
  }

  public String display(String name, String correlationId) {
    // The name must match a survey, and being unique it matches at most one; with no match, get(0)
    // throws IndexOutOfBoundsException.
    IDto survey = pm.select("select id, name, description from crm_survey where name=?", name).get(0);
    // A null correlation id leaves the hidden field empty.
    String idCorrelation = null == correlationId ? "" : TextSanitizer.INSTANCE.uuid(correlationId);
    StringBuilder form = new StringBuilder("<h1>" + survey.get("name") + "</h1>\n<p>" + survey.get("description") + "</p>\n")
        .append("<form action=\"/r/survey/submit\" method=\"post\">\n")
        .append("<input type=\"hidden\" name=\"id_survey\" value=\"" + survey.get("id") + "\"/>\n")
        .append("<input type=\"hidden\" name=\"id_correlation\" value=\"" + idCorrelation + "\"/>\n");
    for (IDto question : pm.select("select id, content from crm_survey_question where id_survey=? order by question_n", survey.get("id"))) {
      // Each select is named by its question id, so the posted form pairs each question id with
      // the chosen option_key.
      form.append("<label for=\"" + question.get("id") + "\">" + question.get("content") + "</label>\n")
          .append("<select id=\"" + question.get("id") + "\" name=\"" + question.get("id") + "\">\n");
      // Options are ordered as text, so a key of "10" sorts before "2"; one query runs per
      // question.
      List<IDto> options = pm.select("select option_key, option_value from crm_survey_option where id_question=? order by option_key", question.get("id"));
      for (IDto option : options) {
        form.append("<option value=\"" + option.get("option_key") + "\">" + option.get("option_value") + "</option>\n");
      }
      form.append("</select><br/>\n");
    }
    return emptyPage(form.append("<button type=\"submit\">Submit</button>\n</form>\n").toString());
  }

  public String emptyPage(String body) {
    return CachedIndexPage.of(hostname).content(body);
  }
}
