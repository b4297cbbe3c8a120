/*
 * Runs ServerRunner.main with the initdb and maintenance commands and checks that running each
 * twice leaves the database as one run would.
 */
package net.dratenix.nojs.server;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.nojs.TestServers;
import net.dratenix.nojs.telemetry.RequestLog;
import net.dratenix.shape.data.api.IDto;

import org.junit.Test;

public class MaintenanceTest {

	private static List<IDto> select(String sql, Object... params) {
		return AppContext.persistenceManager().select(sql, params);
	}

	@Test
	public void initdbCreatesTheTablesAndSeedsTheRolesAndGroupOnce() {
		ServerRunner.main(new String[] { "initdb" });
		// The second run must not seed the two roles or the localhost group again.
		ServerRunner.main(new String[] { "initdb" });
		assertEquals(2, select("select id from shp_role where name in ('role-self-provisioning', 'role-mailing-list')").size());
		assertEquals(1, select("select id from shp_usergroup where name='localhost'").size());
	}

	@Test
	public void maintenanceSumsTheRequestsOfTheDayBefore() {
		ServerRunner.main(new String[] { "initdb" });
		RequestLog.INSTANCE.log(TestServers.request("localhost:8080"));
		String yesterday = LocalDate.now().minusDays(1).toString();
		// This update has no where clause, so it moves every request row present to yesterday.
		// After the three logs, two rows are dated yesterday and one today.
		AppContext.persistenceManager().update("update tel_request set logday=?", yesterday);
		RequestLog.INSTANCE.log(TestServers.request("localhost:8080"));
		AppContext.persistenceManager().update("update tel_request set logday=?", yesterday);
		RequestLog.INSTANCE.log(TestServers.request("localhost:8080"));

		ServerRunner.main(new String[] { "maintenance" });
		// Repeating maintenance must neither add a second row nor double the count, so yesterday
		// sums to one row with 2 hits.
		ServerRunner.main(new String[] { "maintenance" });

		List<IDto> stats = select("select host, path, hits from tel_daily where logday=?", yesterday);
		assertEquals(1, stats.size());
		assertEquals("localhost:8080", stats.get(0).get("host"));
		assertEquals("/", stats.get(0).get("path"));
		assertEquals("2", stats.get(0).get("hits"));
		// Today's request is left in tel_request.
		assertEquals(1, select("select id from tel_request where logday=?", LocalDate.now().toString()).size());
	}
}
