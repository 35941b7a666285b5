/*
 * Shows the activity_abit layout and nothing else; the screen keeps no state and makes no network
 * calls.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AbitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abit);
    }
}
