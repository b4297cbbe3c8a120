package net.dratenix.nojs.telemetry;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IPersistenceManager;

/** Sums the logged requests of a day (yyyy-MM-dd) by host and path into tel_daily. */
public class DailyAnalytics {

	public static final DailyAnalytics INSTANCE = new DailyAnalytics();

	private DailyAnalytics() { }

	public void createDailyStats(String day) {
		IPersistenceManager pm = AppContext.persistenceManager();
		pm.update("delete from tel_daily where logday=?", day);
		pm.update("insert into tel_daily (logday, host, path, hits) select logday, host, path, count(*) from tel_request"
				+ " where logday=? group by logday, host, path", day);
	}
}
