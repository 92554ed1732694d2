/*
 * Stores a list of selected dak ids as one comma-joined string in a private preferences file,
 * through a lazily created singleton. saveSelectedDakId joins and commits the list.
 * loadSelectedDakId splits the string back into a list. removeDakListKey deletes the entry, so the
 * next load returns an empty list.
 */
package com.telrafen.nothipro.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class DakListPreferences {
    private static DakListPreferences dakListPreferences;
    private SharedPreferences mDakListSharedPreferences;
    private Context mContext;

    private final String DAK_LIST_INFO_PREF = "NOTHI_PRO_DAK_LIST_INFO_PREFERENCES";
    private final String DAK_LIST_INFO_SELECTION_ID_KEY = "selected_id";

    private DakListPreferences(Context _context) {
        this.mContext = _context;
        mDakListSharedPreferences = mContext.getSharedPreferences(
                DAK_LIST_INFO_PREF, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's Context is kept for the life of the process; later calls ignore their
     * argument.
     */
    public static DakListPreferences getInstance(Context _context) {
        if (dakListPreferences == null)
            dakListPreferences = new DakListPreferences(_context);

        return dakListPreferences;
    }

    /**
     * Save dak id  information
     */
    public void saveSelectedDakId(List<String> dak_id_list) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
                DAK_LIST_INFO_PREF, Context.MODE_PRIVATE).edit();

        // Ids must not contain commas: ["3","7"] is stored as "3,7" and reads back as two ids, but
        // a single id "3,7" would also read back as two.
        editor.putString(DAK_LIST_INFO_SELECTION_ID_KEY, TextUtils.join(",", dak_id_list));

        editor.commit();
    }

    /**
     * Get dak list information
     */
    public List<String> loadSelectedDakId() {


        // With nothing stored, the empty default splits to an empty array and an empty list.
        // Arrays.asList returns a fixed-size list, so callers cannot add to it or remove from it.
        return Arrays.asList(TextUtils.split(mDakListSharedPreferences.getString(DAK_LIST_INFO_SELECTION_ID_KEY, ""), ","));
    }

    public void removeDakListKey() {
        SharedPreferences.Editor editor = mDakListSharedPreferences.edit();
        editor.remove(DAK_LIST_INFO_SELECTION_ID_KEY);
        editor.commit();
    }


}
