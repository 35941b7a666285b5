/*
 * Shows the study record as seventeen semester tabs, built with SheduleFragment.TabAdapter on the
 * shared pager layout. Each label pairs by position with the fragment at the same index, and
 * TabLayout reads the labels from the adapter. Nothing here loads data: all the pages are created
 * together and handed to the child fragment manager.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.R;
import ralravex.kelbil.Study.EightFragment;
import ralravex.kelbil.Study.EighteenFragment;
import ralravex.kelbil.Study.ElevenFragment;
import ralravex.kelbil.Study.FiveFragment;
import ralravex.kelbil.Study.FourFragment;
import ralravex.kelbil.Study.NineFragment;
import ralravex.kelbil.Study.NineteenFragment;
import ralravex.kelbil.Study.OneFragment;
import ralravex.kelbil.Study.SevenFragment;
import ralravex.kelbil.Study.SixFragment;
import ralravex.kelbil.Study.TenFragment;
import ralravex.kelbil.Study.TreeFragment;
import ralravex.kelbil.Study.TwelveFragment;
import ralravex.kelbil.Study.TwentyFragment;
import ralravex.kelbil.Study.TwentyOneFragment;
import ralravex.kelbil.Study.TwentyTwoFragment;
import ralravex.kelbil.Study.TwoFragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StadyCardFragment extends Fragment {

    public StadyCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the schedule screen's pager layout, which supplies the viewpager and tabs ids
        // looked up below.
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Both lists hold 17 entries and line up by position. The twelfth label, "12 семестр",
        // pairs with TwelveFragment, and the thirteenth, "18 семестр", pairs with
        // EighteenFragment. Adding or removing a page therefore means editing both lists at the
        // same index.
        viewPager.setAdapter(new SheduleFragment.TabAdapter(getChildFragmentManager(),
                new String[]{"1 семестр", "2 семестр", "3 семестр", "4 семестр", "5 семестр", "6 семестр",
                        "7 семестр", "8 семестр", "9 семестр", "10 семестр", "11 семестр", "12 семестр",
                        "18 семестр", "19 семестр", "20 семестр", "21 семестр", "22 семестр"},
                new OneFragment(), new TwoFragment(), new TreeFragment(), new FourFragment(),
                new FiveFragment(), new SixFragment(), new SevenFragment(), new EightFragment(),
                new NineFragment(), new TenFragment(), new ElevenFragment(), new TwelveFragment(),
                new EighteenFragment(), new NineteenFragment(), new TwentyFragment(),
                new TwentyOneFragment(), new TwentyTwoFragment()));
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }
}
