/*
 * Hosts the app's navigation: a side drawer lists seven labelled entries, and choosing one maps
 * its label text to a destination. Most labels place a fragment in the content frame, with a
 * Bundle holding a title and, for some entries, a data key and source address; Configuración opens
 * the settings activity instead. currPos records the last drawer position clicked, and Back
 * returns to the Portada fragment unless it is already 0. The activity also wraps an interstitial
 * ad helper and starts and stops analytics tracking in onStart and onStop. On each creation it
 * downloads a remote version file in the background, whose fields set interstitial and feature
 * preferences and may trigger an update prompt.
 */
package com.bellalia.fixturechile2015;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellalia.common.Utilities.DownloadDataHelper;
import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.fixturechile2015.Entities.DrawerItem;
import com.bellalia.fixturechile2015.Utilities.RssWakefulBroadcastReceiver;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	
	AdapterDrawer adapter;
	List<DrawerItem> dataList;
	
	private CharSequence mTitle;
	private int currPos=0;
	/**
	 * Created at the end of onCreate; getFmbmInterstitial and reloadInterstitial use it without a
	 * null check, while showInterstitial falls back to false.
	 */
	private FmbmInterstitial fmbmi;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView; it enables the indeterminate progress indicator
	        // that fragments toggle while syncing.
	        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	        setContentView(R.layout.activity_main);
	        
	        dataList = new ArrayList<DrawerItem>();
	        
	        mTitle = getTitle();

	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);	        
	        
	        // These labels double as selection keys: SelectItem compares them by exact text, so
	        // renaming one here means renaming it there too.
	        dataList.add(new DrawerItem("Portada", R.drawable.home));     
	        dataList.add(new DrawerItem("Calendario", R.drawable.ic_action_event));     
	        dataList.add(new DrawerItem("Grupos", R.drawable.grupos));     
	        dataList.add(new DrawerItem("Fase Final", R.drawable.fasefinal));     
	        dataList.add(new DrawerItem("Goleadores", R.drawable.botin));
	        dataList.add(new DrawerItem("Plantel", R.drawable.camiseta));
	        dataList.add(new DrawerItem("Configuración", R.drawable.ic_action_settings));
	        
	         
	         adapter = new AdapterDrawer( MainActivity.this, R.layout.item_drawer, dataList);
	         mDrawerList.setAdapter(adapter);
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

	        getActionBar().setDisplayHomeAsUpEnabled(true);
	        getActionBar().setHomeButtonEnabled(true);

	        // Ties the action bar home button to the drawer and redraws the options menu whenever
	        // the drawer opens or closes.
	        mDrawerToggle = new ActionBarDrawerToggle(
	                this,                  /* host Activity */
	                mDrawerLayout,         /* DrawerLayout object */
	                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
	                R.string.drawer_open,  /* "open drawer" description for accessibility */
	                R.string.drawer_close  /* "close drawer" description for accessibility */
	                ) {
	            public void onDrawerClosed(View view) {
	                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }

	            public void onDrawerOpened(View drawerView) {
	                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }
	        };
	        mDrawerLayout.setDrawerListener(mDrawerToggle);

	        // Runs only on a fresh start; on recreation the FragmentManager restores the displayed
	        // fragment, so the home page is not added twice and the alarm is not scheduled again.
	        if (savedInstanceState == null) {
	        	SelectItem("Portada");
	        	RssWakefulBroadcastReceiver.setAlarm(this);
	        }
	        
	        fmbmi = new FmbmInterstitial(this);
	        // Mostrar mensaje de nueva versión
	        checkAppVersion();
	}
	
	
	/**
	 * Returns false when no helper exists; otherwise it returns whatever displayInterstitial
	 * reports.
	 */
	public boolean showInterstitial()
	{
		if(fmbmi != null)
			return fmbmi.displayInterstitial();
    	else
    		return false;
	}
	
	public InterstitialAd getFmbmInterstitial() {
		return fmbmi.interstitial;
	}
	
	public void reloadInterstitial()
	{
		fmbmi.refresh(this);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired with the activity's visible lifetime.
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }


	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // No menu items are inflated here.
	        return true;
	    }

	    /* The click listner for ListView in the navigation drawer */
	    private class DrawerItemClickListener implements ListView.OnItemClickListener{	
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {        	
	        	// Stored before selection so onBackPressed knows whether the home entry at
	        	// position 0 is showing; every entry sets it, Configuración included.
	        	currPos = position;  
	        	// Reads the label from the row's AdapterDrawer.DrawerItemHolder tag, so every
	        	// drawer row view must carry one.
	        	AdapterDrawer.DrawerItemHolder v = (AdapterDrawer.DrawerItemHolder) view.getTag();
	        	
	            String text = v.ItemName.getText().toString();
	            SelectItem(text);
	        }

	      
	    }
	    
	    /**
	     * The label is tested by a chain of independent if checks, and the labels are distinct, so
	     * at most one branch matches. An unknown label leaves fragment null, so only the drawer is
	     * closed.
	     */
	    public void SelectItem(String TextOption)
	    {
	    	Fragment fragment = null;
	    	Bundle args = new Bundle();
	    	
	    	if (TextOption.equals("Portada")){
        		fragment = new FragmentPortada();
        		args.putString("titulo", getResources().getString(R.string.app_name));
        	}
	    	if (TextOption.equals("Calendario")){
        		fragment = new FragmentFases();
        		args.putString("titulo", "Calendario");
        		// dataKey and urlDataFile are set only for entries whose fragments load remote
        		// data; the other entries get just the title.
        		args.putString("dataKey", "calendario");
        		args.putString("urlDataFile", "http://apps.torneos.example/torneos/GetCalendarioPorTorneo.asp?IdTorneo=6");
        	}
        
	    	if (TextOption.equals("Grupos")){
        		fragment = new FragmentGrupos();
        		args.putString("titulo", "Grupos");
        	}

	    	if (TextOption.equals("Fase Final")){
        		fragment = new FragmentFaseFinal();
        		args.putString("titulo", "Fase Final");
        	}
        	
	    	if (TextOption.equals("Goleadores")){
        		fragment = new FragmentGoleadores();
        		args.putString("titulo", "Goleadores");
        		args.putString("dataKey", "copaamerica_goleadores");
        		args.putString("urlDataFile", "http://apps.torneos.example/torneos/GetGoleadores.asp?IdTorneo=6");
        	}
        	
	    	if (TextOption.equals("Plantel")){
        		fragment = new FragmentPlantel();
        		args.putString("titulo", "Plantel");
        		args.putString("dataKey", "copaamerica_plantel");
        		args.putString("urlDataFile", "http://apps.torneos.example/torneos/GetJugadores.asp?IdTorneo=6");
        	}
        	
	    	if(TextOption.equals("Configuración"))
        	{
        		// Settings opens as a separate activity, so no fragment is replaced and the
        		// current one stays underneath.
        		Intent intent = new Intent(this, SettingsActivity.class);
        		startActivity(intent);
        	}

        if (fragment != null){
            fragment.setArguments(args);
            FragmentManager frgManager = getFragmentManager();
            // The replace is not added to the back stack, so Back is handled by onBackPressed
            // instead of by fragment history.
            frgManager.beginTransaction().replace(R.id.content_frame, fragment)
                    .commit();
        } 
        
        mDrawerLayout.closeDrawer(mDrawerList);
	    }
	    
	   @Override
	   public void onBackPressed() {
		   // Example: after Goleadores (position 4) is chosen, Back swaps in Portada and resets
		   // currPos to 0; a second Back then leaves the activity.
		   if(currPos == 0)
			   super.onBackPressed();
		   else
		   {
			   Fragment fragment = new FragmentPortada();
			   Bundle args = new Bundle();
			   args.putString("titulo", getResources().getString(R.string.app_name));
	    		
	           fragment.setArguments(args);
	           FragmentManager frgManager = getFragmentManager();
	           frgManager.beginTransaction().replace(R.id.content_frame, fragment)
	                   .commit();
	           
	           currPos = 0;
		   }
	    }

	    @Override
	    public void setTitle(CharSequence title) {
	        mTitle = title;
	        getActionBar().setTitle(mTitle);
	    }

	    @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        super.onPostCreate(savedInstanceState);
	        // Sync the toggle state after onRestoreInstanceState has occurred.
	        mDrawerToggle.syncState();
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // Pass any configuration change to the drawer toggls
	        mDrawerToggle.onConfigurationChanged(newConfig);
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The action bar home/up action should open or close the drawer.
	        // ActionBarDrawerToggle will take care of this.
	        if (mDrawerToggle.onOptionsItemSelected(item)) {
	            return true;
	        }
	        // Handle action buttons
	        switch(item.getItemId()) {
	        case R.id.action_open_drawer:
	            // The drawer-open action opens the drawer but still falls through to return false,
	            // as do unhandled items.
	            mDrawerLayout.openDrawer(mDrawerList);
	            break;
	        }
	        return false;
	    }
	    
	    private void checkAppVersion()
	    {
	    	try
	    	{
	    		checkVersion cv = new checkVersion();
	        	// The version file address is built from the app name with its spaces stripped,
	        	// the same name used below for the preferences file.
	        	cv.execute("http://apps.torneos.example/Torneos/" + getString(R.string.app_name).replace(" ", "") + "/version.txt");
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	    
	    
	    /**
	     * Downloads a short comma-separated text with at least five fields: version code, force
	     * flag, interstitial-on flag, interstitial frequency and the show_copa_libertadores value.
	     */
	    private class checkVersion extends AsyncTask<String, Void, String> {
	    	StringBuilder is = null;
	        DownloadDataHelper ddh = new DownloadDataHelper();
	        
	        
	    	@Override
	        protected String doInBackground(String... urls) {
	            try {
	            	is = ddh.downloadData(urls[0]);
	            } catch (Exception e) {
	               // A download error cancels the task; a cancelled AsyncTask calls onCancelled
	               // instead of onPostExecute, so no preference change or prompt follows.
	               cancel(true);
	            }
	            return (is != null) ? is.toString() : null;
	        }
	    	
	        @Override
	        protected void onPostExecute(String result) {
	        	try
	        	{
	        		// Installed versionCode, compared below with field 0.
	        		int version = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(),0).versionCode;
	        		 
	            	if(result != null)
	            	{
	            		// Example: "12,1,1,3,0" with installed versionCode 10 stores
	            		// InterstitialOn=1, InterstitialFq=3 and show_copa_libertadores=0; since
	            		// 10 < 12 and field 1 is "1", the forced update message is shown. Fewer
	            		// than five fields, or a non-numeric one, throws before commit, and the
	            		// empty catch ends processing with nothing stored.
	            		String[] res = result.split(",");
	            		
	            		// Compruebo si es una actualización forzada y si se tiene que mostrar interstitial o no.
	            		SharedPreferences config = MainActivity.this.getSharedPreferences(MainActivity.this.getString(R.string.app_name).replace(" ", ""), 0);
	            		SharedPreferences.Editor editor = config.edit();
	            		editor.putInt("InterstitialOn", Integer.parseInt(res[2]));
	            		editor.putInt("InterstitialFq", Integer.parseInt(res[3]));
	            		editor.putInt("show_copa_libertadores", Integer.parseInt(res[4]));
	                    editor.commit();
	            		
	            		if(version < Integer.parseInt(res[0]))
	            		{
	            			// Field 1 equal to "1", ignoring case, selects the message that
	            			// requires updating, passed with true; any other value gives the
	            			// optional prompt with false.
	            			if(res[1].equalsIgnoreCase("1"))
	                			UtilityFunctions.showUpdateMessage(getString(R.string.app_name), "Hay una nueva versión de " + getString(R.string.app_name) + " y debes actualizarla para poder seguir utilizando la aplicación. Ve al Play Store y encuentra la actualización", MainActivity.this, true, R.drawable.fondo_actionbar, R.drawable.ic_launcher);
	                		else
	                			UtilityFunctions.showUpdateMessage(getString(R.string.app_name), "Hay una nueva versión de " + getString(R.string.app_name) + ". Descárgala para disfrutar de todas las nuevas funciones y mejoras.", MainActivity.this, false, R.drawable.fondo_actionbar, R.drawable.ic_launcher);
	                	}
	            	}
	        	}
	        	catch(Exception e)
	        	{
	        	}
	        }

			
	    }	    
}
