/*
 * Writes one tel_request row per call, stamped with today's local date as logday, the column
 * DailyAnalytics groups on.
 */
package net.dratenix.nojs.telemetry;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.time.LocalDate;

import net.dratenix.nojs.AppContext;

/** Records each web request (table tel_request), the input of the daily statistics. */
public class RequestLog {

	public static final RequestLog INSTANCE = new RequestLog();

	private RequestLog() { }

	public void log(HttpServletRequest request) {
		try {
			AppContext.persistenceManager().update(
					"insert into tel_request (logday, ts, host, method, path, agent) values (?, ?, ?, ?, ?, ?)",
					LocalDate.now().toString(), new Timestamp(System.currentTimeMillis()), request.getHeader("host"),
					request.getMethod(), request.getRequestURI(), request.getHeader("user-agent"));
		} catch (Exception e) {
			// An exception from the insert is printed here and does not propagate out of log.
			System.out.println("Request not logged: " + e.getMessage());
		}
	}
}
