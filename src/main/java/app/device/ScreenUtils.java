/*
 * Mixed helpers: screen size in pixels and in density-independent units, word capitalization,
 * lenient color parsing, and reading and writing text files in the app's private storage.
 * getScreenSizeDp builds on getScreenSize by dividing each dimension by the display density. The
 * file helpers report an IOException as null or false instead of throwing it.
 */
package app.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ScreenUtils {
  public static String capitalizeWords(String string) {
    return capitalizeWords(string, true);
  }

  public static FloatPair getScreenSize(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    Display display = wm.getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    // getMetrics fills the passed DisplayMetrics in place rather than returning one.
    display.getMetrics(outMetrics);

    float w = (float) outMetrics.widthPixels;
    float h = (float) outMetrics.heightPixels;
    return new FloatPair(w, h);
  }

  public static FloatPair getScreenSizeDp(Context context) {
    FloatPair pair = getScreenSize(context);
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float density = metrics.density;

    // Pixels to dp, e.g. 1080 x 1920 pixels at density 3.0 gives 360 x 640.
    float w = pair.getWidth() / density;
    float h = pair.getHeight() / density;
    return new FloatPair(w, h);
  }

  /**
   * With firstLetterOnly true the whole string is lowercased first, so only word starts end up
   * capital; with false, existing capitals are kept.
   */
  public static String capitalizeWords(String input, boolean firstLetterOnly) {
    if (input == null) {
      return null;
    }
    if (input.length() < 1) {
      return input;
    }
    String str = firstLetterOnly ? input.toLowerCase() : input;
    StringBuilder sbQuery = new StringBuilder(str);
    int i = 0;
    do {
      // Uppercases the character at i, then jumps just past the next space; when no space remains
      // indexOf gives -1, making i 0 and ending the loop. For "hello big world" i goes 0, 6, 10.
      sbQuery.replace(i, i + 1, sbQuery.substring(i, i + 1).toUpperCase());
      i = sbQuery.indexOf(" ", i) + 1;
    } while (i > 0 && i < sbQuery.length());
    return sbQuery.toString();
  }

  public static Integer parseColor(String s) {
    if (TextUtils.isEmpty(s)) {
      return null;
    }

    // Prepends '#' so both "ff0000" and "#ff0000" are accepted.
    if (!s.startsWith("#")) {
      s = "#" + s;
    }

    try {
      return Color.parseColor(s);
    } catch (Exception ignore) {
      return null;
    }
  }

  public static String readFile(Context context, String fileName) {
    StringBuilder stringBuilder = new StringBuilder();
    try {
      FileInputStream fis = context.openFileInput(fileName);
      InputStreamReader isr = new InputStreamReader(fis);
      BufferedReader bufferedReader = new BufferedReader(isr);
      String line = "";
      while ((line = bufferedReader.readLine()) != null) {
        // readLine strips line terminators, so each line gets '\n' back; "\r\n" endings become
        // '\n' and a non-empty result always ends with '\n'.
        stringBuilder.append(line).append('\n');
      }
      isr.close();
      fis.close();
    } catch (IOException e) {
      // A missing file raises FileNotFoundException, an IOException, so it yields null rather than
      // an empty string.
      return null;
    }
    return stringBuilder.toString();
  }

  public static boolean writeFile(Context context, String fileName, String data) {
    try {
      // MODE_PRIVATE replaces any existing content instead of appending to it.
      FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
      outputStreamWriter.write(data);
      // Closing the writer flushes its buffered characters to fos; without this the data may never
      // reach the file.
      outputStreamWriter.close();
      fos.close();
    } catch (IOException e) {
      return false;
    } catch (Exception e) {
      e.printStackTrace(System.err);
    }
    return true;
  }
}
