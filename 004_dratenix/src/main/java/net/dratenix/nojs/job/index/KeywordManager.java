package net.dratenix.nojs.job.index;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

// the keyword index (joc_keyword): which items of a topic name a keyword in their title or content
public class KeywordManager {

  public static final KeywordManager INSTANCE = new KeywordManager();

  private IPersistenceManager pm = AppContext.persistenceManager();

  private KeywordManager() { }

  // indexes the topic's items under each keyword; clean drops the whole index first
  public void indexKeyword(String topic, String[] keywords, boolean clean) {
    if (clean) {
      pm.update("delete from joc_keyword");
    }
    for (String keyword : keywords) {
      String pattern = "%" + keyword.toLowerCase() + "%";
      for (IDto item : pm.select("select id from joc_content where topic=? and (lower(title) like ? or lower(content) like ?)", topic, pattern, pattern)) {
        pm.update("insert into joc_keyword (keyword, id_content) values (?,?)", keyword, item.get("id"));
      }
    }
  }
}
