/*
 * Shows language names as plain text rows: onCreateViewHolder inflates item_language,
 * onBindViewHolder writes the language at the same index of languageList into txtCategory, and
 * getItemCount returns the list size.
 */
package com.melvinex.videosongstatus.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.bean.LanguageItem;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.RecommendHolder> {

    private FragmentActivity activity;
    private ArrayList<LanguageItem> languageList;

    public LanguageAdapter(FragmentActivity activity, ArrayList<LanguageItem> languageList) {
        this.activity = activity;
        this.languageList = languageList;
    }

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new RecommendHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendHolder holder, int position) {
        // Binding only sets text, so a reused row needs no other state reset.
        holder.txtCategory.setText(languageList.get(position).getLanguage());
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }


    /**
     * Keeps the row's one text view so binding does not look it up again.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        TextView txtCategory;

        RecommendHolder(View view) {
            super(view);
            txtCategory = view.findViewById(R.id.txtCategory);
        }
    }
}
