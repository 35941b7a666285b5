/*
 * Robolectric tests of the start screen: language choice, university search, forwarding by a
 * stored role, the version gate and the paid-access check. Every test shares one DataHelper over
 * the application context, so rows it writes are what the activities read, and the reverse. A stub
 * server is started only by tests that need the network, and tearDown stops it if the field was
 * set. Screens started by a click are rebuilt from the recorded intent. Waits on background work
 * go through startedUntil or TestServer.idleUntil.
 */
package ralravex.kelbil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import ralravex.kelbil.Activity.LoginActivity;
import ralravex.kelbil.Activity.LoginDekanatActivity;
import ralravex.kelbil.Activity.LoginTeacherActivity;
import ralravex.kelbil.Activity.MainActivity;
import ralravex.kelbil.Activity.MainDekanatActivity;
import ralravex.kelbil.Activity.MainTeacherActivity;
import ralravex.kelbil.Activity.PayForMobileActivity;
import ralravex.kelbil.Activity.RemoveActivity;
import ralravex.kelbil.Activity.UpdateActivity;
import ralravex.kelbil.Activity.VuzActivity;
import ralravex.kelbil.Vyz.VyzSearchActivity;
import ralravex.kelbil.other.DataHelper;
import stubserver.UniversityServer;

/** Start screen, university search, version gate, stored roles and the paid-access check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Stays null in tests that make no requests, which is why tearDown checks it.
     */
    private UniversityServer server;
    private Context context;
    private DataHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DataHelper(context);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every activity the screen starts until one of the given class shows up. */
    private static List<String> startedUntil(final Activity a, final Class<?> cls) throws Exception {
        // The list lives outside the lambda, so intents drained in earlier polling rounds are
        // kept. getNextStartedActivity removes each intent it returns, so the result holds every
        // start in order, including those before the awaited class.
        final List<String> started = new ArrayList<>();
        TestServer.idleUntil(() -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            return started.contains(cls.getName());
        });
        return started;
    }

    @Test
    public void languageSwitchRelabelsAndIsKept() {
        VuzActivity vuz = Robolectric.buildActivity(VuzActivity.class).setup().get();
        // No university is stored yet, so the student button starts out disabled.
        assertFalse(vuz.findViewById(R.id.student).isEnabled());
        assertEquals(context.getString(R.string.RuTeacher), text(vuz, R.id.teacher));
        // The click stores language 1 and restarts the start screen. The restarted screen is built
        // from that intent to see the KG labels.
        vuz.findViewById(R.id.kg).performClick();
        Cursor c = db.getLanguage();
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        Intent again = shadowOf(vuz).getNextStartedActivity();
        VuzActivity kg = Robolectric.buildActivity(VuzActivity.class, again).setup().get();
        assertEquals(context.getString(R.string.KGTeacher), text(kg, R.id.teacher));
        assertEquals(context.getString(R.string.KGSeachVuz), ((EditText) kg.findViewById(R.id.vyzname)).getHint().toString());
    }

    @Test
    public void searchFilterAndPick() throws Exception {
        server = TestServer.start();
        VuzActivity start = Robolectric.buildActivity(VuzActivity.class).setup().get();
        start.findViewById(R.id.vyzname).performClick();
        VyzSearchActivity search = Robolectric.buildActivity(VyzSearchActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.listView1);
        // The list fills asynchronously from the three universities in the stub data, so the test
        // waits for the count.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
        ((EditText) search.findViewById(R.id.editText1)).setText("университет с");
        // The count is checked right after setText, with no idling, so the filter runs
        // synchronously on the text change.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Cursor c = db.getVyz();
        c.moveToFirst();
        // The one remaining row is university 2, and picking it stores that id in the idvyz
        // column.
        assertEquals(2, c.getInt(c.getColumnIndex("idvyz")));
        VuzActivity back = Robolectric.buildActivity(VuzActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("Университет Сары-Челек", text(back, R.id.vyzname));
        // The two arrays are parallel: buttons[i] must start logins[i], and all three buttons are
        // enabled once a university is stored.
        Class<?>[] logins = {LoginActivity.class, LoginTeacherActivity.class, LoginDekanatActivity.class};
        int[] buttons = {R.id.student, R.id.teacher, R.id.dekanat};
        for (int i = 0; i < 3; i++) {
            assertTrue(back.findViewById(buttons[i]).isEnabled());
            back.findViewById(buttons[i]).performClick();
            assertEquals(logins[i].getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchOnWifiOnlyDevice() throws Exception {
        server = TestServer.start();
        // The search must still load all three universities when the device has no mobile radio.
        TestServer.withoutMobileRadio(context);
        final ListView list = (ListView) Robolectric.buildActivity(VyzSearchActivity.class).setup().get().findViewById(R.id.listView1);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void newerVersionOpensUpdate() throws Exception {
        server = TestServer.start("update-data.json");
        TestServer.chooseVuz(context, server);
        // A stored teacher moves the start screen past the role choice, so the version check
        // against update-data.json runs.
        db.addTeacher(1, "osmonov", "Осмонов", "t1");
        VuzActivity vuz = Robolectric.buildActivity(VuzActivity.class).setup().get();
        startedUntil(vuz, UpdateActivity.class);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        update.findViewById(R.id.update).performClick();
        // The update button opens an https link as an ACTION_VIEW intent.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https", store.getData().getScheme());
    }

    @Test
    public void versionOneOpensRemove() throws Exception {
        server = TestServer.start("remove-data.json");
        TestServer.chooseVuz(context, server);
        db.addTeacher(1, "osmonov", "Осмонов", "t1");
        VuzActivity vuz = Robolectric.buildActivity(VuzActivity.class).setup().get();
        List<String> started = startedUntil(vuz, RemoveActivity.class);
        // Exactly one start of the teacher main screen is expected before the remove screen
        // appears; a count of 2 would fail.
        assertEquals(1, Collections.frequency(started, MainTeacherActivity.class.getName()));
        RemoveActivity remove = Robolectric.buildActivity(RemoveActivity.class).setup().get();
        assertEquals(context.getString(R.string.remove_text), text(remove, R.id.text));
    }

    @Test
    public void storedRoleOpensItsMainScreen() {
        Class<?>[] mains = {MainActivity.class, MainTeacherActivity.class, MainDekanatActivity.class};
        for (int i = 0; i < 3; i++) {
            // All three role tables are cleared each round, so exactly one role is stored when the
            // screen is built.
            db.deleteUsers();
            db.deleteTeacherUsers();
            db.deleteDekanat();
            if (i == 0) db.addPhone(1, "asanov", "Асанов", 1, "st1");
            if (i == 1) db.addTeacher(1, "osmonov", "Осмонов", "t1");
            if (i == 2) db.addDeakanat(1, "dekanat", "Деканат", "d1");
            VuzActivity vuz = Robolectric.buildActivity(VuzActivity.class).setup().get();
            // Checked right after setup with no idling, so a stored role forwards without waiting
            // on the network. With no server started, no request is needed for it.
            assertEquals(mains[i].getName(), shadowOf(vuz).getNextStartedActivity().getComponent().getClassName());
            assertTrue(vuz.isFinishing());
        }
    }

    @Test
    public void unpaidStudentSeesPayScreen() throws Exception {
        server = TestServer.start();
        TestServer.chooseVuz(context, server);
        // The student is stored with flag 1; after the paid-access check the stored flag is 2 and
        // the pay screen opens.
        db.addPhone(1, "asanov", "Асанов Бакыт Маратович", 1, "st1");
        VuzActivity vuz = Robolectric.buildActivity(VuzActivity.class).setup().get();
        startedUntil(vuz, PayForMobileActivity.class);
        Cursor c = db.getUser();
        c.moveToFirst();
        assertEquals(2, c.getInt(c.getColumnIndex("flag")));
    }

    @Test
    public void flagCheckEmptyReplySaysUnavailable() throws Exception {
        server = TestServer.start();
        HttpServer empty = TestServer.emptyServer();
        // The stored university is moved to a server that sends an empty reply; the resulting
        // toast carries the university's name.
        TestServer.moveVuz(context, empty.getAddress().getPort());
        db.addPhone(1, "asanov", "Асанов Бакыт Маратович", 1, "st1");
        Robolectric.buildActivity(VuzActivity.class).setup();
        // The wait requires exactly one toast, so a second message would time out rather than
        // pass.
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Сервер Университет Ала-Арча временно недоступен,попробуйте позже", ShadowToast.getTextOfLatestToast());
        empty.stop(0);
    }
}
