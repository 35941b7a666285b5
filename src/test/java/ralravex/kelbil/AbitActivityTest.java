/*
 * Starts AbitActivity under Robolectric and checks that the abit_text string resource is shown in
 * the TextView at the top of its scrolling content.
 */
package ralravex.kelbil;

import static org.junit.Assert.assertEquals;

import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralravex.kelbil.Activity.AbitActivity;

@RunWith(RobolectricTestRunner.class)
public class AbitActivityTest {

    @Test
    public void showsApplicantInfo() {
        AbitActivity activity = Robolectric.buildActivity(AbitActivity.class).setup().get();
        // The casts throw ClassCastException if the top views of the layout change type.
        ScrollView content = (ScrollView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) content.getChildAt(0);
        assertEquals(activity.getString(R.string.abit_text), text.getText().toString());
    }
}
