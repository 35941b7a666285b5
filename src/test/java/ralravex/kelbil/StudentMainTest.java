/*
 * Robolectric tests of student sign-in, the main screen's sections and the screens reached from
 * them, run at a phone height of 640dp. setUp starts a stub server per test and hands it to
 * TestServer.chooseVuz; tearDown stops it. main(flag) stores student 1 with the given flag before
 * building MainActivity. Sections are then opened by tapping home tiles or by calling drawer
 * items, and are found as fragments by tag after the looper is idled. row forces a RecyclerView to
 * lay out so its first row exists. Tests that build the main screen twice delete the stored user
 * in between, because main adds the same row again.
 */
package ralravex.kelbil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralravex.kelbil.Activity.AbitActivity;
import ralravex.kelbil.Activity.FeedBackActivity;
import ralravex.kelbil.Activity.LoginActivity;
import ralravex.kelbil.Activity.MainActivity;
import ralravex.kelbil.Activity.MobilnikActivity;
import ralravex.kelbil.Activity.OfertaActivity;
import ralravex.kelbil.Activity.PayDetaActivity;
import ralravex.kelbil.Activity.PayForMobileActivity;
import ralravex.kelbil.Activity.VuzActivity;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.view.kbv.KenBurnsView;
import stubserver.UniversityServer;

/** Student sign-in, main screen and its sections, on a phone's screen height. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class StudentMainTest {
    /**
     * Replaced in every setUp, so no stub data carries over between tests.
     */
    UniversityServer server;
    DataHelper db;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestServer.chooseVuz(app, server);
        db = new DataHelper(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs only tasks already queued on the main looper. Waits on network replies go through
     * TestServer.idleUntil instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The flag is stored with the student: the tests pass 1 for a student with access and 2 for
     * one who must pay first.
     */
    MainActivity main(int flag) {
        db.addPhone(1, "asanov", "Асанов Бакыт Маратович", flag, "st1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Idles first so a pending fragment transaction commits before the lookup. An unknown tag
     * gives a null fragment and a NullPointerException here.
     */
    static View section(AppCompatActivity a, String tag) {
        idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    /** A drawer item, handled by the activity's own listener. */
    static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * The lookup is confined to the home layout R.id.line, so only a tile on the home screen is
     * returned.
     */
    static View tile(Activity a, int id) {
        return a.findViewById(R.id.line).findViewById(id);
    }

    /** A finger on the middle of the view's visible part: the view on top there gets it, as on a device. */
    static void tap(View v) {
        // getGlobalVisibleRect gives the visible part in window coordinates. Sending DOWN then UP
        // to the root lets normal hit-testing pick the target, so a covering view takes the tap.
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.exactCenterX(), r.exactCenterY(), 0));
        }
        idle();
    }

    static View row(View root, int list) {
        RecyclerView rv = root.findViewById(list);
        // An unlaid RecyclerView has no child rows. Measuring and laying it out at exactly 480 by
        // 800 pixels creates them, so getChildAt(0) is the first row, or null when the adapter is
        // empty.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.getChildAt(0);
    }

    /**
     * This is the adapter's item count, not the number of rows laid out.
     */
    static int count(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Always logs in as asanov; only the password changes, and the activity is returned so the
     * caller can read the intents it starts.
     */
    static LoginActivity signIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText("asanov");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInOpensMain() throws Exception {
        LoginActivity login = signIn("st1");
        // The peek leaves the intent queued, so next(login) can still take it.
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = next(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Асанов Бакыт Маратович", text(header, R.id.name));
        assertNotNull(((ImageView) header.findViewById(R.id.img_profile)).getDrawable());
    }

    @Test
    public void refusedSignInStoresNothing() throws Exception {
        LoginActivity login = signIn("bad");
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast());
        db.deleteVuz();
        // Port 1 on the loopback host is used as an address where the test expects no server, so
        // the second attempt fails to connect. Its toast differs from a refused password.
        db.addVyz(1, "Университет Ала-Арча", 30, "127.0.0.1:1");
        signIn("st1");
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Сервер временно недоступен,попробуйте позже", ShadowToast.getTextOfLatestToast());
        // Neither the refused nor the failed sign-in stored a user or started a screen.
        assertEquals(0, db.getData().getCount());
        assertEquals(null, next(login));
    }

    @Test
    public void homeTilesAndDrawerSwitchSections() throws Exception {
        MainActivity a = main(1);
        View home = a.findViewById(R.id.line);
        // Expected values come from the device clock with the default locale and these patterns,
        // e.g. "dd" gives the two-digit day of the month.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), text(home, R.id.day));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(home, R.id.weekDay));
        // The abit tile stays hidden for university 1; abitTileForUniversityThree shows it
        // appearing for id 3.
        assertEquals(View.GONE, home.findViewById(R.id.abit).getVisibility());
        tap(tile(a, R.id.line_shedule));
        assertNotNull(section(a, "shedules"));
        assertEquals(a.getString(R.string.RuSchedule), a.getSupportActionBar().getTitle());
        // The home layout is hidden while another section is shown, and becomes visible again
        // after nav_home.
        assertEquals(View.GONE, home.getVisibility());
        drawer(a, R.id.nav_card);
        assertNotNull(section(a, "card"));
        assertEquals(a.getString(R.string.RuStudyCard), a.getSupportActionBar().getTitle());
        drawer(a, R.id.nav_home);
        assertNotNull(section(a, "home"));
        assertEquals(View.VISIBLE, home.getVisibility());
    }

    @Test
    public void titlesFollowLanguage() {
        // Each row is {stored language, schedule label, statistics title, settings item}.
        // Languages 1 and 2 open settings through nav_settingsKG, language 3 through nav_settings.
        int[][] want = {{1, R.string.KGSchedule, R.string.KGStat, R.id.nav_settingsKG},
                {2, R.string.EnSchedule, R.string.EnStat, R.id.nav_settingsKG},
                {3, R.string.RuSchedule, R.string.RuStat, R.id.nav_settings}};
        for (int[] w : want) {
            // Language and user are cleared each round, because addLanguage and main() would
            // otherwise add second rows.
            db.deleteLanguage();
            db.deleteUsers();
            db.addLanguage(w[0]);
            MainActivity a = main(1);
            assertEquals(a.getString(w[1]), text(a.findViewById(R.id.line), R.id.shedule));
            drawer(a, w[3]);
            assertNotNull(section(a, "settings"));
            assertEquals(a.getString(w[2]), a.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void unpaidShowsPayForAccess() throws Exception {
        db.addPhone(1, "asanov", "Асанов Бакыт Маратович", 2, "st1");
        PayForMobileActivity p = Robolectric.buildActivity(PayForMobileActivity.class).setup().get();
        assertEquals("Ваш лицевой счет для оплаты: 01-1", text(p, R.id.account));
        assertEquals("Асанов Бакыт Маратович", text(p, R.id.fio));
        assertTrue(p.findViewById(R.id.ken_burns_images) instanceof KenBurnsView);
        p.findViewById(R.id.welcome_textWeb).performClick();
        assertEquals(MobilnikActivity.class.getName(), next(p).getComponent().getClassName());
        // Clears the user stored above, since main(2) adds the same student again.
        db.deleteUsers();
        MainActivity a = main(2);
        drawer(a, R.id.nav_pay);
        // For an unpaid student the pay section hides activity_start, and the notifications
        // section shows activity_visible with the account line.
        assertEquals(View.GONE, section(a, "pay").findViewById(R.id.activity_start).getVisibility());
        drawer(a, R.id.nav_notification);
        View n = section(a, "notifications");
        assertEquals(View.GONE, n.findViewById(R.id.activity_start).getVisibility());
        assertEquals(View.VISIBLE, n.findViewById(R.id.activity_visible).getVisibility());
        assertEquals("Ваш лицевой счет для оплаты: 01-1", text(n, R.id.account));
    }

    @Test
    public void offerAndMobilnikFromNotices() {
        MainActivity a = main(2);
        tap(tile(a, R.id.line_notif));
        View n = section(a, "notifications");
        n.findViewById(R.id.textPayWeb).performClick();
        // Each intent is taken right after its click, so the first is the offer screen and the
        // second the mobilnik screen.
        Intent oferta = next(a);
        n.findViewById(R.id.textMobilnikWeb).performClick();
        Intent mobilnik = next(a);
        assertEquals(OfertaActivity.class.getName(), oferta.getComponent().getClassName());
        assertEquals(MobilnikActivity.class.getName(), mobilnik.getComponent().getClassName());
        Activity o = Robolectric.buildActivity(OfertaActivity.class, oferta).setup().get();
        assertEquals(o.getString(R.string.oferta_text), text(o, R.id.text));
        Activity m = Robolectric.buildActivity(MobilnikActivity.class, mobilnik).setup().get();
        assertEquals(m.getString(R.string.mobilnik_text), text(m, R.id.text));
    }

    @Test
    public void paymentsAndDetails() throws Exception {
        // Language 2 gives the English labels checked below, such as "Paid: " and the EnDolg
        // heading.
        db.addLanguage(2);
        MainActivity a = main(1);
        tap(tile(a, R.id.line_pay));
        View p = section(a, "pay");
        // An adapter is only set once the reply has arrived, so its presence is the sign to read
        // the fields.
        TestServer.idleUntil(() -> ((RecyclerView) p.findViewById(R.id.rvpay)).getAdapter() != null);
        assertEquals("30000", text(p, R.id.dolg));
        assertEquals("ПИ-0001", text(p, R.id.account));
        assertEquals(a.getString(R.string.EnDolg), text(p, R.id.dolgHead));
        View year = row(p, R.id.rvpay);
        assertEquals("Paid: 30000", text(year, R.id.paid));
        // The three spaces after "Debt:" are part of the text the row shows.
        assertEquals("Debt:   30000", text(year, R.id.dolg));
        Toolbar bar = a.findViewById(R.id.toolbar);
        // The toolbar item is passed straight to onOptionsItemSelected; here it starts the payment
        // details screen.
        a.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_mark_all_read));
        Intent intent = next(a);
        assertEquals(PayDetaActivity.class.getName(), intent.getComponent().getClassName());
        PayDetaActivity d = Robolectric.buildActivity(PayDetaActivity.class, intent).setup().get();
        View root = d.findViewById(android.R.id.content);
        TestServer.idleUntil(() -> ((RecyclerView) d.findViewById(R.id.rvpaydetal)).getAdapter() != null);
        assertEquals(2, count(root, R.id.rvpaydetal));
        View first = row(root, R.id.rvpaydetal);
        assertEquals("2019-09-05T00:00:00", text(first, R.id.paymentDate));
        assertEquals("20000", text(first, R.id.paymentSum));
    }

    @Test
    public void paymentsWifiOnlyNoneDownAndEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.withoutMobileRadio(app);
        HttpServer empty = TestServer.emptyServer();
        // Three backends are tried in turn: the stub, where student 2 has no payments and both
        // lists stay empty; the port from downPort; and a server with an empty reply. The last two
        // both end in the down toast.
        for (int port : new int[] {server.port(), TestServer.downPort(), empty.getAddress().getPort()}) {
            db.deleteUsers();
            TestServer.moveVuz(app, port);
            db.addPhone(2, "ivanova", "Иванова Анна Сергеевна", 1, "st2");
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            tap(tile(a, R.id.line_pay));
            View p = section(a, "pay");
            // Details are built without an intent, so both screens send their requests in the same
            // round.
            PayDetaActivity d = Robolectric.buildActivity(PayDetaActivity.class).setup().get();
            // Both progress bars go away only when both requests are done, so the check comes
            // after both.
            TestServer.idleUntil(() -> p.findViewById(R.id.progresspay).getVisibility() == View.GONE
                    && d.findViewById(R.id.progresspay).getVisibility() == View.GONE);
            if (port == server.port()) {
                assertEquals(0, count(p, R.id.rvpay) + count(d.findViewById(android.R.id.content), R.id.rvpaydetal));
            } else {
                assertEquals("Сервер временно недоступен,попробуйте позже", ShadowToast.getTextOfLatestToast());
            }
        }
        empty.stop(0);
    }

    /**
     * progressbegin goes away when the notice request finishes, whether it worked or not.
     */
    View notices(int flag) throws Exception {
        MainActivity a = main(flag);
        tap(tile(a, R.id.line_notif));
        View n = section(a, "notifications");
        TestServer.idleUntil(() -> n.findViewById(R.id.progressbegin).getVisibility() == View.GONE);
        return n;
    }

    @Test
    public void removedNoticeDoesNotComeBack() throws Exception {
        View n = notices(1);
        assertEquals(View.GONE, n.findViewById(R.id.activity_visible).getVisibility());
        assertEquals(2, count(n, R.id.rveventdetal));
        View first = row(n, R.id.rveventdetal);
        assertEquals("Собрание группы ПИ-1-19 в ауд. 101", text(first, R.id.titel));
        assertEquals("10-09-2019 12:30", text(first, R.id.data));
        // Removal asks for confirmation; the positive button of the latest dialog confirms it.
        first.findViewById(R.id.remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count(n, R.id.rveventdetal));
        // The main screen is then built again from scratch. Seeing 1 notice means the removal
        // reached the server and not just the shown list.
        db.deleteUsers();
        View again = notices(1);
        assertEquals(1, count(again, R.id.rveventdetal));
        assertEquals("Начало осеннего семестра 2 сентября", text(row(again, R.id.rveventdetal), R.id.titel));
    }

    @Test
    public void noticesWifiOnlyAndDown() throws Exception {
        TestServer.withoutMobileRadio(RuntimeEnvironment.getApplication());
        assertEquals(2, count(notices(1), R.id.rveventdetal));
        db.deleteUsers();
        TestServer.moveVuz(RuntimeEnvironment.getApplication(), TestServer.downPort());
        // When the server is down, the message goes into the announs field rather than into a
        // list.
        assertEquals("Сервер временно недоступен,попробуйте позже", text(notices(1), R.id.announs));
    }

    @Test
    public void noticeStaysWhenServerIsDown() throws Exception {
        View n = notices(1);
        // The move comes after the list has loaded, so only the removal request fails, and both
        // notices stay.
        TestServer.moveVuz(RuntimeEnvironment.getApplication(), TestServer.downPort());
        row(n, R.id.rveventdetal).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> "Сервер временно недоступен,попробуйте позже".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count(n, R.id.rveventdetal));
    }

    /**
     * The spinner is filled from the server, hence the wait for two categories before choosing
     * position 1.
     */
    FeedBackActivity feedback(String email, String message) throws Exception {
        db.addPhone(1, "asanov", "Асанов Бакыт Маратович", 1, "st1");
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Spinner spinner = f.findViewById(R.id.spinner1);
        TestServer.idleUntil(() -> spinner.getCount() == 2);
        spinner.setSelection(1);
        ((EditText) f.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) f.findViewById(R.id.numberPhone)).setText("0555123456");
        ((EditText) f.findViewById(R.id.textMessage)).setText(message);
        // The count is taken before the click, so the wait ends on the toast from this send even
        // when an earlier call already showed one.
        int shown = ShadowToast.shownToastCount();
        f.findViewById(R.id.btnSend).performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return f;
    }

    @Test
    public void supportSendsChosenCategory() throws Exception {
        MainActivity a = main(1);
        tap(tile(a, R.id.line_shedule));
        idle();
        View fab = a.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(FeedBackActivity.class.getName(), next(a).getComponent().getClassName());
        drawer(a, R.id.nav_support);
        assertEquals(FeedBackActivity.class.getName(), next(a).getComponent().getClassName());
        db.deleteUsers();
        FeedBackActivity f = feedback("asanov@mail.kg", "Нет пары в пятницу");
        // Spaces are compared exactly: two between the words and one at the end.
        assertEquals("Успешно  отправили ", ShadowToast.getTextOfLatestToast());
        // After a successful send the message and email fields are cleared.
        assertEquals("", text(f, R.id.textMessage));
        assertEquals("", text(f, R.id.edit_text_email));
        // The stub keeps sent feedback in the private records.feedbacks, read here by reflection.
        // Spinner position 1 is expected to arrive as ProblemID "2".
        Field records = UniversityServer.class.getDeclaredField("records");
        records.setAccessible(true);
        Object r = records.get(server);
        Field sent = r.getClass().getDeclaredField("feedbacks");
        sent.setAccessible(true);
        assertTrue(sent.get(r).toString().contains("\"ProblemID\":\"2\""));
    }

    @Test
    public void supportRefusesBadFields() throws Exception {
        // An email with no @ is refused. An empty message is refused too, and the email field
        // keeps its text after a refusal.
        feedback("asanov.mail.kg", "Нет пары в пятницу");
        assertEquals("Некорректно заполнены поля ", ShadowToast.getTextOfLatestToast());
        db.deleteUsers();
        FeedBackActivity f = feedback("asanov@mail.kg", "");
        assertEquals("Некорректно заполнены поля ", ShadowToast.getTextOfLatestToast());
        assertEquals("asanov@mail.kg", text(f, R.id.edit_text_email));
    }

    @Test
    public void abitTileForUniversityThree() {
        db.deleteVuz();
        // The same stub stays in use under university id 3, which makes the abit tile show.
        db.addVyz(3, "Университет Иссык-Куль", 30, "127.0.0.1:" + server.port());
        MainActivity a = main(1);
        View abit = tile(a, R.id.abit);
        assertEquals(View.VISIBLE, abit.getVisibility());
        tap(abit);
        assertEquals(AbitActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void logOutClearsDataAndOpensStart() {
        MainActivity a = main(1);
        // These rows are added after the main screen is up, so logging out must clear rows written
        // at any time.
        db.addSheduler("Лек", "Высшая математика", 0, "101", "Осмонов К.Т.", "08:00-09:20");
        db.addGT(1, "ПИ-1-19");
        db.addYear(19, 1);
        db.addShifr("ПИ-0001");
        // The nav_privacy_policy item acts as log-out: it empties the five tables, starts the
        // start screen and finishes the main one.
        drawer(a, R.id.nav_privacy_policy);
        for (Cursor c : new Cursor[] {db.getData(), db.getShedule(), db.getGT(), db.getYear(), db.getShifr()}) {
            assertEquals(0, c.getCount());
        }
        assertEquals(VuzActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
