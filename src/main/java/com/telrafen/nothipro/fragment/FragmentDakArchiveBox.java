package com.telrafen.nothipro.fragment;

import com.telrafen.nothipro.R;

/**
 * Archive box of one user designation: the daks it archived, listed like the sent box. A row opens
 * in the viewer, which offers no send, archive or nothijat here.
 */
public class FragmentDakArchiveBox extends FragmentDakSentBox {

    public FragmentDakArchiveBox() {
        m_dakGroup = "archive";
        m_boxType = "ArchiveBox";
        m_titleId = R.string.drawer_archive_dak;
        m_emptyText = "আর্কাইভ ডাক নেই";
    }
}
