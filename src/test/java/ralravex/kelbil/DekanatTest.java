/*
 * Robolectric tests for the dean's office screens, run against a stub university server that each
 * test starts and selects as the app's university. Screens are chained by taking each started
 * Intent with next and building the following activity from it, so extras pass along as they do in
 * the app. Asynchronous replies are awaited with TestServer.idleUntil and a condition that shows
 * the reply has been applied.
 */
package ralravex.kelbil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralravex.kelbil.Activity.LoginDekanatActivity;
import ralravex.kelbil.Activity.MainDekanatActivity;
import ralravex.kelbil.Activity.VuzActivity;
import ralravex.kelbil.Dekanat.FacultyActivity;
import ralravex.kelbil.Dekanat.FacultyDirectionActivity;
import ralravex.kelbil.Dekanat.FacultyRateActivity;
import ralravex.kelbil.other.DataHelper;
import stubserver.UniversityServer;

/** The dean's office: sign-in, today's slots -> faculty -> lessons by course -> group, log out. */
@RunWith(RobolectricTestRunner.class)
public class DekanatTest {
    /**
     * The sign-in test expects this exact name in the stored row, and the main screen uses it as
     * its title.
     */
    static final String NAME = "Алиева Гульнара Бекташевна";
    UniversityServer server;
    Context context;
    DataHelper dataHelper;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        context = RuntimeEnvironment.getApplication();
        TestServer.chooseVuz(context, server);
        dataHelper = new DataHelper(context);
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test starts with a fresh server.
        server.stop();
    }

    Activity signIn(String password) throws Exception {
        Activity a = Robolectric.buildActivity(LoginDekanatActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login)).setText("dekanat");
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        // 0 is View.VISIBLE, so the wait ends once the login screen has hidden its progress bar
        // after the reply.
        TestServer.idleUntil(() -> a.findViewById(R.id.progresslogin).getVisibility() != 0);
        return a;
    }

    Intent next(Activity a, Class<?> expected) {
        // Robolectric removes the intent from its started queue, so each call sees the next one.
        // The returned intent carries the extras that the following screen is built from.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ListView loaded(Activity a, int id) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        // Returns only once the adapter has rows; the activity must set its adapter when created,
        // or getAdapter() is null here.
        TestServer.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInStoresTheRowAndOpensMainScreen() throws Exception {
        Activity a = signIn("d1");
        next(a, MainDekanatActivity.class);
        Cursor c = dataHelper.getDekanat();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndex("id_dekanat")));
        assertEquals(NAME, c.getString(c.getColumnIndex("DekanatName")));
    }

    @Test
    public void wrongPasswordSaysSoAndStoresNothing() throws Exception {
        Activity a = signIn("wrong");
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        // null means no activity was started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(0, dataHelper.getDekanat().getCount());
    }

    @Test
    public void slotFacultyLessonsGroup() throws Exception {
        // The main screen reads a stored dekanat row as the signed-in user, and its name becomes
        // the action bar title.
        dataHelper.addDeakanat(1, "dekanat", NAME, "d1");
        MainDekanatActivity main = Robolectric.buildActivity(MainDekanatActivity.class).setup().get();
        assertEquals(NAME, main.getSupportActionBar().getTitle());
        ListView slots = loaded(main, R.id.list);
        assertEquals("08:00-09:20", ((TextView) slots.getAdapter().getView(0, null, slots)
                .findViewById(R.id.timeName)).getText().toString());
        // Clicks position 0, the 08:00-09:20 row checked above.
        slots.performItemClick(null, 0, 0);

        Activity faculty = Robolectric.buildActivity(FacultyActivity.class, next(main, FacultyActivity.class)).setup().get();
        assertEquals("08:00-09:20", text(faculty, R.id.idTime));
        ListView faculties = loaded(faculty, R.id.list_lk);
        faculties.performItemClick(null, 0, 0);

        // Today's weekday: the data has group 1's lesson in slot 1 on every day; group 1 is of course 1.
        Activity rate = Robolectric.buildActivity(FacultyRateActivity.class, next(faculty, FacultyRateActivity.class)).setup().get();
        assertEquals("Факультет информационных технологий", text(rate, R.id.nameFaculty));
        ListView lessons = loaded(rate, R.id.list_lk);
        assertEquals(1, lessons.getAdapter().getCount());
        // A user picks course 2: its reply has no lessons; back on course 1 they return. (Robolectric's
        // setSelection(int) calls the listener itself and again on layout; (int, false) fires once, as on a device.)
        int[] replies = {0};
        // Counts adapter refreshes, so the wait below ends once course 2's empty reply is applied;
        // loaded, which waits for rows, could not see that. An array is used because an anonymous
        // class can only capture effectively final locals.
        lessons.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        Spinner spinner = (Spinner) rate.findViewById(R.id.spinner);
        spinner.setSelection(1, false);
        TestServer.idleUntil(() -> replies[0] > 0);
        assertEquals(0, lessons.getAdapter().getCount());
        spinner.setSelection(0, false);
        loaded(rate, R.id.list_lk).performItemClick(null, 0, 0);

        Activity group = Robolectric.buildActivity(FacultyDirectionActivity.class, next(rate, FacultyDirectionActivity.class)).setup().get();
        assertEquals("ПИ-1-19", text(group, R.id.grName));
        assertEquals("Высшая математика", text(group, R.id.dName));
        assertEquals("101", text(group, R.id.auditoriaNumber));
        assertEquals("Осмонов Кубанычбек Тилекович", text(group, R.id.teacherName));
        // Opening the group screen has also stored that group in the dekanat group table.
        Cursor c = dataHelper.getGrDekanat();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndex("id_group")));
        assertEquals("ПИ-1-19", c.getString(c.getColumnIndex("name_group")));
    }

    @Test
    public void serverDownOrEmptyReplySaysUnavailable() throws Exception {
        String down = "Сервер временно недоступен,попробуйте позже";
        dataHelper.addDeakanat(1, "dekanat", NAME, "d1");
        HttpServer empty = TestServer.emptyServer();
        // The first port has nothing listening on it and the second answers with an empty body;
        // both must end in the same announs text.
        for (int port : new int[] {TestServer.downPort(), empty.getAddress().getPort()}) {
            TestServer.moveVuz(context, port);
            MainDekanatActivity main = Robolectric.buildActivity(MainDekanatActivity.class).setup().get();
            TestServer.idleUntil(() -> text(main, R.id.announs).equals(down));
        }
        // The loop leaves the stored address on the empty server, so these two screens get an
        // empty reply.
        Robolectric.buildActivity(FacultyActivity.class).setup();
        TestServer.idleUntil(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast so that the next wait cannot be satisfied by it.
        ShadowToast.reset();
        Robolectric.buildActivity(FacultyRateActivity.class).setup();
        TestServer.idleUntil(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        empty.stop(0);
    }

    @Test
    public void logOutClearsDekanatTablesAndOpensStart() {
        dataHelper.addDeakanat(1, "dekanat", NAME, "d1");
        dataHelper.addTime(1, "08:00-09:20");
        dataHelper.addFaculty(1, "Факультет");
        dataHelper.addGrDekanat(1, 1, "ПИ-1-19");
        MainDekanatActivity main = Robolectric.buildActivity(MainDekanatActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_logout));
        next(main, VuzActivity.class);
        // No count can be negative, so a zero sum means all four tables are empty.
        assertEquals(0, dataHelper.getDekanat().getCount() + dataHelper.getTime().getCount()
                + dataHelper.getFacilty().getCount() + dataHelper.getGrDekanat().getCount());
    }
}
