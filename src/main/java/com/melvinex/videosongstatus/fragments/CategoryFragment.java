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
 * videos. LanguageFragment lists the languages the same way.
 */
public class CategoryFragment extends Fragment {

    RecyclerView recyclerCategory;
    RecyclerView.Adapter adapter;
    ArrayList<CategoryItem> categoryList;
    TransparentProgressDialog progressDialog;
    /**
     * The call that lists the rows, the grid's columns, and the screen a tap opens with the row's
     * id and name as the extras "catId" and "catName".
     */
    String url = Constants.CATEGORIES_URL;
    int columns = 2;
    Class<?> videoActivity = CategoryVideoActivity.class;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        // The loading dialog is this screen's spinner, so pull to refresh stays off.
        view.findViewById(R.id.swipeToRefreshVideo).setEnabled(false);

        recyclerCategory = view.findViewById(R.id.recyclerPopular);
        recyclerCategory.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerCategory.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        adapter = createAdapter();
        recyclerCategory.setAdapter(adapter);

        // The adapter has no click handling, so each row gets its listener as it is attached.
        recyclerCategory.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] row = idAndName(recyclerCategory.getChildAdapterPosition(v));
                        Intent intent = new Intent(getActivity(), videoActivity);
                        intent.putExtra("catId", row[0]);
                        intent.putExtra("catName", row[1]);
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
                    if (js.optString("status").equals("true")) {
                        JSONArray data = js.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            addRow(data.optJSONObject(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(url);
        return view;
    }

    /**
     * A new adapter over a new, empty list, for each time the view is made.
     */
    RecyclerView.Adapter createAdapter() {
        categoryList = new ArrayList<>();
        return new CategoriesAdapter(getActivity(), categoryList);
    }

    void addRow(JSONObject row) {
        categoryList.add(new CategoryItem(row.optString("id"), row.optString("category_name"), row.optString("image")));
    }

    String[] idAndName(int position) {
        return new String[]{categoryList.get(position).getId(), categoryList.get(position).getCategory_name()};
    }
}
