/*
 * Lists one category's videos on the search-results screen by overriding only createAdapter, which
 * the parent's onCreate calls before it sets the title and starts loading.
 */
package com.melvinex.videosongstatus;

import android.support.v7.widget.RecyclerView;

import com.melvinex.videosongstatus.adapter.CategoriesVideoAdapter;
import com.melvinex.videosongstatus.utils.Constants;

/**
 * The videos of the category in the "catId" and "catName" extras, on the screen the search results
 * use.
 */
public class CategoryVideoActivity extends SearchResultActivity {

    @Override
    RecyclerView.Adapter createAdapter() {
        strTitle = getIntent().getStringExtra("catName");
        // getVideos reads this as the URL followed by name and value, so the post body becomes
        // category_id=<catId> with no other change to the parent.
        request = new String[]{Constants.CATEGORY_VIDEOURL, "category_id", getIntent().getStringExtra("catId")};
        CategoriesVideoAdapter categoriesVideoAdapter = new CategoriesVideoAdapter(this, videoList);
        categoriesVideoAdapter.setOnClickListenerItem(new CategoriesVideoAdapter.OnClickListenerItem() {
            @Override
            public void onClickedItem(int position) {
                startActivity(FullscreenActivity.newIntent(CategoryVideoActivity.this, videoList.get(position)));
            }
        });
        return categoriesVideoAdapter;
    }
}
