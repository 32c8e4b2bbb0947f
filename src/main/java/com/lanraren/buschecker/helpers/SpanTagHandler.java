/*
 * Handles span elements for Html.fromHtml by turning their inline style into color spans. On an
 * opening tag it copies the element's attributes into the instance map by reflection and drops a
 * zero-length marker span at the current end of the output. On the closing tag it finds the latest
 * marker and removes it. It then applies background and foreground colors from the style attribute
 * over the text written since the marker. The attribute map carries state from the opening call to
 * the closing call and is cleared after each closing tag.
 */
package com.lanraren.buschecker.helpers;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import app.device.Flags;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler {

    final HashMap<String, String> attributes = new HashMap<>();
    private static final String TAG = "u";

    /**
     * Walks backwards through the array that getSpans returns and takes the last span whose flags
     * are exactly SPAN_MARK_MARK, which is the marker left by an opening tag. Returns null when
     * there is none.
     */
    private Object findLastSpan(Editable output, Class kind) {
        Object[] objs = output.getSpans(0, output.length(), kind);

        if (objs.length == 0) {
            return null;
        }

        for (int i = objs.length; i > 0; i--) {
            if (output.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i - 1];
            }
        }
        return null;
    }

    @Override
    public void handleTag(final boolean opening, final String tag, Editable output,
                                                              final XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("span")) {
            if (opening) {
                gatherAttributes(xmlReader);
                // The cyan color never shows; this zero-length span only records where the
                // element's text begins. SPAN_MARK_MARK keeps its start fixed while text is
                // appended after it.
                BackgroundColorSpan bgColor = new BackgroundColorSpan(Color.CYAN);
                final int len = output.length();
                output.setSpan(bgColor, len, len, Spanned.SPAN_MARK_MARK);
            } else {
                if (Flags.enabled) {
                    Log.d(TAG, "End of span tag encountered");
                }
                BackgroundColorSpan bgColor = (BackgroundColorSpan)findLastSpan(output, BackgroundColorSpan.class);
                // where equals the output length at the opening tag, so each color span covers the
                // text from there to the current end.
                int where = output.getSpanStart(bgColor);
                output.removeSpan(bgColor);

                String style = attributes.get("style");
                // A style such as "color: #ff0000; background-color: blue" splits into two parts.
                // The background test must come first because "background-color: " also contains
                // "color: ". Only the exact form with one space after the colon matches, so
                // "color:red" is ignored. An unparseable color throws IllegalArgumentException,
                // which is logged, and that part is skipped.
                if (null != style && !TextUtils.isEmpty(style)) {
                    String[] styles = style.split(";");
                    for (String str : styles) {
                        if (str.contains("background-color: ")) {
                            String color = str.replace("background-color: ", "").trim();
                            try {
                                bgColor = new BackgroundColorSpan(Color.parseColor(color));
                                output.setSpan(bgColor, where, output.length(), 0);
                            } catch (IllegalArgumentException ira) {
                                if (Flags.enabled) {
                                    Log.e(TAG, "Failed to parse background-color: " + color);
                                }
                            }
                        } else if (str.contains("color: ")) {
                            String color = str.replace("color: ", "").trim();
                            try {
                                ForegroundColorSpan fgColor = new ForegroundColorSpan(Color.parseColor(color));
                                output.setSpan(fgColor, where, output.length(), 0);
                            } catch (IllegalArgumentException ira) {
                                if (Flags.enabled) {
                                    Log.e(TAG, "Failed to parse color: " + color);
                                }
                            }
                        }
                    }
                }
                // Clearing here means the next span starts with no attributes left over from this
                // one.
                attributes.clear();
            }
        }
    }

    // Reads the current element's attributes from the HTML parser's internal fields
    private void gatherAttributes(final XMLReader xmlReader) {
        // Relies on the private fields theNewElement, theAtts, data and length of the parser's
        // classes. If any lookup fails, the exception is logged and the map stays empty, so the
        // closing tag applies no colors.
        try {
            Field f_theNewElement = xmlReader.getClass().getDeclaredField("theNewElement");
            f_theNewElement.setAccessible(true);
            Object element = f_theNewElement.get(xmlReader);
            Field f_theAtts = element.getClass().getDeclaredField("theAtts");
            f_theAtts.setAccessible(true);
            Object atts = f_theAtts.get(element);

            Field f_data = atts.getClass().getDeclaredField("data");
            f_data.setAccessible(true);
            String[] data = (String[]) f_data.get(atts);

            Field f_length = atts.getClass().getDeclaredField("length");
            f_length.setAccessible(true);
            int len = ((Integer) f_length.get(atts)).intValue();

            // each attribute takes five slots: name at +1, value at +4
            for (int i = 0; i < len; i++) {
                // For example, the second attribute (i = 1) takes its name from data[6] and its
                // value from data[9].
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            if (Flags.enabled) {
                Log.e(TAG, "Failed to gather attributes: " + e);
            }
        }
    }
}
