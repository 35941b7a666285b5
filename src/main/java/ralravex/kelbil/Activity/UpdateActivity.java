package ralravex.kelbil.Activity;

import ralravex.kelbil.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/** The version gate's answer above 33: a newer version is needed; the button opens the store page. */
public class UpdateActivity extends AppCompatActivity {
    Uri uri = Uri.parse("https://store.example/apps/details?id=app.example");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }
}
