/*
 * Shows the lesson passed as the "Group" extra and records it locally. The toolbar and five text
 * views show its group, subject, study type id, room and teacher. The group id, study type and
 * group name are then written to the GrDekanat table. The row is updated when the table has rows
 * and added when it is empty.
 */
package ralravex.kelbil.Dekanat;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/** The lesson chosen on FacultyRateActivity: its group, subject, study type, room and teacher. */
public class FacultyDirectionActivity extends AppCompatActivity {
    DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_direction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extra must be a FacultyRateModel placed under the key "Group" by the calling screen.
        FacultyRateModel model = (FacultyRateModel) getIntent().getSerializableExtra("Group");
        getSupportActionBar().setTitle(model.getNameGroup());
        ((TextView) findViewById(R.id.grName)).setText(model.getNameGroup());
        ((TextView) findViewById(R.id.dName)).setText(model.getNameDisipline());
        ((TextView) findViewById(R.id.studyTypeName)).setText("Вид занятия: " + model.getStudyTypeID());
        ((TextView) findViewById(R.id.auditoriaNumber)).setText(model.getAud());
        ((TextView) findViewById(R.id.teacherName)).setText(model.getEmployeeName());

        dataHelper = new DataHelper(this);
        // The count decides between update and add, so a second visit does not add a row beside an
        // existing one.
        Cursor cursor = dataHelper.getGrDekanat();
        if (cursor != null && cursor.getCount() > 0) {
            dataHelper.updateGrDekanat(model.getGroupID(), model.getStudyTypeID(), model.getNameGroup());
        } else {
            dataHelper.addGrDekanat(model.getGroupID(), model.getStudyTypeID(), model.getNameGroup());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
