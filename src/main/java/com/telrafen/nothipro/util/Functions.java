/*
 * Formatting helpers for the screens: a styled toast, conversion of ASCII digits to Bengali
 * digits, zero padding, and turning a server timestamp into a Bengali date and time. It also maps
 * numeric priority and security codes to fixed labels and builds a one-line designation text.
 * Every method is static and keeps no state. The date method builds on the digit conversion.
 */
package com.telrafen.nothipro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrafen.nothipro.model.Designation;

public class Functions {

    /**
     * Shows nothing when the context is null; otherwise it shows a long toast and, when the toast
     * has a view, recolours its background and sets black text.
     */
    public static void TOAST(Context mContext, String message) {
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            View view = toast.getView();
            // A text toast made by the system has no view to colour: it is shown as it is.
            if (view != null) {
                // SRC_IN keeps the background's shape but paints it entirely in the given green.
                view.getBackground().setColorFilter(Color.parseColor("#8EC44B"), PorterDuff.Mode.SRC_IN);
                TextView textTV = view.findViewById(android.R.id.message);
                textTV.setTextColor(Color.parseColor("#000000"));
            }
            toast.show();
        }
    }

    /**
     * Swaps each ASCII digit 0 to 9 for the matching Bengali digit and leaves all other characters
     * alone. The order of the replacements does not matter because no replacement produces an
     * ASCII digit. A null input throws.
     */
    public static String convertBangla(String dk) {
        String returnvalue;
        returnvalue = dk.replaceAll("1", "১");
        returnvalue = returnvalue.replaceAll("2", "২");
        returnvalue = returnvalue.replaceAll("3", "৩");
        returnvalue = returnvalue.replaceAll("4", "৪");
        returnvalue = returnvalue.replaceAll("5", "৫");
        returnvalue = returnvalue.replaceAll("6", "৬");
        returnvalue = returnvalue.replaceAll("7", "৭");
        returnvalue = returnvalue.replaceAll("8", "৮");
        returnvalue = returnvalue.replaceAll("9", "৯");
        returnvalue = returnvalue.replaceAll("0", "০");

        return returnvalue;
    }

    /**
     * Pads on the left with zeros up to length: "7" with length 3 becomes the format "%02d%s",
     * which gives "00" plus "7", so "007". Input already at that length or longer comes back
     * unchanged.
     */
    public static String padLeft(String inputString, int length) {
        if (inputString.length() >= length) {
            return inputString;
        }
        // Prefixes (length - inputString.length()) zeros
        return String.format("%0" + String.valueOf(length - inputString.length()) + "d%s", Integer.valueOf(0), inputString);
    }

    /**
     * Expects "yyyy-mm-ddThh:mm..." and throws without the "T" or the colon. The date is converted
     * to Bengali digits and reordered to dd/mm/yyyy. Seconds are dropped, and the time gets one of
     * two labels.
     */
    public static String generatePerfectBanglaDate(String date) {

        String toDateString = "";
        String finalDate = "";
        String parts[] = date.split("T");
        String part1 = parts[0];
        part1 = Functions.convertBangla(part1);
        String partDate[] = part1.split("-");
        finalDate = partDate[2] + "/" + partDate[1] + "/" + partDate[0];

        String part2 = parts[1];
        String partTime[] = part2.split(":");
        int time = Integer.parseInt(partTime[0]);

        String finalTime = "";
        String extension = "";

        // Hours 12 to 23 take the first label. "15:30" becomes 3, so "3:30", and loses its leading
        // zero because it passes through an int. "12:30" stays as it is. Hours 00 to 11, such as
        // "09:30", keep their text and take the second label. Only hour 24 reaches the check that
        // resets 12 to 0.
        if (time > 11) {
            if (time > 12) {
                time = time - 12;

                if (time == 12) {
                    time = 0;
                }
                finalTime = time + ":" + partTime[1];
            } else {
                finalTime = partTime[0] + ":" + partTime[1];
            }
            extension = "অপরাহ্ন";
        } else {
            finalTime = partTime[0] + ":" + partTime[1];
            extension = "পূর্বাহ্ন";
        }

        finalTime = Functions.convertBangla(finalTime);
        toDateString = finalTime + " " + extension;

        return finalDate + " " + toDateString;
    }

    /**
     * Codes "2" to "6" map to fixed labels; any other code, "1" included, returns an empty string.
     * A null code throws, because switching on a null String throws.
     */
    public static String generatePriorityLevel(String priorityLevel) {
        String priorityLevelString = "";

        switch (priorityLevel) {
            case "2":
                priorityLevelString = "জরুরি";
                break;

            case "3":
                priorityLevelString = "অবিলম্বে";
                break;

            case "4":
                priorityLevelString = "সর্বোচ্চ অগ্রাধিকার";
                break;

            case "5":
                priorityLevelString = "তাগিদপত্র";
                break;

            case "6":
                priorityLevelString = "দৃষ্টি আকর্ষণ";
                break;

            default:
                break;
        }

        return priorityLevelString;
    }

    /**
     * Codes "2" to "5" map to fixed labels and anything else returns an empty string; as above,
     * null throws.
     */
    public static String generateSecurityLevel(String securityLevelString) {
        String generatedSecurityLevelString = "";

        switch (securityLevelString) {
            case "2":
                generatedSecurityLevelString = "\u0985\u09a4\u09bf \u0997\u09cb\u09aa\u09a8\u09c0\u09af\u09bc";
                break;

            case "3":
                generatedSecurityLevelString = "\u09ac\u09bf\u09b6\u09c7\u09b7 \u0997\u09cb\u09aa\u09a8\u09c0\u09af\u09bc";
                break;

            case "4":
                generatedSecurityLevelString = "\u0997\u09cb\u09aa\u09a8\u09c0\u09af\u09bc";
                break;

            case "5":
                generatedSecurityLevelString = "সীমিত";
                break;

            default:
                break;
        }

        return generatedSecurityLevelString;
    }

    /**
     * Builds "designation ( unit, in-charge ), office" and drops each empty part. For example,
     * designation "D", unit "U", in-charge "" and office "O" give "D ( U ), O". Every getter must
     * return a non-null string, since isEmpty is called on each.
     */
    public static String getDesignationString(Designation designation) {
        String officeString = "";
        String unitString = "";
        if (!designation.getOfficeName().isEmpty())
            officeString = ", " + designation.getOfficeName();

        if (!designation.getUnitName().isEmpty()) {
            if (!designation.getInCharge().isEmpty())
                unitString = " ( " + designation.getUnitName() + ", " + designation.getInCharge() + " )";
            else
                unitString = " ( " + designation.getUnitName() + " )";
        }

        return designation.getDesignationName() + unitString + officeString;
    }
}
