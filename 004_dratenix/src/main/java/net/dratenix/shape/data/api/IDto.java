package net.dratenix.shape.data.api;

import java.util.Map;

/** One row: column label (lower case) to value as text, null for SQL NULL. */
public interface IDto {

	String get(String key);

	Map<String, String> getMap();
}
