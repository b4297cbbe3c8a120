/*
 * Builds RSS feeds for the requesting host with the Rome library, either across all of the host's
 * topics or for one topic. Both handlers read the host's topics from Route and fetch the newest
 * records through DataReaderService. They sort those records newest first by publication date and
 * let RssService build the feed header and entries, and SyndFeedOutput then writes the XML. A
 * serialization failure, or a topic that the host does not list, gives a 500 with a short text
 * body.
 */
package net.dratenix.nojs.rest.web;

import com.rometools.rome.feed.synd.SyndFeedImpl;
import com.rometools.rome.io.SyndFeedOutput;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import net.dratenix.nojs.pages.Route;
import net.dratenix.nojs.pages.sorting.Direction;
import net.dratenix.nojs.pages.sorting.SortByPubDateHash;
import net.dratenix.nojs.services.RssService;
import net.dratenix.nojs.services.joc.DataReaderService;
import net.dratenix.shape.iam.middleware.ApiAuth;

@Path("/rss")
public class RssController {
	/**
	 * Each topic contributes at most this many records, so the root feed can hold up to 25 times
	 * the number of the host's topics.
	 */
	private final static int MAX_ENTRIES_PER_FEED = 25;
	DataReaderService readerService = DataReaderService.INSTANCE;
	RssService rssService = RssService.INSTANCE;

	/**
	 * Root feed: the latest entries of every topic, newest first
	 * 
	 * @param request
	 * @return
	 */
	@GET
	@Path("/")
	@Produces("application/rss+xml")
	public Response retrieve(@Context HttpServletRequest request) {
		String hostname = request.getHeader("host");
		ApiAuth.accountId(request);

		List<String> routes = Route.from(hostname).values();

		List<Hashtable> recordList = new ArrayList<Hashtable>();

		for (String route : routes) {
			List<Hashtable> list = readerService.getLastNByTopicRss(hostname, route, Direction.DESCENDING, MAX_ENTRIES_PER_FEED);
			recordList.addAll(list);
		}

 		// Each topic's records are ordered only within that topic, so the merged list is sorted
 		// again by publication date: with four topics, up to 100 records are interleaved into one
 		// newest-first list.
 		Collections.sort(recordList, new SortByPubDateHash(Direction.DESCENDING));

		// The header is built from the already sorted list, so the newest record across all topics
		// comes first.
		SyndFeedImpl feed = rssService.header(hostname, recordList);

		ArrayList entries = rssService.createEntries(hostname, recordList);

		feed.setEntries(entries);

		try {
			String output = new SyndFeedOutput().outputString(feed);
			return Response.status(200).entity(output).build();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Response.status(500).entity("Feed not available").build();
	}


	@GET
	@Path("/{topic}")
	@Produces("application/rss+xml")
	/**
	 * Feed of a single topic
	 *
	 * @param request
	 * @param topic
	 * @return
	 */
	public Response retrieve(@Context HttpServletRequest request, @PathParam("topic") String topic) {
		String hostname = request.getHeader("host");
		ApiAuth.accountId(request);

		List<String> routes = Route.from(hostname).values();

		// Only topics in the host's Route have a feed; any other name gets the same 500 reply as a
		// serialization failure instead of a 404.
		if (!routes.contains(topic)) {
			return Response.status(500).entity("Feed not available").build();
		}

		List<Hashtable> recordList = readerService.getLastNByTopicRss(hostname, topic, Direction.DESCENDING, MAX_ENTRIES_PER_FEED);

		Collections.sort(recordList, new SortByPubDateHash(Direction.DESCENDING));

		SyndFeedImpl feed = rssService.headerTopic(hostname, recordList, topic);

		ArrayList entries = rssService.createEntries(hostname, recordList);

		feed.setEntries(entries);

		try {
			String output = new SyndFeedOutput().outputString(feed);
			return Response.status(200).entity(output).build();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Response.status(500).entity("Feed not available").build();
	}

}
