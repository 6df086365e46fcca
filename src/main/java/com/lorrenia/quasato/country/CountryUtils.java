/*
 * Loads a name-to-code country map from a bundled asset and offers lookups and a row divider for
 * the country list. loadCountryMap gets the raw text from readCountryJson and splits it by hand
 * rather than with a JSON parser.
 */
package com.lorrenia.quasato.country;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class CountryUtils {

    static HashMap<String, String> loadCountryMap(Context mContext) {
        HashMap<String, String> cList = new HashMap<>();

        // Splitting on commas yields one quoted code and name pair per entry.
        String[] countries = readCountryJson(mContext).split(",");

        // each entry looks like "CODE":"Name"; quotes are stripped from both parts
        for (String s : countries) {
            String[] subCountry = s.split(":");
            String cName, cCode;
            // Pieces without a colon are skipped; for example "FR":"France" has its quotes
            // stripped and puts France mapped to FR.
            if (subCountry.length > 1) {
                cName = subCountry[1].substring(1, subCountry[1].length() - 1);
                cCode = subCountry[0].substring(1, subCountry[0].length() - 1);
                cList.put(cName, cCode);
            }
        }
        return cList;
    }

    static ArrayList<String> getCountryNames(HashMap<String, String> cMap) {
        ArrayList<String> cNames = new ArrayList<>();
        cNames.addAll(cMap.keySet());
        return cNames;
    }

    /**
     * Lines are joined with no separator, and the first and last characters of the whole text, the
     * enclosing braces, are dropped; on an IOException the trace is printed and whatever was read
     * is used.
     */
    private static String readCountryJson(Context mContext) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = mContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("country.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.substring(1, stringBuilder.length() - 1);
    }

    /**
     * Linear reverse lookup from code to name, ignoring case; returns "" when nothing matches, and
     * with duplicate codes gives the first name in HashMap iteration order.
     */
    static String findCountryName(HashMap<String, String> cMap, String value) {
        for (String s : cMap.keySet()) {
            if (cMap.get(s).equalsIgnoreCase(value)) {
                return s;
            }
        }
        return "";
    }

    /**
     * True only for the codes NL and IL, compared ignoring case.
     */
    public static boolean isSpecialCountry(String countryCode) {
        if (countryCode.equalsIgnoreCase("NL") || countryCode.equalsIgnoreCase("IL")) {
            return true;
        }
        return false;
    }

    /**
     * Reserves one pixel below every row, leaving a thin gap between rows.
     */
    public static class BottomDividerDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0,0,0,1);
        }
    }

}
