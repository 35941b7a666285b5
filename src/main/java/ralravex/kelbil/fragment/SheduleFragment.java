/*
 * Shows the weekly schedule as six swipeable tabs, Monday to Saturday, each backed by its own day
 * fragment. onCreateView puts a TabAdapter on the pager, and TabLayout takes the tab labels from
 * getPageTitle. StadyCardFragment also uses TabAdapter, so its contract reaches beyond this
 * screen: titles and fragments pair by index, and getCount follows the fragment array.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.R;
import ralravex.kelbil.Shedule.SheduleFiveFragment;
import ralravex.kelbil.Shedule.SheduleFourFragment;
import ralravex.kelbil.Shedule.SheduleFreeFragment;
import ralravex.kelbil.Shedule.SheduleOneFragment;
import ralravex.kelbil.Shedule.SheduleSixFragment;
import ralravex.kelbil.Shedule.SheduleTwoFragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SheduleFragment extends Fragment {

    public SheduleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager(),
                new String[]{"Пн", "Вт", "Ср", "Чт", "Пт", "Сб"},
                new SheduleOneFragment(), new SheduleTwoFragment(), new SheduleFreeFragment(),
                new SheduleFourFragment(), new SheduleFiveFragment(), new SheduleSixFragment()));
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }

    /** A tab per fragment, titled in the same order. */
    public static class TabAdapter extends FragmentPagerAdapter {
        private final String[] titles;
        private final Fragment[] fragments;

        /**
         * getPageTitle indexes titles with every position below getCount, so titles must be at
         * least as long as fragments; extra titles are never shown.
         */
        public TabAdapter(FragmentManager manager, String[] titles, Fragment... fragments) {
            super(manager);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when its manager holds no fragment for
            // that position, so each instance passed in is handed over once and then kept by the
            // manager.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
