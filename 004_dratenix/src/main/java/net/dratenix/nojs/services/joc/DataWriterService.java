package net.dratenix.nojs.services.joc;

import java.util.Hashtable;
import java.util.UUID;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.utils.TimeUtils;
import net.dratenix.shape.data.api.IPersistenceManager;

// writes the items (joc_content) of the sites
public class DataWriterService {

  public static final DataWriterService INSTANCE = new DataWriterService();

  private IPersistenceManager pm = AppContext.persistenceManager();

  private DataWriterService() { }

  // stores an item {domain, topic, code, title, content[, pubdate]} and returns its code;
  // an item of the same domain and code is replaced
  public String writeContent(Hashtable<String, String> item, String idAccount) {
    String domain = item.get("domain");
    String code = item.get("code");
    pm.update("delete from joc_content where domain=? and code=?", domain, code);
    pm.update("insert into joc_content (id, code, topic, domain, title, content, pubdate, id_owner) values (?,?,?,?,?,?,?,?)",
        UUID.randomUUID().toString(), code, item.get("topic"), domain, item.get("title"), item.get("content"),
        Long.parseLong(item.getOrDefault("pubdate", TimeUtils.epochString())), idAccount);
    return code;
  }

  // removes the account's items with this code
  public void deleteContent(String code, String idAccount) {
    if (0 == pm.update("delete from joc_content where code=? and id_owner=?", code, idAccount)) {
      throw new IllegalArgumentException("No such item of the account: " + code);
    }
  }
}
