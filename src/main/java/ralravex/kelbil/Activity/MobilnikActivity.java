package ralravex.kelbil.Activity;

import ralravex.kelbil.R;

/** How to pay for access through Mobilnik: the same plain screen with its own text. */
public class MobilnikActivity extends OfertaActivity {
    {
        title = R.string.mobilnik_title;
        text = R.string.mobilnik_text;
    }
}
