package net.dratenix.nojs.utils;

public class TextSanitizer {

  public static final TextSanitizer INSTANCE = new TextSanitizer();

  private TextSanitizer() { }

  // keeps only the characters of an id: letters, digits, '-' and '_'
  public String uuid(String text) {
    return null == text ? null : text.replaceAll("[^A-Za-z0-9_-]", "");
  }
}
