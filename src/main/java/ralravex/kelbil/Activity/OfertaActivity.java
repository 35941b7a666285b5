/*
 * Plain text screen that shows a toolbar title and body text from two string resource ids, with an
 * up arrow that closes it. Subclasses change only those two ids in an instance initializer. That
 * initializer runs during construction, before onCreate reads the fields.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/** A plain screen with a title and a text from string resources: the offer agreement. */
public class OfertaActivity extends AppCompatActivity {
    /**
     * Defaults for the offer agreement; subclasses overwrite both before onCreate runs.
     */
    int title = R.string.oferta_title;
    int text = R.string.oferta_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
