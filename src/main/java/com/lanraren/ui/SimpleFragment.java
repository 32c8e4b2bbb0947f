package com.lanraren.ui;

import androidx.fragment.app.Fragment;

/**
 * Empty fragment base that only passes onDestroy() through to the superclass.
 */
public class SimpleFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
