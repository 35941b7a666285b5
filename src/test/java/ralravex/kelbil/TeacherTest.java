/*
 * Robolectric tests that drive the teacher's screens against a stub university server loaded from
 * teacher-data.json. Each test starts from setUp, which starts the server, hands it to
 * TestServer.chooseVuz and opens a DataHelper on the same database the app uses. Static helpers
 * follow started intents, build rows straight from adapters and wait with TestServer.idleUntil for
 * the app's network replies. Together they cover sign-in, the week schedule, attendance marking,
 * statistics down to work-off and log out, plus the failure cases. tearDown restores the time zone
 * and locale, which weekDay and one test change.
 */
package ralravex.kelbil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralravex.kelbil.Activity.AttendanceActivity;
import ralravex.kelbil.Activity.LoginTeacherActivity;
import ralravex.kelbil.Activity.MainTeacherActivity;
import ralravex.kelbil.Activity.VuzActivity;
import ralravex.kelbil.Attendance.AttenStatModel;
import ralravex.kelbil.Teacher.TeacherGroupModel;
import ralravex.kelbil.Teacher.TeacherStatActivity;
import ralravex.kelbil.Teacher.TeacherStudyActivity;
import ralravex.kelbil.Teacher.TeacherTypeStudyActivity;
import ralravex.kelbil.WorkOut.TeacherWorkOutActivity;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.other.JsonPost;
import stubserver.UniversityServer;

/** The teacher's screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    /**
     * Tests compare the action bar title and the stored TeacherName against this; signedIn also
     * writes it straight into the database.
     */
    static final String NAME = "Осмонов Кубанычбек Тилекович";
    /**
     * The message the screens are expected to show both when nothing listens on the port and when
     * the server replies empty.
     */
    static final String DOWN = "Сервер временно недоступен,попробуйте позже";
    UniversityServer server;
    DataHelper db;
    /**
     * Captured when the test instance is built, before weekDay can move the default zone, so
     * tearDown can put it back.
     */
    TimeZone zone = TimeZone.getDefault();
    /**
     * Restored in tearDown because one test switches the default locale to Kyrgyz.
     */
    Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("teacher-data.json");
        TestServer.chooseVuz(RuntimeEnvironment.getApplication(), server);
        db = new DataHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps a later test from reaching the previous test's
        // stub.
        server.stop();
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    MainTeacherActivity signedIn() throws Exception {
        // Writes the teacher row directly, so the main screen opens as signed in without going
        // through the login screen.
        db.addTeacher(1, "osmonov", NAME, "t1");
        MainTeacherActivity main = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        // A single year row means the main screen's year request has completed and been stored;
        // tests that then read the year or open lessons would otherwise race that request.
        TestServer.idleUntil(() -> db.getYear().getCount() == 1);
        return main;
    }

    static Intent started(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start; if nothing was started, the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Passing the captured intent keeps its extras, so the next screen gets the data the
        // previous one chose.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text that a view draws on a screen: for a badge, none unless the badge shows. */
    static List<String> drawnText(View view) {
        List<String> drawn = new ArrayList<>();
        // UNSPECIFIED in both directions lets the view take its natural size; a view that measures
        // to zero width or height makes Bitmap.createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The canvas subclass records each string passed to drawText instead of drawing pixels, so
        // the list holds the text in draw order.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, independent of which rows the
        // list has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    static void click(ListView list, int i) {
        // Fires the list's item click listener with the same view, position and id a real tap
        // would pass.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
    }

    static ListView waitList(Activity a, int id, int count) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        // Returns only once the adapter holds exactly count items; that wait is how the caller
        // knows the screen's request has finished.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Shows tab i and returns its list once the day's lessons are in. */
    static RecyclerView day(MainTeacherActivity main, int i) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
        // The stub gives one lesson per day, so a single child means the fragment's view exists
        // and the day's reply is bound.
        TestServer.idleUntil(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.rv)).getChildCount() == 1);
        return (RecyclerView) f.getView().findViewById(R.id.rv);
    }

    LoginTeacherActivity signIn(String password) throws Exception {
        // The helper returns right after the click; callers wait for the outcome themselves.
        LoginTeacherActivity login = Robolectric.buildActivity(LoginTeacherActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText("osmonov");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInOpensMainScreen() throws Exception {
        LoginTeacherActivity login = signIn("t1");
        // The login reply arrives asynchronously, so the test waits for an activity start before
        // checking it.
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainTeacherActivity.class);
        Cursor c = db.getTeacher();
        c.moveToFirst();
        // The stored row combines the id and name from the server's reply with the password typed
        // into the form.
        assertEquals(1, c.getInt(c.getColumnIndex("id_teacher")));
        assertEquals(NAME, c.getString(c.getColumnIndex("TeacherName")));
        assertEquals("t1", c.getString(c.getColumnIndex("TeacherPassword")));
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        LoginTeacherActivity login = signIn("bad");
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getTeacher().getCount());
        // A failed sign-in must leave the login screen in place.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weekScheduleShowsEachDay() throws Exception {
        MainTeacherActivity main = signedIn();
        assertEquals(NAME, main.getSupportActionBar().getTitle());
        Cursor y = db.getYear();
        y.moveToFirst();
        // The stub reports academic year 19 and semester 1; signedIn already waited for this row.
        assertEquals(19, y.getInt(y.getColumnIndex("yeara")));
        assertEquals(1, y.getInt(y.getColumnIndex("cemectr")));
        // Tabs 0 to 5 are Monday to Saturday; the stub numbers each day's room 101 to 106, so tab
        // 0 expects "101" and tab 5 "106".
        for (int i = 0; i < 6; i++) {
            View lesson = day(main, i).getChildAt(0);
            assertEquals("Высшая математика", text(lesson, R.id.dName));
            assertEquals("ПИ-1-19", text(lesson, R.id.teacherName));
            assertEquals("08:00-09:20", text(lesson, R.id.time));
            assertEquals("10" + (i + 1), text(lesson, R.id.auditoriaNumber));
        }
    }

    @Test
    public void scheduleFailureSaysServerUnavailable() throws Exception {
        db.addTeacher(1, "osmonov", NAME, "t1");
        HttpServer empty = TestServer.emptyServer();
        // The two failure modes: a port with no listener, and the server from
        // TestServer.emptyServer; every day tab must show DOWN for both.
        for (int port : new int[] {TestServer.downPort(), empty.getAddress().getPort()}) {
            TestServer.moveVuz(RuntimeEnvironment.getApplication(), port);
            MainTeacherActivity main = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
            for (int i = 0; i < 6; i++) {
                ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
                Fragment f = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
                // A hidden progress bar marks the end of loading, whether the request succeeded or
                // failed.
                TestServer.idleUntil(() -> f.getView() != null && f.getView().findViewById(R.id.progressshedule).getVisibility() == View.GONE);
                assertEquals(DOWN, text(f.getView(), R.id.no_shedule));
            }
        }
        // A delay of 0 stops the server at once.
        empty.stop(0);
    }

    /**
     * Today's WeekDayID (Sunday 0) as the adapters see it (EEEE of new Date(), which Robolectric's clock does not
     * reach); on a Sunday the device's time zone moves to one where it is Monday or Saturday.
     */
    static int weekDay() {
        Calendar c = Calendar.getInstance();
        // If it is Sunday here, the loop tries GMT+14:00 and then GMT-12:00. Their dates are
        // always one or two days apart, so at most one of them is Sunday and the loop ends by its
        // second pass with Monday or Saturday.
        for (int i = 0; c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY; i++) {
            TimeZone.setDefault(TimeZone.getTimeZone(i == 0 ? "GMT+14:00" : "GMT-12:00"));
            c = Calendar.getInstance();
        }
        // Monday gives 1 and Saturday 6, never 0, so today - 1 is always a valid tab from 0 to 5.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Test
    public void attendanceMarkSurvivesReload() throws Exception {
        MainTeacherActivity main = signedIn();
        int today = weekDay();
        // today % 6 always picks a day other than today. Saturday 6 maps to tab 0 (Monday), and
        // Wednesday 3 maps to tab 3 (Thursday).
        day(main, today % 6).getChildAt(0).performClick();
        // Tapping another day's lesson only shows this toast and starts no screen.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("егодня не"));
        assertNull(shadowOf(main).getNextStartedActivity());
        day(main, today - 1).getChildAt(0).performClick();
        AttendanceActivity att = next(main, AttendanceActivity.class);
        // Loads the roll for the lesson; the stub has two students in the group.
        att.findViewById(R.id.send_attendance).performClick();
        RecyclerView roll = (RecyclerView) att.findViewById(R.id.rvAttendance);
        TestServer.idleUntil(() -> roll.getAdapter().getItemCount() == 2 && roll.getChildCount() > 0);
        assertEquals("Асанов Бакыт Маратович", text(roll.getChildAt(0), R.id.fio_st));
        assertEquals(att.getString(R.string.mark_present), text(roll.getChildAt(0), R.id.chekON));
        // A nonzero width shows the present mark is laid out and visible, not just holding text.
        assertTrue(roll.getChildAt(0).findViewById(R.id.chekON).getWidth() > 0);
        roll.getChildAt(0).findViewById(R.id.chekON).performClick();
        // The fab saves the roll; the wait that follows lets the save and reload settle before the
        // check.
        att.findViewById(R.id.fab).performClick();
        TestServer.idleUntil(() -> roll.getAdapter().getItemCount() == 2);
        // A new holder bound from scratch shows what the adapter's data holds, not what is left on
        // the tapped view.
        RecyclerView.ViewHolder shown = roll.getAdapter().createViewHolder(roll, 0);
        roll.getAdapter().bindViewHolder(shown, 0);
        assertEquals(View.VISIBLE, shown.itemView.findViewById(R.id.chekOff).getVisibility());
        assertEquals(att.getString(R.string.mark_absent), text(shown.itemView, R.id.chekOff));
        assertEquals(View.GONE, shown.itemView.findViewById(R.id.chekON).getVisibility());
    }

    @Test
    public void attendanceOpensTodayOnAnyDeviceLanguage() throws Exception {
        MainTeacherActivity main = signedIn();
        int today = weekDay();
        // The adapters match today by the weekday name of the current date, so a non-Russian
        // locale must still find today's lesson.
        Locale.setDefault(new Locale("ky", "KG"));
        day(main, today - 1).getChildAt(0).performClick();
        started(main, AttendanceActivity.class);
    }

    @Test
    public void attendanceEmptyReplyEndsLoading() throws Exception {
        db.addTeacher(1, "osmonov", NAME, "t1");
        HttpServer empty = TestServer.emptyServer();
        TestServer.moveVuz(RuntimeEnvironment.getApplication(), empty.getAddress().getPort());
        // Built without extras against an empty reply; the test passes once the progress bar is
        // hidden.
        AttendanceActivity att = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        att.findViewById(R.id.send_attendance).performClick();
        TestServer.idleUntil(() -> att.findViewById(R.id.progressshedule).getVisibility() == View.GONE);
        empty.stop(0);
    }

    @Test
    public void attendanceTapStaysOnRebindAndFailedSaveIsUndone() throws Exception {
        MainTeacherActivity main = signedIn();
        day(main, weekDay() - 1).getChildAt(0).performClick();
        AttendanceActivity att = next(main, AttendanceActivity.class);
        att.findViewById(R.id.send_attendance).performClick();
        RecyclerView roll = (RecyclerView) att.findViewById(R.id.rvAttendance);
        TestServer.idleUntil(() -> roll.getAdapter().getItemCount() == 2 && roll.getChildCount() > 0);
        roll.getChildAt(0).findViewById(R.id.chekON).performClick();
        // The first tap has already been saved; every request after this point fails.
        TestServer.moveVuz(att, TestServer.downPort());
        RecyclerView.ViewHolder shown = roll.getAdapter().createViewHolder(roll, 0);
        roll.getAdapter().bindViewHolder(shown, 0);
        // A rebind must keep the first tap, so the absent mark is now shown.
        assertEquals(View.VISIBLE, shown.itemView.findViewById(R.id.chekOff).getVisibility());
        shown.itemView.findViewById(R.id.chekOff).performClick();
        TestServer.idleUntil(() -> DOWN.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save, rebinding still shows the absent mark, so the second tap was
        // undone.
        roll.getAdapter().bindViewHolder(shown, 0);
        assertEquals(View.VISIBLE, shown.itemView.findViewById(R.id.chekOff).getVisibility());
    }

    /** Student 1 marked absent at a Monday's lesson by the calls AttendanceActivity and its adapter make. */
    void absence() {
        // Calls the stub's attendance endpoints directly, sending the same JSON bodies the app
        // sends.
        String url = "http://127.0.0.1:" + server.port() + "/api/MobileAttendance/";
        String auth = "\"authen\":{\"Login\":\"osmonov\",\"Password\":\"t1\"}";
        String roll = JsonPost.post(url, "{\"WeekDayID\":1,\"IdTime\":1,\"GroupID\":1,\"StudyTypeID\":1,\"SubjectID\":1,"
                + "\"EmployeeID\":1,\"ExecDate\":\"2019-10-07\",\"AcadYearID\":19,\"IdWs\":1," + auth + "}");
        // The whole reply is the failure message, so a mismatch shows what the stub returned.
        assertTrue(roll, roll.contains("\"MobileAttendanceID\":1"));
        // IdAttendance 0 is sent for the roll entry created above.
        JsonPost.post(url + "PresentOrAbsent", "{\"MobileAttendanceID\":1,\"IdAttendance\":0," + auth + "}");
    }

    @Test
    public void statisticsDownToWorkOff() throws Exception {
        // The absence must be recorded before the statistics screens load, or they would count
        // none.
        absence();
        MainTeacherActivity main = signedIn();
        // Drawer item 1 opens statistics in place of the schedule.
        click((ListView) main.findViewById(R.id.left_drawer), 1);
        ListView subjects = waitList(main, R.id.list_stat, 1);
        assertEquals("Высшая математика", text(row(subjects, 0), R.id.subjactName));
        click(subjects, 0);
        TeacherStatActivity stat = next(main, TeacherStatActivity.class);
        ListView types = waitList(stat, R.id.list_lk, 1);
        assertEquals("Лекция", text(row(types, 0), R.id.idGroup));
        click(types, 0);
        TeacherTypeStudyActivity type = next(stat, TeacherTypeStudyActivity.class);
        ListView groups = waitList(type, R.id.list_lk, 1);
        assertEquals("ПИ-1-19", text(row(groups, 0), R.id.idGroup));
        click(groups, 0);
        TeacherStudyActivity group = next(type, TeacherStudyActivity.class);
        ListView students = waitList(group, R.id.list_lk, 2);
        // One absence out of one lesson gives "1/1" and "100%".
        assertEquals("1/1", text(row(students, 0), R.id.stAbsent));
        assertEquals("100%", text(row(students, 0), R.id.stProcent));
        click(students, 0);
        TeacherWorkOutActivity workOut = next(group, TeacherWorkOutActivity.class);
        ListView absences = waitList(workOut, R.id.list_lk, 1);
        // The absence date is shown as day-month-year.
        assertEquals("07-10-2019", text(row(absences, 0), R.id.item_data));
        View absence = row(absences, 0);
        assertEquals(workOut.getString(R.string.work_out_edit), text(absence, R.id.imageEdit));
        // The letter badge draws the first three letters of the study type shown earlier.
        assertEquals(Arrays.asList("Лек"), drawnText(absence.findViewById(R.id.gmailitem_letter)));
        absence.findViewById(R.id.imageEdit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Лек"), drawnText(dialog.findViewById(R.id.idType)));
        dialog.findViewById(R.id.close).performClick();
        // Saving with the work-off field empty is rejected with this toast and sends nothing.
        assertEquals("Некорректно заполнены поля", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editWorkOut)).setText("2");
        dialog.findViewById(R.id.close).performClick();
        // After a valid entry is saved, the list reloads from the server and shows the new value.
        TestServer.idleUntil(() -> absences.getAdapter().getCount() == 1 && text(row(absences, 0), R.id.item_work_out).equals("2"));
    }

    @Test
    public void statisticsFailureSaysServerUnavailable() throws Exception {
        db.addTeacher(1, "osmonov", NAME, "t1");
        // Stored data plus empty models as extras let each statistics screen be built directly,
        // without the drill-down.
        db.addTS(1, "Лекция");
        Intent intent = new Intent().putExtra("Absent", new AttenStatModel()).putExtra("Student", new TeacherGroupModel());
        HttpServer empty = TestServer.emptyServer();
        for (int port : new int[] {TestServer.downPort(), empty.getAddress().getPort()}) {
            TestServer.moveVuz(RuntimeEnvironment.getApplication(), port);
            for (Class<? extends Activity> cls : Arrays.asList(TeacherStatActivity.class, TeacherTypeStudyActivity.class,
                    TeacherStudyActivity.class, TeacherWorkOutActivity.class)) {
                // Clearing toasts stops a toast from the previous screen from satisfying this
                // check.
                ShadowToast.reset();
                Activity a = Robolectric.buildActivity(cls, intent).setup().get();
                TestServer.idleUntil(() -> a.findViewById(R.id.progresstat).getVisibility() == View.GONE);
                // The work-off screen shows the message in its studentName text; the other screens
                // show it as a toast.
                assertEquals(cls.getName(), DOWN, cls == TeacherWorkOutActivity.class
                        ? ((TextView) a.findViewById(R.id.studentName)).getText().toString() : ShadowToast.getTextOfLatestToast());
            }
        }
        empty.stop(0);
    }

    @Test
    public void drawerMenuAndLogOut() throws Exception {
        MainTeacherActivity main = signedIn();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        int[] titles = {R.string.RuSchedule, R.string.RuStat, R.string.menu_logout_ru};
        int[] icons = {R.string.drawer_icon_schedule, R.string.drawer_icon_stat, R.string.drawer_icon_logout};
        for (int i = 0; i < 3; i++) {
            assertEquals(main.getString(titles[i]), text(row(drawer, i), R.id.list_item_navigation_drawer_media_title));
            assertEquals(main.getString(icons[i]), text(row(drawer, i), R.id.list_item_navigation_drawer_media_icon));
        }
        click(drawer, 1);
        click(drawer, 0);
        // Returning to the schedule must hide the statistics list again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.schedule).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list_stat).getVisibility());
        // Adds a group row so the log out can be seen clearing that table too.
        db.addGT(1, "ПИ-1-19");
        click(drawer, 2);
        started(main, VuzActivity.class);
        // Log out opens the university choice and finishes the main screen, so Back cannot return
        // to it.
        assertTrue(main.isFinishing());
        assertEquals(0, db.getTeacher().getCount());
        assertEquals(0, db.getGT().getCount());
        assertEquals(0, db.getYear().getCount());
    }
}
