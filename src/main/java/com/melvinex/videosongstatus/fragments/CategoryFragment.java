package com.melvinex.videosongstatus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvinex.videosongstatus.CategoryVideoActivity;
import com.melvinex.videosongstatus.R;
import com.melvinex.videosongstatus.adapter.CategoriesAdapter;
import com.melvinex.videosongstatus.bean.CategoryItem;
import com.melvinex.videosongstatus.utils.Constants;
import com.melvinex.videosongstatus.utils.MarginDecoration;
import com.melvinex.videosongstatus.utils.PostTask;
import com.melvinex.videosongstatus.utils.TransparentProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A grid of the categories, under the loading dialog while they load; a tap opens that category's
 * videos.
 */
public class CategoryFragment extends Fragment {

    RecyclerView recyclerCategory;
    CategoriesAdapter categoriesAdapter;
    ArrayList<CategoryItem> categoryList = new ArrayList<>();
    TransparentProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        // The loading dialog is this screen's spinner, so pull to refresh stays off.
        view.findViewById(R.id.swipeToRefreshVideo).setEnabled(false);

        recyclerCategory = view.findViewById(R.id.recyclerPopular);
        recyclerCategory.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerCategory.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        categoriesAdapter = new CategoriesAdapter(getActivity(), categoryList);
        recyclerCategory.setAdapter(categoriesAdapter);

        // The adapter has no click handling, so each cell gets its listener as it is attached.
        recyclerCategory.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryItem categoryItem = categoryList.get(recyclerCategory.getChildAdapterPosition(v));
                        Intent intent = new Intent(getActivity(), CategoryVideoActivity.class);
                        intent.putExtra("catId", categoryItem.getId());
                        intent.putExtra("catName", categoryItem.getCategory_name());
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
                    categoryList.clear();
                    if (js.optString("status").equals("true")) {
                        JSONArray data = js.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            categoryList.add(new CategoryItem(obj.optString("id"), obj.optString("category_name"), obj.optString("image")));
                        }
                    }
                    categoriesAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(Constants.CATEGORIES_URL);
        return view;
    }
}
