/*
 * Builds the home screen: a countdown to a fixed start time, a news list, and the hoy and
 * calendario match lists. Refreshing news starts RssService with an ActionResp equal to the action
 * this fragment's receiver listens for, and each matching broadcast rebuilds the news list. Match
 * lists are filled in onResume from Partidos and then synced by SyncDataTask, and only a
 * successful sync triggers another fill. The partido_portada preference decides whether the match
 * area is used at all. Opening a news link goes through openWebURL, which uses a StopCount counter
 * in shared preferences to show an interstitial ad every InterstitialFq-th opening.
 */
package com.bellalia.fixturechile2015;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Entities.Partido;
import com.bellalia.common.Entities.Partidos;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.rssservice_library.NewsList;
import com.bellalia.rssservice_library.RssService;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Date;

public class FragmentPortada extends BaseFragment {

    public static final String TITULO = "titulo";

    ListView newsListView;
    NewsList newsList;

    ListView hoyListView;
    ListView calendarioListView;

    Partidos partidos;

    private ResponseReceiver receiver;

    private CountDownTimer countDownTimer;

    private LinearLayout cntCalendarioHoyView;
    private LinearLayout hoyView;
    private LinearLayout calendarioView;
    private LinearLayout countDownView;
    private TextView daysView;
    private TextView hoursView;
    private TextView minutesView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        this.getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

        // This action string must equal the ActionResp extra that RefreshNews passes to
        // RssService.
        IntentFilter filter = new IntentFilter("com.bellalia.intent.action.fixturechile2015.MESSAGE_PROCESSED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new ResponseReceiver();
        // The receiver is registered on the application context until onDestroyView. The news
        // broadcast from RssService triggers a news list refresh.
        this.getActivity().getApplicationContext().registerReceiver(receiver, filter);

        View view = inflater.inflate(R.layout.fragment_portada, container, false);
        setFragmentView(view);

        cntCalendarioHoyView = (LinearLayout) view.findViewById(R.id.cntCalendarioHoy);
        calendarioView = (LinearLayout) view.findViewById(R.id.calendario);
        hoyView = (LinearLayout) view.findViewById(R.id.hoy);

        daysView = (TextView) view.findViewById(R.id.days);
        hoursView = (TextView) view.findViewById(R.id.hours);
        minutesView = (TextView) view.findViewById(R.id.minutes);

        countDownView = (LinearLayout) view.findViewById(R.id.countDown);

        // Time reads the current wall clock in the device's time zone, and toMillis(false) turns
        // it into epoch milliseconds so it can be subtracted from the start date.
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        Date startCupDate = UtilityFunctions.ConvertToDate("2015-06-11 20:30:00");

        long diff = startCupDate.getTime() - today.toMillis(false);

        // Clamping to zero turns an elapsed start into a zero-length timer. CountDownTimer then
        // calls onFinish at once, which hides the countdown.
        if (diff < 0) diff = 0;
        // The timer ticks once a minute, matching the minute resolution of the display. It is
        // cancelled in onDestroyView.
        countDownTimer = new CountDownTimer(diff, 60000) {

            // This splits the remaining milliseconds into whole days, hours and minutes. For
            // example, 90,061,000 ms gives 1 day (86,400,000), leaving 3,661,000 ms, which is 1
            // hour and 1 minute, shown as 01, 01, 01.
            public void onTick(long millisUntilCup) {
                long days = millisUntilCup / (24 * 60 * 60 * 1000);
                long hours = (millisUntilCup % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long minutes = ((millisUntilCup % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);

                daysView.setText(String.format("%02d", days));
                hoursView.setText(String.format("%02d", hours));
                minutesView.setText(String.format("%02d", minutes));
            }

            // This runs when the remaining time reaches zero and removes the countdown block from
            // the layout.
            public void onFinish() {
                countDownView.setVisibility(View.GONE);
            }
        }.start();


        newsListView = (ListView) view.findViewById(R.id.newsListView);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The link is read from the row's linkNews TextView, not from the adapter
                    // data. A row whose link text is empty does nothing when tapped.
                    TextView linkTextView = (TextView) view.findViewById(R.id.linkNews);

                    if (linkTextView.getText().length() != 0) {
                        openWebURL(linkTextView.getText().toString());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        hoyListView = (ListView) view.findViewById(R.id.hoyListView);
        hoyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's id is passed as the match id. Ids that are not positive, such as
                // View.NO_ID (-1), open nothing.
                if (view.getId() > 0) {
                    Intent intent = new Intent(getActivity(),PartidoDetalle.class);
                    intent.putExtra("idPartido", view.getId());
                    startActivity(intent);
                }

            }
        });
        calendarioListView = (ListView) view.findViewById(R.id.calendarioListView);
        calendarioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This uses the same id rule as the hoy list.
                if (view.getId() > 0) {
                    Intent intent = new Intent(getActivity(),PartidoDetalle.class);
                    intent.putExtra("idPartido", view.getId());
                    startActivity(intent);
                }

            }
        });

        // Only news is filled here; match lists are filled in onResume.
        PopulateNewsListView();

        setHasOptionsMenu(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void openWebURL( final String inURL) {
        // isAdded guards against a call after the fragment has been detached, when getActivity()
        // would be null.
        if (isAdded()) {
            // The same file MainActivity.checkVersion stores InterstitialOn and InterstitialFq in.
            SharedPreferences config = getActivity().getSharedPreferences(getActivity().getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);

            // A missing key counts as on, so ads are off only when InterstitialOn holds a value
            // other than 1.
            int interstitialOn = config.getInt("InterstitialOn", 1);

            if (interstitialOn == 1) {

                final int stopCount = config.getInt("StopCount", 1);
                final int interstitialFq = config.getInt("InterstitialFq", 5);

                // StopCount counts openings since the last ad. With the default InterstitialFq of
                // 5, counts 1 to 4 are incremented and open the URL at once, and the fifth takes
                // the ad path. If no ad is shown, the count stays at 5, so the next opening tries
                // the ad again.
                if (stopCount == interstitialFq) {

                    final MainActivity mainact = (MainActivity) getActivity();

                    // The listener is set before the ad is shown. When an ad appears, the browser
                    // is launched only after it is closed, and the next ad is then reloaded.
                    mainact.getFmbmInterstitial().setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            try {
                                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
                                startActivity( browse );
                                mainact.reloadInterstitial();
                            } catch (Exception e) {
                                // If the URL cannot be opened after the ad, the user gets the
                                // error_msg toast instead of an exception.
                                Toast.makeText(getActivity().getBaseContext(), getActivity().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        }

                    });


                    // A false result opens the URL straight away. A true result leaves opening to
                    // onAdClosed and resets the counter to 1.
                    if (!((MainActivity) getActivity()).showInterstitial()) {
                        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
                        startActivity( browse );
                    } else {

                        SharedPreferences.Editor editor = config.edit();
                        editor.putInt("StopCount", 1);
                        editor.commit();
                    }

                } else {

                    // Save count on preferences.
                    SharedPreferences.Editor editor = config.edit();
                    editor.putInt("StopCount", stopCount+1);
                    editor.commit();

                    //Relad interstitial.
                    MainActivity mainact = (MainActivity) getActivity();
                    mainact.reloadInterstitial();

                    // open Web URL.
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
                    startActivity( browse );
                }
            } else {

                // With ads off, StopCount is neither read nor changed.
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
                startActivity( browse );
            }

        }

    }

    public class ResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Called when the BroadcastReceiver gets an Intent it's registered to receive
            try {

                // Each broadcast rebuilds the list from a new NewsList and clears the progress
                // indicator that RefreshNews switched on.
                PopulateNewsListView();

                getActivity().setProgressBarIndeterminateVisibility(false);

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

    private void PopulateNewsListView()
    {
        try {

            newsList = new NewsList(getActivity());
            // The rows come from getTop30NewsList, and the adapter is replaced on every rebuild.
            AdapterNews adapterNews = new AdapterNews(getActivity(), newsList.getTop30NewsList(), getResources());
            newsListView.setAdapter(adapterNews);


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Fills only the hoy list and hides just its own section when there are no matches.
     * PopulateCalendarioHoyListView is the one that fills both lists and controls their shared
     * container.
     */
    private void PopulateHoyListView() {

        try {

            partidos = new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos","hoy","http://apps.torneosdata.example/torneos/GetPartidosHoy.asp?IdTorneo=6");
            ArrayList<Partido> p = partidos.getData();
            if (p.isEmpty()) {
                hoyView.setVisibility(View.GONE);
            } else {
                AdapterPartidos adapterPartidosHoy = new AdapterPartidos(getActivity(),p,getResources());
                hoyListView.setAdapter(adapterPartidosHoy);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Loads the calendario and hoy lists in separate try blocks, so a failure in one still lets
     * the other fill. An exception leaves that list's empty flag false. As a result, the container
     * is hidden only when both loads succeed and both return no matches. Otherwise it is made
     * visible if partido_portada is on; with the preference off, its visibility is left as it was.
     */
    private void PopulateCalendarioHoyListView() {

        Boolean calendarioVacio = false;
        Boolean hoyVacio = false;

        try {

            partidos = new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos","calendario","http://apps.torneosdata.example/torneos/GetCalendarioPorTorneo.asp?IdTorneo=6");
            ArrayList<Partido> p = partidos.getData();
            if (p.isEmpty()) {
                calendarioVacio = true;
            } else {
                AdapterPartidos adapterPartidosCalendario = new AdapterPartidos(getActivity(), p, getResources());
                calendarioListView.setAdapter(adapterPartidosCalendario);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        try {

            partidos = new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos","hoy","http://apps.torneosdata.example/torneos/GetPartidosHoy.asp?IdTorneo=6");
            ArrayList<Partido> p = partidos.getData();
            if (p.isEmpty()) {
                hoyVacio = true;
            } else {
                AdapterPartidos adapterPartidosHoy = new AdapterPartidos(getActivity(),p,getResources());
                hoyListView.setAdapter(adapterPartidosHoy);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        if (calendarioVacio && hoyVacio) {
            cntCalendarioHoyView.setVisibility(View.GONE);
        } else {
            Boolean showPartidoPortada = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("partido_portada", true);
            if (showPartidoPortada) {
                cntCalendarioHoyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fills only the calendario list and hides its own section when there are no matches.
     */
    private void PopulateCalendarioListView() {

        try {

            partidos = new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos","calendario","http://apps.torneosdata.example/torneos/GetCalendarioPorTorneo.asp?IdTorneo=6");
            ArrayList<Partido> p = partidos.getData();
            if (p.isEmpty()) {
                calendarioView.setVisibility(View.GONE);
            } else {
                AdapterPartidos adapterPartidosCalendario = new AdapterPartidos(getActivity(), p, getResources());
                calendarioListView.setAdapter(adapterPartidosCalendario);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void SyncData()
    {
        // The indicator switched on here is cleared in onPostExecute whatever the result.
        this.getActivity().setProgressBarIndeterminateVisibility(true);
        SyncDataTask syncPartidosTask = new SyncDataTask();
        syncPartidosTask.execute("");
    }

    private class SyncDataTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... urls) {

            String syncResult = null;

            try {

                Partidos partidosCalendario =
                        new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos","calendario","http://apps.torneosdata.example/torneos/GetCalendarioPorTorneo.asp?IdTorneo=6");

                Partidos partidosHoy =
                        new Partidos(getActivity(), "com.bellalia.fixturechile2015.datos","hoy","http://apps.torneosdata.example/torneos/GetPartidosHoy.asp?IdTorneo=6");

                // Because && short-circuits, a failed calendario sync skips the hoy sync, and
                // either failure leaves syncResult null.
                if (partidosCalendario.syncData() && partidosHoy.syncData()){
                    syncResult = "Ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return syncResult;
        }

        protected void onPostExecute(String syncResult) {
            try {

                getActivity().setProgressBarIndeterminateVisibility(false);

                if (syncResult != null) {
                    // Only a full success refills the lists. Otherwise the data shown in onResume
                    // stays on screen.
                    PopulateCalendarioHoyListView();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The intent's extras carry the feeds list URL, the notification switch and texts, the package
     * and class names, and the ActionResp action ResponseReceiver is registered for.
     */
    private void RefreshNews() {
        try {


            this.getActivity().setProgressBarIndeterminateVisibility(true);

            Intent i = new Intent(getActivity(), RssService.class);
            i.putExtra("UrlFeedsList","http://apps.torneosdata.example/torneos/fixturechile2015/feeds.txt");
            // notifications_new_message counts as true until the user sets it.
            Boolean showNotifications = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notifications_new_message", true);
            i.putExtra("ShowNotifications",showNotifications);
            i.putExtra("NotificationTitle", "Fixture Chile 2015");
            i.putExtra("NotificationText", "Hay noticias nuevas para leer");
            i.putExtra("PackageName", "com.bellalia.fixturechile2015");
            i.putExtra("ClassName","com.bellalia.fixturechile2015.MainActivity");
            i.putExtra("ActionResp", "com.bellalia.intent.action.fixturechile2015.MESSAGE_PROCESSED");

            getActivity().startService(i);

        } catch (Exception e) {

            e.printStackTrace();
        }



    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered from the same application context it was registered on. The
        // timer is cancelled so onTick stops writing to views of the destroyed layout.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Each pause builds a new NewsList and calls setNewsLeidas on it.
        newsList = new NewsList(getActivity());
        newsList.setNewsLeidas();

        super.onPause();
    }


    @Override
    public void update() {

        // Match sync depends on partido_portada, but news is refreshed on every update, and
        // super.update() runs last.
        Boolean showPartidoPortada = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("partido_portada", true);
        if (showPartidoPortada) {
            SyncData();
        }

        RefreshNews();


        super.update();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preference is read on every resume, so a change takes effect when the fragment comes
        // back. Either the lists are filled from current data and then synced, or the match
        // container is hidden.
        Boolean showPartidoPortada = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("partido_portada", true);
        if (showPartidoPortada) {
            PopulateCalendarioHoyListView();
            SyncData();
        } else {
            cntCalendarioHoyView.setVisibility(View.GONE);
        }
    }
}
