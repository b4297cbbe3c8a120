package net.dratenix.shape.data.api;

import java.util.List;

import net.dratenix.shape.data.dto.Dto;
import net.dratenix.shape.data.dto.Wheres;

public interface IPersistenceManager {

	/** Runs a select; args, if any, fill the sql's %s as String.format does. */
	List<IDto> query(String sql, Object... args);

	/** Runs an insert, update or delete; args, if any, fill the sql's %s as String.format does. */
	void execute(String sql, Object... args);

	/** Runs a select whose ? are bound to params in order. */
	List<IDto> select(String sql, Object... params);

	/** Runs an insert, update or delete whose ? are bound to params; returns the rows changed. */
	int update(String sql, Object... params);

	/** Deletes the rows of the dto's table that match every column of wheres. */
	void delete(Dto dto, Wheres wheres);
}
