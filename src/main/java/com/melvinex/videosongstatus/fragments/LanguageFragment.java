package com.melvinex.videosongstatus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvinex.videosongstatus.LanguageVideoActivity;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.adapter.LanguageAdapter;
import com.melvinex.videosongstatus.bean.LanguageItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.MarginDecoration;
import com.melvinex.videosongstatus.utils.PostTask;
import com.melvinex.videosongstatus.utils.TransparentProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The languages, under the loading dialog while they load; a tap opens LanguageVideoActivity for
 * that language.
 */
public class LanguageFragment extends Fragment {

    RecyclerView recyclerLanguage;
    LanguageAdapter languageAdapter;
    ArrayList<LanguageItem> languageList = new ArrayList<>();
    TransparentProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        view.findViewById(R.id.swipeToRefreshVideo).setEnabled(false);

        recyclerLanguage = view.findViewById(R.id.recyclerPopular);
        recyclerLanguage.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerLanguage.setLayoutManager(new LinearLayoutManager(getActivity()));
        languageAdapter = new LanguageAdapter(getActivity(), languageList);
        recyclerLanguage.setAdapter(languageAdapter);

        // The adapter has no click handling, so each row gets its listener as it is attached.
        recyclerLanguage.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LanguageItem languageItem = languageList.get(recyclerLanguage.getChildAdapterPosition(v));
                        Intent intent = new Intent(getActivity(), LanguageVideoActivity.class);
                        intent.putExtra("catId", languageItem.getId());
                        intent.putExtra("catName", languageItem.getLanguage());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
            }
        });

        progressDialog = new TransparentProgressDialog(getActivity(), false);
        progressDialog.show();
        new PostTask() {
            @Override
            protected void onPostExecute(String responseStr) {
                progressDialog.dismiss();
                try {
                    JSONObject js = new JSONObject(responseStr);
                    languageList.clear();
                    if (js.optString("status").equals("true")) {
                        JSONArray data = js.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            languageList.add(new LanguageItem(obj.optString("id"), obj.optString("language")));
                        }
                    }
                    languageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(Constants.LANGUAGES_URL);
        return view;
    }
}
