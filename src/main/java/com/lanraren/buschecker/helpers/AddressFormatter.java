/*
 * Joins address parts: appends value to the builder, putting the delimiter first only when the
 * builder already has text, and skips null or empty values.
 */
package com.lanraren.buschecker.helpers;

import android.text.TextUtils;

public class AddressFormatter {

    public static void appendIfNotEmpty(StringBuilder stringBuilder, String value, String delimiter){
        if (!TextUtils.isEmpty(value)){
            if (stringBuilder.length() > 0){
                stringBuilder.append(delimiter);
            }
            stringBuilder.append(value);
        }
    }

}
