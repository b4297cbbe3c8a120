package net.dratenix.shape.data.dto;

import java.util.LinkedHashMap;

/** Column to value conditions, all of which a row must match. */
public class Wheres extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
