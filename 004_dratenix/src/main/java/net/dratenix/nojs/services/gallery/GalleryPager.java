package net.dratenix.nojs.services.gallery;

import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.utils.Domain;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;
import net.dratenix.shape.iam.Account;

// pages of an account's uploads on one site, newest first
public class GalleryPager {

  public static final GalleryPager INSTANCE = new GalleryPager();
  private static final int PAGE_SIZE = 20;

  private IPersistenceManager pm = AppContext.persistenceManager();

  private GalleryPager() { }

  // page 0 (or null) is the first page; each record has filehash and filename
  public List<IDto> getGalleryPage(Account account, Domain domain, Integer page) {
    int n = null == page ? 0 : page;
    return pm.select("select filehash, filename from gal_upload where id_owner=? and id_domain=? order by pubdate desc limit ? offset ?",
        account.id, domain.id, PAGE_SIZE, n * PAGE_SIZE);
  }
}
