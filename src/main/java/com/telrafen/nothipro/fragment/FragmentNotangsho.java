package com.telrafen.nothipro.fragment;

import android.support.v4.app.Fragment;

/**
 * The notangsho (note) part of a nothi. Only referenced as a type.
 */
public class FragmentNotangsho extends Fragment {
}
