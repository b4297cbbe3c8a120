/*
 * Renders one page of a site's survey prospects as an HTML table inside the site layout, newest
 * first, twenty rows a page.
 */
package net.dratenix.nojs.pages;

import java.util.Date;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

// the prospects recorded from completed surveys on a site, newest first
public class CrmPage {

  private static final int PAGE_SIZE = 20;

  private final IPersistenceManager pm = AppContext.persistenceManager();
  private final String hostname;

  private CrmPage(String hostname) {
    this.hostname = hostname;
  }

  public static CrmPage of(String hostname) {
    return new CrmPage(hostname);
  }

  // page 0 (or null) is the first page
  public String getProspectsTable(Integer page) {
    int n = null == page ? 0 : page;
    StringBuilder table = new StringBuilder("<table>\n<tr><th>Survey</th><th>Correlation</th><th>Answers</th><th>Date</th></tr>\n");
    // The inner join leaves out prospects whose survey row is gone. Page 2, for example, gives
    // offset 40 and shows rows 41 to 60.
    for (IDto prospect : pm.select("select s.name, p.id_correlation, p.answers, p.pubdate from crm_prospect p join crm_survey s on s.id=p.id_survey"
        + " where p.domain=? order by p.pubdate desc limit ? offset ?", hostname, PAGE_SIZE, n * PAGE_SIZE)) {
      // pubdate is held in seconds, so it is multiplied by 1000 for Date; Date.toString prints it
      // in the server's default time zone.
      table.append("<tr><td>" + prospect.get("name") + "</td><td>" + prospect.get("id_correlation") + "</td><td>" + prospect.get("answers")
          + "</td><td>" + new Date(Long.parseLong(prospect.get("pubdate").toString()) * 1000) + "</td></tr>\n");
    }
    return CachedIndexPage.of(hostname).content(table.append("</table>\n").toString());
  }
}
