package com.lanraren.buschecker.ui.adapter.requestoptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An OptionItem holds an Option Type, like Walking Speed, along with
 * the preferences loaded, and options set, in the current options view
 * context.
 */
public interface OptionItem {

    /**
     * Get an Integer representing the type of view that option represents.
     *
     * @return Integer Id representing this custom view type.
     */
    int getViewType();

    /**
     * Create or update a view from the internal stored items.
     *
     * Pass in a convertView view if already created. Do not update any
     * internal stored values here.
     *
     * @param inflater The layout inflater from the parent
     * @param convertView The view to reuse, if non-null.
     * @param parent The parent ListView or adapter
     * @return A new or recycled View
     */
    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
