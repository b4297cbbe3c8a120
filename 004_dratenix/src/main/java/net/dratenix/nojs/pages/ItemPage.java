/*
 * Shows one stored item as a page: it fetches the item for the host and the viewer's account,
 * renders its Markdown content to HTML with commonmark, and wraps the result in the site layout.
 */
package net.dratenix.nojs.pages;

import net.dratenix.nojs.services.joc.DataReaderService;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.iam.Account;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

// the page of one item, its Markdown rendered to HTML
public class ItemPage {

  /**
   * The parser and renderer are built once and shared by every page.
   */
  private static final Parser PARSER = Parser.builder().build();
  private static final HtmlRenderer RENDERER = HtmlRenderer.builder().build();

  private final String hostname;

  private ItemPage(String hostname) {
    this.hostname = hostname;
  }

  public static ItemPage of(String hostname) {
    return new ItemPage(hostname);
  }

  public String withContentAsMarkdown(String hostname, String topic, String code, Account account) {
    // A missing account passes a null account id.
    IDto item = DataReaderService.INSTANCE.retrieveAnyContent(hostname, code, null == account ? null : account.id);
    // An item whose topic differs from the requested one is treated as missing, so each item is
    // reachable only under its own topic.
    if (null == item || !topic.equals(item.get("topic"))) {
      throw new IllegalArgumentException("No such item: " + topic + "/" + code);
    }
    String html = "<h1>" + item.get("title") + "</h1>\n" + RENDERER.render(PARSER.parse(item.get("content").toString()));
    // The layout comes from the hostname field, not the hostname parameter.
    return CachedIndexPage.of(this.hostname).content(html);
  }
}
