/*
 * Builds the teacher drawer's three entries, with ids 0, 1 and 2 for schedule, statistics and
 * logout. Each entry has an icon string resource and a title resource.
 */
package ralravex.kelbil.LeftMenu;

import ralravex.kelbil.R;

import java.util.ArrayList;
import java.util.List;

public class DummyContent {

    public static List<DummyModel> getDrawerMediaDummyListTeacher() {
        List<DummyModel> list = new ArrayList<>();
        list.add(new DummyModel(0, R.string.drawer_icon_schedule, R.string.RuSchedule));
        list.add(new DummyModel(1, R.string.drawer_icon_stat, R.string.RuStat));
        list.add(new DummyModel(2, R.string.drawer_icon_logout, R.string.menu_logout_ru));
        return list;
    }
}
