/*
 * Sends one stored item as an email to each active account holding the mailing-list role, one send
 * per recipient.
 */
package net.dratenix.nojs.maintenance.db;

import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.services.email.EmailSender;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

// mails an item to the active accounts of the mailing-list role
public class MailingListPostManager {

  public static final MailingListPostManager INSTANCE = new MailingListPostManager();
  private static final String ROLE_MAILING_LIST = "role-mailing-list";

  private IPersistenceManager pm = AppContext.persistenceManager();

  private MailingListPostManager() { }

  /**
   * Several items may share a code, since the column is not unique; only the first row returned is
   * mailed.
   */
  public void sendOutMailingList(String code) {
    List<IDto> items = pm.select("select domain, title, content from joc_content where code=?", code);
    if (items.isEmpty()) {
      throw new IllegalArgumentException("No such item: " + code);
    }
    IDto item = items.get(0);
    // For domain example.org and title News, the subject is "[example.org] - News".
    String subject = "[" + item.get("domain") + "] - " + item.get("title");
    for (IDto user : pm.select("select u.email from shp_user u join shp_account a on a.id_user=u.id join shp_role r on r.id=a.id_role"
        + " where r.name=? and a.active=?", ROLE_MAILING_LIST, 1)) {
      // The content is sent as stored, without Markdown rendering.
      EmailSender.INSTANCE.send(user.get("email"), subject, item.get("content"));
    }
  }
}
