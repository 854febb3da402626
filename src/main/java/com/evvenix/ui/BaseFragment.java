package com.evvenix.ui;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the support-library fragments that keep their inflated view in mView.
 */
public class BaseFragment extends Fragment {

	protected View mView;
}
