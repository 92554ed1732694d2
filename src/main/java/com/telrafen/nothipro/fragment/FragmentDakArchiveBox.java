package com.telrafen.nothipro.fragment;

import android.support.v4.app.Fragment;

import com.telrafen.nothipro.model.UserOfficeInfo;

public class FragmentDakArchiveBox extends Fragment {
    public void setUserOfficeInfo(UserOfficeInfo userOfficeInfo) {
    }

    public void search(String text) {
    }

    public void setDefaultStatus() {
    }

    public void populateDakList(int page) {
    }
}
