package com.brabevan.repair.general.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's support Fragments.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }
}
