/*
 * Dean's-office main screen. It titles the toolbar with the stored DekanatName and places
 * DekanatShedulerFragment in R.id.frame. Its options menu offers logout, which deletes the dean's
 * office, times, faculty and group tables before restarting at VuzActivity in a fresh task.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;
import ralravex.kelbil.fragment.DekanatShedulerFragment;
import ralravex.kelbil.other.DataHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/** The dean's office's main screen: today's time slots. */
public class MainDekanatActivity extends AppCompatActivity {
    DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dekanat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dataHelper = new DataHelper(this);
        // Only the first row is read; with no row the toolbar keeps its default title.
        Cursor cursor = dataHelper.getDekanat();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            getSupportActionBar().setTitle(cursor.getString(cursor.getColumnIndex("DekanatName")));
        }
        // After a recreation the fragment manager restores the fragment itself, so replacing again
        // would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new DekanatShedulerFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dekanat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // All four tables are cleared before VuzActivity starts, so the next sign-in begins
            // from empty tables.
            dataHelper.deleteDekanat();
            dataHelper.deleteTimes();
            dataHelper.deleteFaculty();
            dataHelper.deleteGrDekanat();
            // CLEAR_TASK with NEW_TASK drops this screen and anything under it from the back
            // stack.
            startActivity(new Intent(this, VuzActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return true;
        }
        // Items other than logout go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
