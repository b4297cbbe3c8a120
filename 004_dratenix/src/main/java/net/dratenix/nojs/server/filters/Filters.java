package net.dratenix.nojs.server.filters;

import jakarta.servlet.Filter;

import org.apache.catalina.Context;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

public class Filters {

	private Filters() { }

	// Registers the filter for every path of the context, after those added before it
	public static void add(Context context, Class<? extends Filter> filterClass) {
		FilterDef def = new FilterDef();
		def.setFilterName(filterClass.getSimpleName());
		def.setFilterClass(filterClass.getName());
		context.addFilterDef(def);
		FilterMap map = new FilterMap();
		map.setFilterName(filterClass.getSimpleName());
		map.addURLPattern("/*");
		context.addFilterMap(map);
	}
}
