/*
 * Shows the student's personal payment account and payment instructions on an animated screen.
 * onCreate reads the language setting, the student record and the server record from DataHelper.
 * It then fills the texts in English for language 2 and in Russian for 1 or any other value. The
 * account number is built from idvuz and id. Tapping the instruction text opens MobilnikActivity.
 * Finally an animation option is taken from the intent extras, and only the first option starts
 * the fade and slide animations.
 */
package ralravex.kelbil.Activity;

import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;
import ralravex.kelbil.view.kbv.KenBurnsView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class PayForMobileActivity extends AppCompatActivity {

    /**
     * Key under which a caller may pass one of the three option strings in the intent extras.
     */
    public static final String SPLASH_SCREEN_OPTION = "ralravex.kelbil.UpdateActivity";
    public static final String SPLASH_SCREEN_OPTION_1 = "Fade in + Ken Burns";
    public static final String SPLASH_SCREEN_OPTION_2 = "Down + Ken Burns";
    public static final String SPLASH_SCREEN_OPTION_3 = "Down + fade in + Ken Burns";

    private KenBurnsView mKenBurns;
    private ImageView mLogo, mWhatsapp;
    private TextView updateMobile;
    private TextView welcomeText, welcomeTextWeb, welcomeTextkg;
    TextView account, fioStudent, spravka;
    DataHelper dataHelper;
    String fio;
    String id;
    String login_st, password_st;
    String namevuz;
    int idvuz;
    String ipvuz;
    int flag;
    /**
     * Language id from getLanguage. It stays 0 when nothing is stored, and 0 falls into the
     * Russian else-branch.
     */
    int lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, because Android throws once content has
        // been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_for_mobile);

        dataHelper = new DataHelper(this);

        mKenBurns = (KenBurnsView) findViewById(R.id.ken_burns_images);
        mLogo = (ImageView) findViewById(R.id.logo);

        welcomeText = (TextView) findViewById(R.id.welcome_text);
        welcomeTextWeb = (TextView) findViewById(R.id.welcome_textWeb);
        welcomeTextkg = (TextView) findViewById(R.id.welcome_text_kg);


        account = findViewById(R.id.account);

        fioStudent = findViewById(R.id.fio);

        spravka = findViewById(R.id.spravka);

        mWhatsapp = findViewById(R.id.whatsapp);

        // These three calls must run before the branches below, which read lang, fio, id and
        // idvuz.
        language();

        init();
        vyz();

        // Branches 1 and else set the same Russian texts. Only lang == 2 switches to the English
        // strings.
        if (lang == 1) {
            // Example: idvuz 3 and id "1520" give "...: 03-1520", and idvuz 12 gives "012-1520".
            // The "0" prefix is always added, whatever the width of idvuz.
            account.setText("Ваш лицевой счет для оплаты: 0" + idvuz + "-" + id);
            // LinkMovementMethod makes any links inside the text respond to taps.
            account.setMovementMethod(LinkMovementMethod.getInstance());

            fioStudent.setText(fio);

            spravka.setText(R.string.spravka);

            welcomeTextWeb.setText("Посмотреть инструкцию");
            welcomeText.setText(R.string.txtPay);

            welcomeTextkg.setText(R.string.txtMobilnik);

        } else if (lang == 2) {
            account.setText("Your personal account to pay: 0" + idvuz + "-" + id);
            account.setMovementMethod(LinkMovementMethod.getInstance());

            fioStudent.setText(fio);

            spravka.setText(R.string.spravka);

            welcomeText.setText(R.string.txtPayEn);

            welcomeTextkg.setText(R.string.txtPayMob);

            welcomeTextWeb.setText("[instruction on payment procedure]");

        } else {
            account.setText("Ваш лицевой счет для оплаты: 0" + idvuz + "-" + id);
            account.setMovementMethod(LinkMovementMethod.getInstance());

            fioStudent.setText(fio);

            spravka.setText(R.string.spravka);

            welcomeTextWeb.setText("Посмотреть инструкцию");
            welcomeText.setText(R.string.txtPay);

            welcomeTextkg.setText(R.string.txtMobilnik);

        }

        // The instruction text opens MobilnikActivity through this listener, in addition to the
        // link handling set below.
        welcomeTextWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PayForMobileActivity.this, MobilnikActivity.class);
                startActivity(i);
            }
        });

        welcomeText.setMovementMethod(LinkMovementMethod.getInstance());
        welcomeTextkg.setMovementMethod(LinkMovementMethod.getInstance());
        welcomeTextWeb.setMovementMethod(LinkMovementMethod.getInstance());

        // The default is option 1, so the animations run when the caller passes no extras.
        String option = SPLASH_SCREEN_OPTION_1;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SPLASH_SCREEN_OPTION)) {
                // getString with a default returns option 1 if the stored value is null.
                option = extras.getString(SPLASH_SCREEN_OPTION, SPLASH_SCREEN_OPTION_1);
            }
        }
        setAnimation(option);
    }

    /**
     * Only option 1 does anything. The other two option strings leave every view in its layout
     * state.
     */
    private void setAnimation(String animationOption) {
        if (SPLASH_SCREEN_OPTION_1.equals(animationOption)) {
            // A color resource is set as the image of the KenBurnsView.
            mKenBurns.setImageResource(R.color.back);
            animation3();
            animation4();
            animation5();
            animation6();
            animation7();
            animation8();
            animation9();

        }

    }

    /**
     * Zooms the logo from 5x to 1x while fading it in, over 1200 ms after a 500 ms delay.
     * setAnimation does not call it.
     */
    private void animation1() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLogo, View.SCALE_X, 5f, 1f);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleX.setDuration(1200);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLogo, View.SCALE_Y, 5f, 1f);
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setDuration(1200);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mLogo, View.ALPHA, 0f, 1f);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.setDuration(1200);

        AnimatorSet s = new AnimatorSet();
        s.play(scaleX).with(scaleY).with(alpha);
        s.setStartDelay(500);
        s.start();

    }

    /**
     * Each fade-in here and in animation9, 4, 5 and 6 waits 1700 ms and runs 500 ms, so the view
     * is fully visible at 2200 ms.
     */
    private void animation3() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(welcomeText, View.ALPHA, 0f, 1f);
        alpha.setStartDelay(1700);
        alpha.setDuration(500);
        alpha.start();
    }

    private void animation9() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(welcomeTextWeb, View.ALPHA, 0f, 1f);
        alpha.setStartDelay(1700);
        alpha.setDuration(500);
        alpha.start();
    }

    private void animation4() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(account, View.ALPHA, 0f, 1f);
        alpha.setStartDelay(1700);
        alpha.setDuration(500);
        alpha.start();
    }

    private void animation5() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fioStudent, View.ALPHA, 0f, 1f);
        alpha.setStartDelay(1700);
        alpha.setDuration(500);
        alpha.start();
    }

    private void animation6() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(spravka, View.ALPHA, 0f, 1f);
        alpha.setStartDelay(1700);
        alpha.setDuration(500);
        alpha.start();
    }

    private void animation7() {
        // Alpha is forced to 1 first so the view is visible while the XML translate animation
        // moves it.
        mWhatsapp.setAlpha(1f);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        mWhatsapp.startAnimation(animation);
    }

    private void animation8() {
        // Same pattern as animation7, applied to the second instruction text.
        welcomeTextkg.setAlpha(1f);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        welcomeTextkg.startAnimation(animation);
    }

    /**
     * Reads only the first stored row. The fields stay null if there is none.
     */
    public void init() {
        Cursor cursor = dataHelper.getData();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // The column names must match the store exactly, including "Fulname" as it is spelled
            // here.
            fio = cursor.getString(cursor.getColumnIndex("Fulname"));
            id = cursor.getString(cursor.getColumnIndex("id"));
            login_st = cursor.getString(cursor.getColumnIndex("MobileLogin"));
            password_st = cursor.getString(cursor.getColumnIndex("MobilePassword"));

            Log.e("IDD", fio + " " + id);
        }

    }

    /**
     * Same lookup as in PayDetaActivity. Here idvuz feeds the account number, while ipvuz and
     * namevuz are only logged or held.
     */
    public void vyz() {
        Cursor cursor = dataHelper.getVyz();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            idvuz = cursor.getInt(cursor.getColumnIndex("idvyz"));
            ipvuz = cursor.getString(cursor.getColumnIndex("ipvyz"));
            namevuz = cursor.getString(cursor.getColumnIndex("namevyz"));

            Log.e("IDD", ipvuz);
        }

    }

    /**
     * Fills lang from the first row of getLanguage, and leaves it at 0 when that is empty.
     */
    public void language() {
        Cursor cursor = dataHelper.getLanguage();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            lang = cursor.getInt(cursor.getColumnIndex("id_language"));

            Log.e("IDDDD", lang + "");
        }

    }
}
