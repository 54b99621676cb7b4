/*
 * Builds the main screen from a toolbar and a swipeable pager of five list fragments, with tab
 * labels taken from the tab_titles string array. The page count comes from that array's length,
 * while getItem maps positions 0 to 3 to fixed fragments and every other position to the downloads
 * list, so the array's order must match the switch. Permission results that reach the activity are
 * passed on to each fragment the manager holds.
 */
package com.melvinex.videosongstatus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.melvinex.videosongstatus.fragments.CategoryFragment;
import com.melvinex.videosongstatus.fragments.DownloadFragment;
import com.melvinex.videosongstatus.fragments.LanguageFragment;
import com.melvinex.videosongstatus.fragments.LatestFragment;
import com.melvinex.videosongstatus.fragments.PopularFragment;

/**
 * The start: a toolbar over the tabs Latest, Popular, Category, Language and Download, each a
 * fragment holding one list.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        viewPager = findViewById(R.id.viewpager);
        // The adapter asks getItem for a fragment only when the manager does not already hold one
        // for that position, so getItem should just build and return it.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new LatestFragment();
                    case 1:
                        return new PopularFragment();
                    case 2:
                        return new CategoryFragment();
                    case 3:
                        return new LanguageFragment();
                    // Every position from 4 up lands here, so an array with more than five titles
                    // would add more download tabs.
                    default:
                        return new DownloadFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout = findViewById(R.id.tabs);
        // Links tab taps and page swipes both ways and makes one tab per page, labelled by
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The fragments ask for permissions through this activity, so their answers are handed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every held fragment gets the same request code, so each must check that the code is its
        // own before acting on the result.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
