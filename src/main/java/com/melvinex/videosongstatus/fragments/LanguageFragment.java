/*
 * Reuses the category grid for languages. The constructor swaps the URL, the column count and the
 * target screen before the parent's onCreateView reads them, and the three overrides keep rows in
 * languageList instead of categoryList.
 */
package com.melvinex.videosongstatus.fragments;

import android.support.v7.widget.RecyclerView;

import com.melvinex.videosongstatus.LanguageVideoActivity;
import com.melvinex.videosongstatus.adapter.LanguageAdapter;
import com.melvinex.videosongstatus.bean.LanguageItem;
import com.melvinex.videosongstatus.utils.Constants;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The languages in one column, loaded like the categories; a tap opens LanguageVideoActivity for
 * that language.
 */
public class LanguageFragment extends CategoryFragment {

    ArrayList<LanguageItem> languageList;

    public LanguageFragment() {
        url = Constants.LANGUAGES_URL;
        columns = 1;
        videoActivity = LanguageVideoActivity.class;
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        languageList = new ArrayList<>();
        return new LanguageAdapter(getActivity(), languageList);
    }

    @Override
    void addRow(JSONObject row) {
        languageList.add(new LanguageItem(row.optString("id"), row.optString("language")));
    }

    @Override
    String[] idAndName(int position) {
        // The language name goes out under the catName extra, which the parent puts on the intent
        // that opens LanguageVideoActivity.
        return new String[]{languageList.get(position).getId(), languageList.get(position).getLanguage()};
    }
}
