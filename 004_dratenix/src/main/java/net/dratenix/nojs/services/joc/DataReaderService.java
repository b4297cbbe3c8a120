package net.dratenix.nojs.services.joc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.pages.sorting.Direction;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

// reads the items (joc_content) of the sites
@SuppressWarnings("rawtypes")
public class DataReaderService {

  public static final DataReaderService INSTANCE = new DataReaderService();

  private IPersistenceManager pm = AppContext.persistenceManager();

  private DataReaderService() { }

  // the item with this code on the domain, whatever its topic; null when there is none
  public IDto retrieveAnyContent(String domain, String code, String idAccount) {
    List<IDto> items = pm.select("select code, topic, domain, title, content, pubdate from joc_content where domain=? and code=?", domain, code);
    return items.isEmpty() ? null : items.get(0);
  }

  // id -> code of the domain's items under the topic (tag)
  public Hashtable<String, String> getPlaylistSameDomain(String domain, String idAccount, String tag) {
    Hashtable<String, String> pairs = new Hashtable<>();
    for (IDto item : pm.select("select id, code from joc_content where domain=? and topic=?", domain, tag)) {
      pairs.put(item.get("id"), item.get("code"));
    }
    return pairs;
  }

  // the last n items of a topic, ordered by publication date
  public List<Hashtable> getLastNByTopicRss(String hostname, String topic, Direction direction, int n) {
    String order = direction == Direction.ASCENDING ? "asc" : "desc";
    List<Hashtable> records = new ArrayList<>();
    for (IDto item : pm.select("select code, topic, title, pubdate from joc_content where domain=? and topic=? order by pubdate " + order + " limit ?", hostname, topic, n)) {
      records.add(new Hashtable<>(item.getMap()));
    }
    return records;
  }
}
