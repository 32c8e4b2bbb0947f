/*
 * String helpers: random lowercase alphanumeric strings, and locating a span that starts at one
 * marker and ends at the next occurrence of another, which can then be removed or wrapped.
 */
package app.text;

import android.text.TextUtils;

import java.util.Random;

public class StringUtils {
  /**
   * Ten digits and 26 lowercase letters, giving 36 choices per character.
   */
  private static final String ALPHABETIC_CHARS = "0123456789qwertyuiopasdfghjklzxcvbnm";

  public static String randomString(final int length) {
    final Random rng = new Random();
    final StringBuilder result = new StringBuilder();
    // A length of zero or less yields an empty string, since the loop never runs.
    for (int i = 0; i < length; i++) {
      result.append(ALPHABETIC_CHARS.charAt(rng.nextInt(ALPHABETIC_CHARS.length())));
    }
    return result.toString();
  }

  public static String removeSegment(final String input, final String segmentStart, final String segmentEnd) {
    return replaceSegment(input, segmentStart, segmentEnd, true);
  }

  public static String replaceSegment(final String input,
                                      final String segmentStart,
                                      final String segmentEnd,
                                      final boolean removeSegment) {
    if (TextUtils.isEmpty(input)) {
      return input;
    }

    final String segment = findSegment(input, segmentStart, segmentEnd);
    // A null or empty segment means no match, so the input comes back unchanged.
    if (TextUtils.isEmpty(segment)) {
      return input;
    }

    if (removeSegment) {
      // String.replace removes every occurrence of the found text: "a<x>b<x>" with markers "<" and
      // ">" gives "ab".
      return input.replace(segment, "");
    } else {
      // The segment already includes its markers, so "<x>" becomes "<<x>>" everywhere it occurs.
      return input.replace(segment, segmentStart + segment + segmentEnd);
    }
  }

  public static String findSegment(final String input, final String segmentStart, final String segmentEnd) {
    final int segmentStartIndex = input.indexOf(segmentStart);
    if (segmentStartIndex == -1) {
      return null;
    }
    // The search starts at the start marker itself, so with equal markers it matches there:
    // findSegment("a*b*", "*", "*") returns "*".
    final int segmentEndIndex = input.indexOf(segmentEnd, segmentStartIndex);
    if (segmentEndIndex == -1) {
      return null;
    }
    try {
      // The end marker is included: for "x[ab]y" with "[" and "]" the start is 1 and the end is 4,
      // giving "[ab]".
      final String segment = input.substring(segmentStartIndex, segmentEndIndex + segmentEnd.length());
      return segment;
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }
}
