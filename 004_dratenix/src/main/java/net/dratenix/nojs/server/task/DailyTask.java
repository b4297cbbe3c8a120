package net.dratenix.nojs.server.task;

import java.time.LocalDate;
import java.util.TimerTask;

import net.dratenix.nojs.telemetry.DailyAnalytics;

/** The daily maintenance: the statistics of the day before. */
public class DailyTask extends TimerTask {

	@Override
	public void run() {
		perform();
	}

	public void perform() {
		DailyAnalytics.INSTANCE.createDailyStats(LocalDate.now().minusDays(1).toString());
	}
}
