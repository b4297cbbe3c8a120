/*
 * A mutable row built by chained put calls, keeping its columns in insertion order.
 */
package net.dratenix.shape.data.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dratenix.shape.data.api.IDto;

/** A row of a table: the table's name and its values by column. */
public class Dto implements IDto {

	private final String table;
	private final Map<String, String> values = new LinkedHashMap<>();

	private Dto(String table) {
		this.table = table;
	}

	public static Dto of(String table) {
		return new Dto(table);
	}

	public String table() {
		return table;
	}

	public Dto put(String key, String value) {
		values.put(key, value);
		return this;
	}

	@Override
	public String get(String key) {
		return values.get(key);
	}

	@Override
	public Map<String, String> getMap() {
		// Returns the live map, so changes made through it change this row.
		return values;
	}
}
