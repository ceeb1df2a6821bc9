/*
 * Base for activities that show one fragment per tab in a ViewPager linked to a TabLayout. The
 * subclass supplies the tab list, and each entry gives the tab's title and creates its fragment.
 * onCreate first binds the views through the base activity and then builds the tabs. Two listeners
 * keep swiping and tab taps in step with each other.
 */
package nl.nl112.android.views.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import nl.nl112.android.R;
import nl.nl112.android.views.base.tabs.TabItemConfiguration;

public abstract class BaseTabsActivity extends BaseActivity
{
    @BindView(R.id.tab_layout)
    protected TabLayout tabLayout;

    @BindView(R.id.viewpager)
    protected ViewPager viewPager;

    protected void refreshTabs()
    {
        // Create the pageradapter
        final TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager(), this.getTabConfiguration());
        // Each refresh asks getTabConfiguration again and replaces the adapter, so a changed list
        // shows new tabs.
        this.viewPager.setAdapter(adapter);

        // Tab titles come from the adapter's getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(final TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab)
            {
            }
        });
    }

    protected abstract List<TabItemConfiguration> getTabConfiguration();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The pager and tab layout are bound by super.onCreate, so this must come after it.
        this.refreshTabs();
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
    }

    protected class TabPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Its size sets the number of pages, and each index maps to one tab.
         */
        private final List<TabItemConfiguration> tabItemConfigurations;

        public TabPagerAdapter(final FragmentManager fm, final List<TabItemConfiguration> tabItemConfigurations)
        {
            super(fm);
            this.tabItemConfigurations = tabItemConfigurations;
        }

        @Override
        public Fragment getItem(final int position)
        {
            // Positions past the end throw; e.g. with 3 tabs, position 3 is greater than 2.
            if( position > this.tabItemConfigurations.size() - 1 )
            {
                throw new UnsupportedOperationException();
            }

            // Calls getNewInstance for every request, so each call returns a new fragment.
            return this.tabItemConfigurations.get(position).getNewInstance();
        }

        @Override
        public int getCount()
        {
            return this.tabItemConfigurations.size();
        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            if( position > this.tabItemConfigurations.size() - 1 )
            {
                throw new UnsupportedOperationException();
            }
            return this.tabItemConfigurations.get(position).getTitle();
        }
    }
}
