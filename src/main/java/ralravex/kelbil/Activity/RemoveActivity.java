package ralravex.kelbil.Activity;

import ralravex.kelbil.R;

/** The version gate's answer 1: the app no longer serves this university. The same plain text screen. */
public class RemoveActivity extends OfertaActivity {
    {
        title = R.string.app_name;
        text = R.string.remove_text;
    }
}
