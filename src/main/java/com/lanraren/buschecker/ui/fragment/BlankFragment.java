/*
 * Fragment that only inflates a fixed blank layout into its container, without attaching it, and
 * leaves attachment to the fragment framework.
 */
package com.lanraren.buschecker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutResources;

import com.lanraren.ui.SimpleFragment;

public class BlankFragment extends SimpleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutResources.fragment_blank, container, false);
    }


}
