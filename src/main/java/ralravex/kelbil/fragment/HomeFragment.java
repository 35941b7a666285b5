/*
 * Builds a home dashboard screen. onCreateView inflates the layout, binds its views, creates a
 * DataHelper and calls init(), which copies the first stored row (id, login, password, flag) into
 * fields. It then wires five tiles so that each one swaps a different fragment into the activity's
 * R.id.frame container. Each swap adds a back-stack entry and hides linevisble. Finally it writes
 * today's day of month and weekday name and starts one shared animation on the five tile labels.
 */
package ralravex.kelbil.fragment;

import ralravex.kelbil.Event.EventAdapter;
import ralravex.kelbil.Event.EventModel;
import ralravex.kelbil.R;
import ralravex.kelbil.other.DataHelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {
    TextView account;
    LinearLayout line, line_hotife, line_pay, line_stud, line_stat, line_shedule;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView mOKFacebook;
    /**
     * Set by init() from the row's "flag" column; stays 0 when no row is found.
     */
    int flag;
    /**
     * login_st is filled by init(); the other three are only declared here.
     */
    String login_st, password_st, namevuz, recent_token;
    int idvuz;
    String ipvuz;
    TextView textPay;
    TextView textView;
    /**
     * Row id from init(); null until a stored row has been read.
     */
    String id;
    ProgressBar mProgressBar;
    AlertDialog alert;
    String TAG;
    private String mParam1;
    private String mParam2;
    TextView day;
    TextView weekday, shedule, notification, card, stat, pay;
    /**
     * Hidden by every tile click, just after the fragment swap is committed.
     */
    LinearLayout linevisble;
    /**
     * Created in onCreateView before init(), because init() reads from it straight away.
     */
    DataHelper dataHelper;
    private OnFragmentInteractionListener mListener;
    EventAdapter adaptereventdetal;
    EventModel eventModel;
    ArrayList<EventModel> listeventdetal;
    RecyclerView rveventdetal;
    Toolbar toolbar;
    FloatingActionButton fab;
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // The values travel in the arguments Bundle rather than constructor fields, so onCreate
        // can read them back when the fragment is recreated.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and then
        // mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        line = (LinearLayout) rootView.findViewById(R.id.activity_start);
        linevisble = (LinearLayout) rootView.findViewById(R.id.activity_visible);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        day = (TextView) rootView.findViewById(R.id.day);
        weekday = (TextView) rootView.findViewById(R.id.weekDay);
        shedule = (TextView) rootView.findViewById(R.id.shedule);
        notification = (TextView) rootView.findViewById(R.id.notif);
        card = (TextView) rootView.findViewById(R.id.card);
        stat = (TextView) rootView.findViewById(R.id.stat);
        pay = (TextView) rootView.findViewById(R.id.pay);
        // This must stay before init(), since init() dereferences dataHelper.
        dataHelper=new DataHelper(getActivity());

        line_shedule=(LinearLayout) rootView.findViewById(R.id.line_shedule);
        line_stat=(LinearLayout) rootView.findViewById(R.id.line_stat);
        line_stud=(LinearLayout) rootView.findViewById(R.id.line_stud);
        line_pay=(LinearLayout) rootView.findViewById(R.id.line_pay);
        line_hotife=(LinearLayout) rootView.findViewById(R.id.line_notif);
        // Runs after the views are bound; it only fills fields and touches no view.
        init();

        line_shedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SheduleFragment fragment = new SheduleFragment();
                // replace removes whatever fragment is in R.id.frame, and addToBackStack(null)
                // lets Back reverse the swap. commit is asynchronous, so the swap happens after
                // this handler returns.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
                // This changes this fragment's own view, so the section is still hidden if Back
                // brings the screen back.
                linevisble.setVisibility(View.GONE);
            }
        });
        line_hotife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationFragment fragment = new NotificationFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
                linevisble.setVisibility(View.GONE);
            }
        });
        line_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayFragment fragment = new PayFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
                linevisble.setVisibility(View.GONE);

            }
        });
        line_stud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StadyCardFragment fragment = new StadyCardFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
                linevisble.setVisibility(View.GONE);

            }
        });
        // This tile opens SettingsFragment, even though its view is named line_stat.
        line_stat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsFragment fragment = new SettingsFragment();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
                linevisble.setVisibility(View.GONE);

            }
        });
        // "dd" always gives two digits, for example the 5th becomes "05". setLenient changes only
        // parsing, so it has no effect on this format call.
        DateFormat df = new SimpleDateFormat("dd");
        df.setLenient(false);
        String temp = df.format(new Date());
        day.setText(temp);

        // "EEEE" gives the full weekday name in the device's default locale, for example "Monday"
        // under an English locale.
        String day1 = new SimpleDateFormat("EEEE").format(new Date());
        weekday.setText(day1);

        Animation shakeError = AnimationUtils.loadAnimation(getContext(), R.anim.scarl);
        Animation shakeError2 = AnimationUtils.loadAnimation( getContext(), R.anim.alpha);
        // One Animation instance is shared by all five labels, so they animate together.
        shedule.startAnimation(shakeError2);
        notification.startAnimation(shakeError2);
        pay.startAnimation(shakeError2);
        stat.startAnimation(shakeError2);
        card.startAnimation(shakeError2);

        return rootView;
    }


    /**
     * Copies credentials from the first row of dataHelper.getData() into the fragment's fields.
     */
    public void init() {
        Cursor res = dataHelper.getData();
            // A null or empty cursor leaves every field at its previous value. Any further rows
            // are ignored.
            if (res != null && res.getCount() > 0) {
                // The cursor starts before the first row, so moveToFirst is needed before any get
                // call.
                res.moveToFirst();
                // Each column name must match a column in the cursor that getData() returns.
                id = res.getString(res.getColumnIndex("id"));
                login_st = res.getString(res.getColumnIndex("MobileLogin"));
                password_st = res.getString(res.getColumnIndex("MobilePassword"));
                flag = res.getInt(res.getColumnIndex("flag"));
                Log.e("IDD",id);
                Log.e("IDD",login_st);

            }

    }

    /**
     * Forwards the URI only while a listener is set, so with no listener the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so that nothing is forwarded to an activity the fragment has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host activity implements this to receive URIs passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
