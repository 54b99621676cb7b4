/*
 * The start on this machine, where Robolectric stands in for an Android device: it brings the API
 * server stand-in up, launches MainActivity as the launcher would, lets each tab's list load, and
 * prints what the screen shows. Run with: mvn -q test -Dtest=AppLauncher
 */
package com.melvinex.videosongstatus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ApiServer server = new ApiServer(Paths.get("stubs/server"), 8089);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            TabLayout tabs = activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                settle();
                System.out.println("Tab " + tabs.getTabAt(i).getText() + ":");
                // FragmentPagerAdapter tags each page's fragment with the pager id and position.
                View page = activity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
                RecyclerView list = page.findViewById(R.id.recyclerPopular);
                RecyclerView.Adapter adapter = list.getAdapter();
                for (int p = 0; p < adapter.getItemCount(); p++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
                    adapter.bindViewHolder(holder, p);
                    System.out.println("  " + rowText(holder.itemView));
                }
            }
        } finally {
            server.stop();
        }
    }

    private static String rowText(View row) {
        for (int id : new int[]{R.id.txtVideoTitle, R.id.textName, R.id.txtCategory}) {
            TextView text = row.findViewById(id);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return "[ad]";
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
