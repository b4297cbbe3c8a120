/*
 * Writes surveys and their parts to the crm tables, each row under a fresh random UUID, and
 * collects one respondent's answers under a correlation id. A caller creates the survey, then its
 * questions and their options, and records answers with answerQuestion. It then calls
 * postProcessSurvey, which writes a crm_prospect row only once there are at least as many joined
 * answers as questions.
 */
package net.dratenix.nojs.services.crm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.utils.TimeUtils;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

// surveys, their questions, options and answers; a completed survey is recorded as a prospect
public class SurveyService {

  public static final SurveyService INSTANCE = new SurveyService();

  private IPersistenceManager pm = AppContext.persistenceManager();

  private SurveyService() { }

  public String createSurvey(String name, String description) {
    String idSurvey = UUID.randomUUID().toString();
    pm.update("insert into crm_survey (id, name, description) values (?,?,?)", idSurvey, name, description);
    return idSurvey;
  }

  public String createSurveyQuestion(String idSurvey, int questionN, String content) {
    String idQuestion = UUID.randomUUID().toString();
    pm.update("insert into crm_survey_question (id, id_survey, question_n, content) values (?,?,?,?)", idQuestion, idSurvey, questionN, content);
    return idQuestion;
  }

  public void createSurveyOption(String idSurvey, String idQuestion, String optionKey, String optionValue) {
    pm.update("insert into crm_survey_option (id, id_survey, id_question, option_key, option_value) values (?,?,?,?,?)",
        UUID.randomUUID().toString(), idSurvey, idQuestion, optionKey, optionValue);
  }

  public void answerQuestion(String idSurvey, String idQuestion, String idOption, String idCorrelation) {
    // The option argument is stored as the answer's option_key, the column postProcessSurvey
    // matches against crm_survey_option.option_key to find the option's text; pubdate is epoch
    // seconds.
    pm.update("insert into crm_survey_answer (id, id_survey, id_question, option_key, id_correlation, pubdate) values (?,?,?,?,?,?)",
        UUID.randomUUID().toString(), idSurvey, idQuestion, idOption, idCorrelation, Long.parseLong(TimeUtils.epochString()));
  }

  // once every question of the survey has an answer under the correlation id, records the prospect with its answers
  public void postProcessSurvey(String hostname, String idSurvey, String idCorrelation) {
    List<IDto> answers = pm.select("select q.content, o.option_value from crm_survey_question q"
        + " join crm_survey_answer a on a.id_question=q.id and a.id_correlation=?"
        + " join crm_survey_option o on o.id_question=q.id and o.option_key=a.option_key"
        + " where q.id_survey=? order by q.question_n", idCorrelation, idSurvey);
    List<IDto> questions = pm.select("select id from crm_survey_question where id_survey=?", idSurvey);
    // Counts decide completeness: with 3 questions and 2 joined answers it returns without a
    // prospect, and a survey with no questions also writes nothing, since its answer list is
    // empty.
    if (answers.isEmpty() || answers.size() < questions.size()) {
      return;
    }
    List<String> summary = new ArrayList<>();
    for (IDto answer : answers) {
      // Each line reads "question: option value" in question_n order, joined with "; ", for
      // example "Size: Large; Colour: Red".
      summary.add(answer.get("content") + ": " + answer.get("option_value"));
    }
    pm.update("insert into crm_prospect (id, domain, id_survey, id_correlation, answers, pubdate) values (?,?,?,?,?,?)",
        UUID.randomUUID().toString(), hostname, idSurvey, idCorrelation, String.join("; ", summary), Long.parseLong(TimeUtils.epochString()));
  }
}
