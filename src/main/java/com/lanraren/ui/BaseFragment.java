package com.lanraren.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Empty dialog fragment base that only passes onDestroy() through to the superclass.
 */
public class BaseFragment extends DialogFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
