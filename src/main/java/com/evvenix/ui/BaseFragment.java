package com.evvenix.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that live inside a screen other than the main frame.
 */
public class BaseFragment extends Fragment {
}
