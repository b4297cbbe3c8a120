package net.dratenix.nojs.utils;

public class TimeUtils {

  private TimeUtils() { }

  // seconds since the epoch, as text
  public static String epochString() {
    return String.valueOf(System.currentTimeMillis() / 1000);
  }
}
