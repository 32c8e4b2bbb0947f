/*
 * Static helpers for locale strings, random UUIDs, null-to-empty strings, screen orientation and
 * type-checked casts.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

public class AppUtils {
  /**
   * Returns null instead of throwing ClassCastException when o is null or of another type.
   */
  public static <T> T cast(Object o, Class<T> clazz) {
    return clazz.isInstance(o) ? clazz.cast(o) : null;
  }

  public static String getLanguage() {
    try {
      return Locale.getDefault().getLanguage();
    } catch (MissingResourceException e) {
      return "en";
    }
  }

  public static String getLocaleString() {
    // With language "en" and country "US" this gives "en-US"; a locale with an empty country
    // yields a trailing hyphen, as in "en-".
    return getLanguage() + "-" + getCountry();
  }

  public static String generateUuid() {
    return UUID.randomUUID().toString();
  }

  public static String nullToEmpty(String s) {
    // Maps both null and "" to "", so callers never receive null.
    return TextUtils.isEmpty(s) ? "" : s;
  }

  public static boolean isPortrait(Context context) {
    return Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation;
  }

  public static String getCountry() {
    try {
      return Locale.getDefault().getCountry();
    } catch (MissingResourceException e) {
      // This fallback is lowercase, while a country read from the default locale is normally
      // uppercase.
      return "gb";
    }
  }
}
