/*
 * Preference row drawn as a toolbar with the preference title and a back arrow. Clicking the arrow
 * hands control to ToolbarClickListener, which dismisses the dialog of the preference screen
 * stored under this preference's key.
 */
package com.lanraren.ui;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.core.res.DimensionResources;
import app.res.IdResources;
import app.res.LayoutResources;
import app.res.ViewIds;

import com.lanraren.buschecker.MyApplication;

public class ToolbarPreference extends Preference {
    public ToolbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The parent's padding is cleared so the toolbar fills the whole row.
        parent.setPadding(0, 0, 0, 0);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutResources.toolbarpreference_toolbar_layout, parent, false);

        Toolbar bar = (Toolbar) layout.findViewById(ViewIds.toolbar);
        bar.setNavigationIcon(IdResources.ic_arrow_small_back_white_36dp);
        bar.setTitle(getTitle());
        // Elevation is set only on API 21 and later, and its size is read from the app-wide
        // config's resources rather than this preference's context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setElevation(MyApplication.appConfig.getResources().getDimensionPixelSize(DimensionResources.actionbar_default_elevation));
        }
        bar.setNavigationOnClickListener(new ToolbarClickListener(this));

        return layout;
    }
}
