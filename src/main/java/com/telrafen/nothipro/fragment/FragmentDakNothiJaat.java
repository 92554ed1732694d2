package com.telrafen.nothipro.fragment;

import android.support.v4.app.Fragment;

/**
 * The box of daks filed into a nothi. Only referenced as a type.
 */
public class FragmentDakNothiJaat extends Fragment {
}
