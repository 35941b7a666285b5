/*
 * Robolectric tests of the student's study sections: the weekly schedule, subject materials, study
 * card, disciplines and attendance statistics. setUp starts a stub server, registers it through
 * TestServer.chooseVuz, stores student 1 with flag 2 and builds one MainActivity that all helpers
 * use. section clicks a home tile and returns the ViewPager placed in R.id.frame. tab makes the
 * pager create a page's fragment and waits until the server's reply shows. Failure cases move the
 * stored university to an empty-reply server or to TestServer.downPort, and compare against DOWN.
 */
package ralravex.kelbil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralravex.kelbil.Activity.MainActivity;
import ralravex.kelbil.Activity.StudentsDisciplinesActivity;
import ralravex.kelbil.Attendance.AttenStatModel;
import ralravex.kelbil.Attendance.StudentStatActivity;
import ralravex.kelbil.Shedule.SheduleFragmentPager;
import ralravex.kelbil.SubjectMaterial.SubjectMaterialsActivity;
import ralravex.kelbil.SubjectMaterial.SubjectMaterialsActivity1;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.other.JsonPost;
import stubserver.UniversityServer;

/** The student's schedule, course materials, study card, disciplines and attendance statistics. */
@RunWith(RobolectricTestRunner.class)
public class StudentStudyTest {
    /**
     * The shared text that schedule, materials, study card and statistics screens show when a
     * request fails or the reply is empty.
     */
    static final String DOWN = "Сервер временно недоступен,попробуйте позже";
    UniversityServer server;
    Application app;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        TestServer.chooseVuz(app, server);
        new DataHelper(app).addPhone(1, "asanov", "Асанов Бакыт Маратович", 2, "st1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a home tile and returns the pager of the section it opens. */
    ViewPager section(int tile) {
        main.findViewById(tile).performClick();
        idle();
        // Throws NullPointerException if the tile put no fragment into R.id.frame.
        return (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.viewpager);
    }

    /** Shows a tab and returns its fragment's view once the server's reply filled the view with that id. */
    static View tab(ViewPager pager, int position, final int id) throws Exception {
        // setCurrentItem, then instantiateItem followed by finishUpdate, the same pair the pager
        // calls, so the page's fragment is attached and has a view.
        pager.setCurrentItem(position);
        idle();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        final View view = fragment.getView();
        // A ListView counts as ready once it has rows; any other view, such as the study card's
        // RecyclerView, once progressstudy is gone. A ListView that stays empty keeps the wait
        // going until it times out.
        TestServer.idleUntil(() -> view.findViewById(id) instanceof ListView
                ? ((ListView) view.findViewById(id)).getCount() > 0
                : view.findViewById(R.id.progressstudy).getVisibility() == View.GONE);
        return view;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so it works before the list
        // is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger's tap on the middle of a view that the screen shows. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre comes from the window location plus half the size, e.g. a view at x 0 that is
        // 480 wide is tapped at x 240.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // idleFor moves the looper clock on by one second, so clicks and other delayed tasks
        // posted by the touch also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void scheduleShowsEachDaysLessons() throws Exception {
        ViewPager pager = section(R.id.line_shedule);
        TabLayout tabs = (TabLayout) ((View) pager.getParent()).findViewById(R.id.tabs);
        // Six tabs for Monday to Saturday, so index 5 is "Сб".
        assertEquals(6, tabs.getTabCount());
        assertEquals("Сб", tabs.getTabAt(5).getText().toString());
        for (int day = 0; day < 6; day++) {
            View view = tab(pager, day, R.id.rv);
            assertEquals(View.GONE, view.findViewById(R.id.progressshedule).getVisibility());
            ListView list = (ListView) view.findViewById(R.id.rv);
            // The stub has one lesson on each day.
            assertEquals(1, list.getCount());
            assertEquals("Высшая математика", text(row(list, 0), R.id.dName));
            assertEquals("08:00-09:20", text(row(list, 0), R.id.time));
        }
    }

    @Test
    public void scheduleOnWifiOnlyDeviceKeepsOfflineCopyWhenReplyFails() throws Exception {
        TestServer.withoutMobileRadio(app);
        ViewPager pager = section(R.id.line_shedule);
        for (int day = 0; day < 6; day++) {
            assertEquals(1, ((ListView) tab(pager, day, R.id.rv).findViewById(R.id.rv)).getCount());
        }
        DataHelper db = new DataHelper(app);
        db.updateUser(1, "asanov", "Асанов Бакыт Маратович", 2, "old"); // the server finds no such student
        // An unknown student gets "уроков!:)" with no space, unlike the reply with empty days
        // further down, which gets "уроков! :)".
        everyDayShows("Нет расписания,нет уроков!:)");
        HttpServer empty = TestServer.emptyServer();
        TestServer.moveVuz(app, empty.getAddress().getPort());
        everyDayShows(DOWN);
        empty.stop(0);
        TestServer.moveVuz(app, TestServer.downPort());
        everyDayShows(DOWN);
        // After all those failed replies each of the six stored day tables still has its one row,
        // so failures do not wipe the offline copy.
        for (Cursor c : new Cursor[]{db.getShedule(), db.getSheduleTwo(), db.getSheduleFree(), db.getSheduleFour(), db.getSheduleFive(), db.getSheduleSix()}) {
            assertEquals(1, c.getCount());
        }
        JSONArray days = new JSONArray();
        // Days 1 to 6, each with an empty ScheduleDiciples array, form a valid reply with no
        // lessons.
        for (int d = 1; d <= 6; d++) {
            days.put(new JSONObject().put("WeekDayName", "").put("WeekDayID", d).put("ScheduleDiciples", new JSONArray()));
        }
        byte[] noLessons = new JSONObject().put("StudentID", 1).put("GroupName", "ПИ-1-19").put("GroupID", 1).put("CemesterName", "")
                .put("CemesterID", 1).put("WeekDays", days).toString().getBytes(StandardCharsets.UTF_8);
        HttpServer free = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        free.createContext("/", x -> {
            // The request body is read before replying, so the app's post completes normally.
            x.getRequestBody().readAllBytes();
            x.sendResponseHeaders(200, noLessons.length);
            x.getResponseBody().write(noLessons);
            x.close();
        });
        free.start();
        TestServer.moveVuz(app, free.getAddress().getPort());
        everyDayShows("Нет расписания,нет уроков! :)");
        free.stop(0);

        db.updateUser(1, "asanov", "Асанов Бакыт Маратович", 2, "st1");
        UniversityServer rooms = TestServer.start("teacher-data.json"); // day d's lesson is in room 10d
        TestServer.moveVuz(app, rooms.port());
        // commitNow attaches the fragment at once, so R.id.rv is found right after. Per the
        // comment above, argument 2 expecting room 103 means it is a zero-based day index: index 2
        // is day 3.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame, SheduleFragmentPager.newInstance(2)).commitNow();
        ListView list = (ListView) main.findViewById(R.id.rv);
        TestServer.idleUntil(() -> list.getCount() > 0 && text(row(list, 0), R.id.auditoriaNumber).equals("103"));
        rooms.stop();
    }

    /** Opens the schedule anew and waits until every day's status line shows the text. */
    void everyDayShows(String status) throws Exception {
        // Building the section anew each time makes every day's fragment send its request again to
        // the current backend.
        ViewPager pager = section(R.id.line_shedule);
        for (int day = 0; day < 6; day++) {
            pager.setCurrentItem(day);
            idle();
            View view = ((Fragment) pager.getAdapter().instantiateItem(pager, day)).getView();
            pager.getAdapter().finishUpdate(pager);
            TestServer.idleUntil(() -> text(view, R.id.no_shedule).equals(status));
        }
    }

    @Test
    public void materialsOpenLinkAndDownloadedFile() throws Exception {
        ListView lessons = (ListView) tab(section(R.id.line_shedule), 0, R.id.rv).findViewById(R.id.rv);
        lessons.performItemClick(row(lessons, 0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Clicking the first lesson starts the materials screen with that lesson's SubjectID, 1.
        assertEquals(1, started.getIntExtra("SubjectID", 0));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath()); // Download inside it, as on a device
        SubjectMaterialsActivity activity = Robolectric.buildActivity(SubjectMaterialsActivity.class, started).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.materialRV);
        TestServer.idleUntil(() -> list.getCount() == 2);
        idle();
        // A height above zero means the list was laid out, so getChildAt returns rows that tap can
        // hit.
        assertTrue(list.getHeight() > 0);
        assertEquals("Задачник", text(list.getChildAt(0), R.id.material_title));

        tap(activity, list.getChildAt(0));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/math", link.getDataString());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Checks that the manifest requests both storage permissions before granting them at
        // runtime.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(Arrays.asList(storage)));
        shadowOf(app).grantPermissions(storage);
        tap(activity, list.getChildAt(1));
        // The download runs off the main thread; a started activity means it finished.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent wraps the real one in EXTRA_INTENT. That inner intent views the file
        // through the app's file provider with an msword type.
        Intent open = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("ralravex.kelbil.SubjectMaterial.GenericFileProvider", open.getData().getAuthority());
        assertEquals("application/msword", open.getType());
        // The app saves the file under kelbil as 1_syllabus.txt.txt: the subject id, an underscore
        // and the material's name with ".txt" added.
        File file = new File(downloads, "kelbil/1_syllabus.txt.txt");
        assertEquals(new String(Files.readAllBytes(new File(getClass().getResource("/server/files/syllabus.txt").toURI()).toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The saved file is overwritten; after a second click it still reads "kept", so an
        // existing file is opened, not downloaded again.
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        list.performItemClick(row(list, 1), 1, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        idle();
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void materialsLoadOnWifiOnlyDeviceAndSayWhenReplyIsEmpty() throws Exception {
        ListView lessons = (ListView) tab(section(R.id.line_shedule), 0, R.id.rv).findViewById(R.id.rv);
        lessons.performItemClick(row(lessons, 0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The mobile radio is removed after the lesson list has loaded, so only the materials
        // request runs on a wifi-only device.
        TestServer.withoutMobileRadio(app);
        ListView list = (ListView) Robolectric.buildActivity(SubjectMaterialsActivity1.class,
                new Intent(started).setClass(app, SubjectMaterialsActivity1.class)).setup().get().findViewById(R.id.materialRV);
        TestServer.idleUntil(() -> list.getCount() == 2);
        HttpServer empty = TestServer.emptyServer();
        TestServer.moveVuz(app, empty.getAddress().getPort());
        Robolectric.buildActivity(SubjectMaterialsActivity1.class, new Intent(started).setClass(app, SubjectMaterialsActivity1.class)).setup();
        TestServer.idleUntil(() -> DOWN.equals(ShadowToast.getTextOfLatestToast()));
        // The reset clears the earlier toast, so the next wait only ends on
        // SubjectMaterialsActivity's own message.
        ShadowToast.reset();
        Robolectric.buildActivity(SubjectMaterialsActivity.class, started).setup();
        TestServer.idleUntil(() -> DOWN.equals(ShadowToast.getTextOfLatestToast()));
        empty.stop(0);
    }

    @Test
    public void studyCardShowsGradesAndOpensDisciplines() throws Exception {
        ViewPager pager = section(R.id.line_stud);
        // The study card has 17 pages; page 1 has no plan and shows the no_study text.
        assertEquals(17, pager.getAdapter().getCount());
        assertEquals("Учебный план не составлен!", text(tab(pager, 1, R.id.rv), R.id.no_study));
        RecyclerView grades = (RecyclerView) tab(pager, 0, R.id.rv).findViewById(R.id.rv);
        assertEquals(2, grades.getAdapter().getItemCount());
        View row = grades.getChildAt(0);
        assertEquals("Высшая математика", text(row, R.id.disciplins));
        assertEquals("15-01-2020", text(row, R.id.data_pass));
        // Clicking a grade row starts the disciplines screen, whose title names the semester.
        row.performClick();
        StudentsDisciplinesActivity activity = Robolectric.buildActivity(StudentsDisciplinesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1 семестр", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Программирование", text(list.getChildAt(1), R.id.disciplins));
    }

    @Test
    public void studyCardShowsUndeliveredDisciplineWithoutDate() throws Exception {
        // Stored user switched to student 2. Every page's first row then has the same undelivered
        // subject, with an empty pass date.
        new DataHelper(app).updateUser(2, "ivanova", "Иванова Анна Сергеевна", 2, "st2");
        ViewPager pager = section(R.id.line_stud);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View row = ((RecyclerView) tab(pager, i, R.id.rv).findViewById(R.id.rv)).getChildAt(0);
            assertEquals("Физика", text(row, R.id.disciplins));
            assertEquals("", text(row, R.id.data_pass));
        }
    }

    @Test
    public void studyCardTabsSayWhenTheServerFails() throws Exception {
        TestServer.withoutMobileRadio(app);
        HttpServer empty = TestServer.emptyServer();
        // The finally stops the empty server even when an assertion fails partway.
        try {
            // Both kinds of failure, a down port and an empty reply, must put DOWN on every page.
            for (int port : new int[] {TestServer.downPort(), empty.getAddress().getPort()}) {
                TestServer.moveVuz(app, port);
                ViewPager pager = section(R.id.line_stud);
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    assertEquals(DOWN, text(tab(pager, i, R.id.rv), R.id.no_study));
                }
            }
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void statisticsShowPerTypeAbsences() throws Exception {
        String auth = "\"authen\":{\"Login\":\"osmonov\",\"Password\":\"t1\"}";
        String base = "http://127.0.0.1:" + server.port() + "/api/MobileAttendance/";
        // Acts as a teacher first: the attendance request for a lesson returns the list of
        // students, and the first entry is student 1.
        JSONObject entry = new JSONArray(JsonPost.post(base, "{\"WeekDayID\":1,\"IdTime\":1,\"GroupID\":1,\"StudyTypeID\":1,"
                + "\"SubjectID\":1,\"EmployeeID\":1,\"ExecDate\":\"2019-09-02\",\"AcadYearID\":19,\"IdWs\":1," + auth + "}")).getJSONObject(0);
        assertEquals("Асанов Бакыт Маратович", entry.getString("FullName"));
        // Marks that entry with IdAttendance 0, which the student's statistics count as an
        // absence.
        JsonPost.post(base + "PresentOrAbsent", "{\"MobileAttendanceID\":" + entry.getInt("MobileAttendanceID") + ",\"IdAttendance\":0," + auth + "}");

        main.findViewById(R.id.line_stat).performClick();
        idle();
        final ListView subjects = (ListView) main.findViewById(R.id.list);
        TestServer.idleUntil(() -> subjects.getCount() == 1);
        assertEquals("Высшая математика", text(row(subjects, 0), R.id.subjactName));
        subjects.performItemClick(row(subjects, 0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentStatActivity.class.getName(), started.getComponent().getClassName());
        StudentStatActivity activity = Robolectric.buildActivity(StudentStatActivity.class, started).setup().get();
        final ListView types = (ListView) activity.findViewById(R.id.list);
        TestServer.idleUntil(() -> types.getCount() == 1);
        View type = row(types, 0);
        assertEquals("Лек", text(type, R.id.fio_st));
        // One absence out of one lesson gives 1/1 and, as 1 / 1 × 100, 100%.
        assertEquals("Пропуск занятий: 1/1", text(type, R.id.stAbsent));
        assertEquals("Процент пропуска: 100%", text(type, R.id.stProcent));
    }

    @Test
    public void statisticsSayWhenReplyIsEmpty() throws Exception {
        // A model with only SubjectID set is passed as the "Absent" extra, which opens the
        // statistics screen without going through the subject list.
        AttenStatModel subject = new AttenStatModel();
        subject.setSubjectID(1);
        HttpServer empty = TestServer.emptyServer();
        TestServer.moveVuz(app, empty.getAddress().getPort());
        StudentStatActivity failed = Robolectric.buildActivity(StudentStatActivity.class,
                new Intent(app, StudentStatActivity.class).putExtra("Absent", subject)).setup().get();
        TestServer.idleUntil(() -> DOWN.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed reply the progress bar is hidden, so the screen does not keep spinning.
        assertEquals(View.GONE, failed.findViewById(R.id.progresstat).getVisibility());
        empty.stop(0);
    }
}
