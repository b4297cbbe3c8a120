/*
 * Reads the topics a site serves from its settings and answers whether a topic is among them.
 */
package net.dratenix.nojs.pages;

import java.util.ArrayList;
import java.util.List;

import net.dratenix.nojs.utils.Domain;

// the topics a site serves: "routes" (comma separated) in its site settings
public class Route {

  private final List<String> routes = new ArrayList<>();

  private Route(String hostname) {
    // For "blog, news,," the list becomes [blog, news]: parts are trimmed and blank ones dropped.
    for (String route : Domain.of(hostname).settings.getProperty("routes", "").split(",")) {
      if (!route.isBlank()) {
        routes.add(route.trim());
      }
    }
  }

  public static Route from(String hostname) {
    return new Route(hostname);
  }

  public boolean allows(String topic) {
    // The match is exact and case-sensitive.
    return routes.contains(topic);
  }

  public List<String> values() {
    // Returns the held list itself.
    return routes;
  }
}
