/*
 * Builds a tab background whose look depends on selection. Selected tabs stroke the highlight
 * layer in the given colour; unselected tabs use a second copy of the same drawable with that
 * colour at alpha 20 of 255. Each copy is mutated so its stroke change does not reach other users
 * of the shared resource state.
 */
package com.lanraren.buschecker.adverts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.res.ResourcesCompat;

import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.ViewIds;

public class TabBackgrounds {
    public static Drawable createTabBackground(Context context, int color){

        StateListDrawable d = new StateListDrawable();

        Resources.Theme theme = context.getTheme();

        Drawable tabSelected = ResourcesCompat.getDrawable(context.getResources(), IdResources.fat_tab_selected, theme).mutate();

        // The casts assume the resource is a LayerDrawable holding a GradientDrawable under
        // tab_highlight_shape; any other structure throws ClassCastException.
        GradientDrawable b = (GradientDrawable)((LayerDrawable)tabSelected).findDrawableByLayerId(ViewIds.tab_highlight_shape);
        b.setStroke((int)context.getResources().getDimension(DimensionResources.stopboard_tab_stroke_width), color);



        Drawable tabUnselected = ResourcesCompat.getDrawable(context.getResources(), IdResources.fat_tab_selected, theme).mutate();
        b = (GradientDrawable)((LayerDrawable)tabUnselected).findDrawableByLayerId(ViewIds.tab_highlight_shape);
        // For colour 0xFF3366CC the unselected stroke is argb(20, 0x33, 0x66, 0xCC): same hue,
        // nearly transparent.
        b.setStroke((int)context.getResources().getDimension(DimensionResources.stopboard_tab_stroke_width), Color.argb(20, Color.red(color), Color.green(color), Color.blue(color) ) );



        // StateListDrawable uses the first matching state, and the empty set matches every state,
        // so the selected entry must be added first.
        d.addState(new int[]{android.R.attr.state_selected}, tabSelected);
        d.addState(new int[]{}, tabUnselected);
        return d;
    }
}
