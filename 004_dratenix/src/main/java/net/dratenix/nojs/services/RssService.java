package net.dratenix.nojs.services;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndEntryImpl;
import com.rometools.rome.feed.synd.SyndFeedImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

// builds RSS 2.0 feeds from content records (code, topic, title, pubdate)
@SuppressWarnings("rawtypes")
public class RssService {

  public static final RssService INSTANCE = new RssService();

  private RssService() { }

  public SyndFeedImpl header(String hostname, List<Hashtable> recordList) {
    return feed(hostname, "https://" + hostname + "/", recordList);
  }

  public SyndFeedImpl headerTopic(String hostname, List<Hashtable> recordList, String topic) {
    return feed(hostname + " - " + topic, "https://" + hostname + "/" + topic, recordList);
  }

  public ArrayList createEntries(String hostname, List<Hashtable> recordList) {
    ArrayList<SyndEntry> entries = new ArrayList<>();
    for (Hashtable record : recordList) {
      SyndEntryImpl entry = new SyndEntryImpl();
      // Each record must carry title and pubdate, because their toString calls fail on a missing
      // key.
      entry.setTitle(record.get("title").toString());
      entry.setLink("https://" + hostname + "/" + record.get("topic") + "/" + record.get("code"));
      entry.setPublishedDate(pubDate(record));
      entries.add(entry);
    }
    return entries;
  }

  // the feed's date is the one of its first (newest) record
  private static SyndFeedImpl feed(String title, String link, List<Hashtable> recordList) {
    SyndFeedImpl feed = new SyndFeedImpl();
    feed.setFeedType("rss_2.0");
    feed.setTitle(title);
    feed.setLink(link);
    feed.setDescription(title);
    if (!recordList.isEmpty()) {
      feed.setPublishedDate(pubDate(recordList.get(0)));
    }
    return feed;
  }

  private static Date pubDate(Hashtable record) {
    // pubdate is epoch seconds as text, so "100" becomes 100000 ms after the epoch.
    return new Date(Long.parseLong(record.get("pubdate").toString()) * 1000);
  }
}
