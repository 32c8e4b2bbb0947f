package com.lanraren.ui;

import androidx.fragment.app.Fragment;

/**
 * Empty fragment base that only passes V() through to the superclass.
 */
public class SimpleFragment extends Fragment {

    @Override
    public void V() {
        super.V();
    }
}
