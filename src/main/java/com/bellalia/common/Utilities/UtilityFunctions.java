/*
 * Static helpers shared by the app's screens, with no state kept between calls. They render a view
 * to a bitmap and decide from a status string whether date, goals and time are shown. They load
 * images through the private-file cache or ImageDownloader and map screen density to a drawable
 * folder name. They also share an image to a filtered set of apps, build alert dialogs whose
 * content always comes from getMessageView, and parse date strings in a fixed time zone.
 */
package com.bellalia.common.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UtilityFunctions {
	
	/**
	 * The view must already be measured and laid out, because a zero width or height makes
	 * createBitmap throw. Laying it out again at its current bounds keeps its size before drawing
	 * into an ARGB_8888 bitmap.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}
	/**
	 * True for any status except exactly "No Programado". compareTo is case-sensitive, and a null
	 * status throws.
	 */
	public static Boolean MostrarFecha(
			String estadoPartido) {

		Boolean desocultar = false;

		if (estadoPartido.compareTo("No Programado") != 0) {
			desocultar = true;
		} else {
			desocultar = false;
		}

		return desocultar;
	}

	/**
	 * False only for the four listed values. For example, "No Comenzado" gives false and any other
	 * string gives true.
	 */
	public static Boolean MostrarGoles(
			String estadoPartido) {

		Boolean desocultar = false;

		if (estadoPartido.compareTo("No Comenzado") != 0
				&& estadoPartido.compareTo("No Programado") != 0
				&& estadoPartido.compareTo("Fecha Programada") != 0
				&& estadoPartido.compareTo("Hora Programada") != 0) {
			desocultar = true;
		} else {
			desocultar = false;
		}

		return desocultar;
	}

	/**
	 * Hides the time for two of the values MostrarGoles also checks. For example, "Hora
	 * Programada" shows date and time but no goals.
	 */
	public static Boolean MostrarHora(
			String estadoPartido) {

		Boolean desocultar = false;

		if (estadoPartido.compareTo("No Programado") != 0
				&& estadoPartido.compareTo("Fecha Programada") != 0) {
			desocultar = true;
		} else {
			desocultar = false;
		}

		return desocultar;
	}

	/**
	 * A cached file is shown at once on the calling thread. Otherwise an ImageDownloader
	 * downloads, saves and then sets the image. The name built here must match the one
	 * ImageDownloader builds, and a null img throws at toLowerCase.
	 */
	public static void downloadImageFromServer(
			String img, ImageView imgView, Activity context) {
		ImageDownloader id = new ImageDownloader();
		// Set before checkFile, which reads the context.
		id.context = context;
		id.sImg = img;

		String imgFile = img.toLowerCase() + ".png";

		if (id.checkFile(imgFile)) {

			Drawable d = Drawable
					.createFromPath(id.context.getFilesDir()
							+ "/" + imgFile);

			imgView.setImageDrawable(d);

		} else {
			id.execute(imgView);
		}

	}

	/**
	 * Only the exact constants match, so an unlisted density such as 400 dpi falls back to
	 * "drawable-hdpi".
	 */
	public static String DensityToFolder(
			int density) {
		String res = "drawable-hdpi";

		switch (density) {

		case DisplayMetrics.DENSITY_LOW:

			res = "drawable-ldpi";

			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			res = "drawable-mdpi";

			break;
		case DisplayMetrics.DENSITY_HIGH:

			res = "drawable-hdpi";
			break;

		case DisplayMetrics.DENSITY_XHIGH:

			res = "drawable-xhdpi";
			break;

		case DisplayMetrics.DENSITY_XXHIGH:

			res = "drawable-xxhdpi";
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:

			res = "drawable-xxxhdpi";
			break;
		}

		return res;
	}
	
	/**
	 * Works on a new thread and returns at once. Each installed image-share activity whose package
	 * name contains one of three substrings gets its own ACTION_SEND intent carrying the image URI
	 * and the text. If none match, nothing is shown, and any exception is swallowed.
	 */
	public static void share(final Uri aPath, final Activity aActivity, final String aLinkNews, final String aAppName, final String aAppLink) {
		Thread t = new Thread() {
			 
	            public void run() {
	                try {
	                	
	                	
	                	// With link L, app A and app link P, the text is the line "Accede a la
	                	// Noticia Completa en: L", then "Compartido desde A", then P. An empty
	                	// link drops the first line, and a null link throws inside the swallowed
	                	// try.
	                	String extraText = "";
						
	                	if (!aLinkNews.equals("")){
	                		extraText = "Accede a la Noticia Completa en: " + aLinkNews + "\n";
	                	}
						
						extraText = extraText + "Compartido desde " + aAppName + "\n" + aAppLink;
		                Intent share = new Intent();
		                share.setAction(Intent.ACTION_SEND);
		                share.setType("image/*");
		                
		                List<Intent> targetShareIntents=new ArrayList<Intent>();
		                List<ResolveInfo> resInfos = aActivity.getPackageManager().queryIntentActivities(share, 0);
		                
		                if (!resInfos.isEmpty()){
		                	
		                	//Lleno los intents
		                    for (ResolveInfo resInfo : resInfos) {
		                        String packageName = resInfo.activityInfo.packageName;
		                        
		                        if (packageName.contains("com.twitter.android") || packageName.contains("whatsapp") 
		        						|| packageName.contains("android.gm")) {

			                        Intent shareIntent = new Intent();
			                        shareIntent.setAction(Intent.ACTION_SEND);
			                        shareIntent.setType("image/*");
			    
			                        // Pins the exact activity, so each chooser entry opens only
			                        // that target.
			                        shareIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
			                        shareIntent.putExtra(Intent.EXTRA_STREAM, aPath);
									shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
			        
									// Only packages matching the third substring also get a
									// subject line.
									if (packageName.contains("android.gm")) {
										shareIntent.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												"Compartido desde " + aAppName);
									}
			                        
			                        shareIntent.setType("image/*");
			                        shareIntent.setPackage(packageName);
			                        
			                        targetShareIntents.add(shareIntent);
		                        }
		                        
		                    	
		                    }
		                    if (!targetShareIntents.isEmpty()) {
		                    	
		                        // The first filtered intent becomes the chooser's main target and
		                        // the rest are added as initial entries, so three matches give one
		                        // main plus two extra. remove(0) keeps the first from being listed
		                        // twice.
		                        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Compartir con...");
		                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
		                        aActivity.startActivity(chooserIntent);
		                    } 
		                }
	                } catch (Exception e) {
	                }
	            }

	        };

	        t.start();
		}
	
	/**
	 * Works like showMessage, except that when closeactivity is true Ok also opens a store page
	 * before finishing. In that case activity must be an Activity, or the cast throws.
	 */
	public static void showUpdateMessage(String aTitle, String aMessage, final Context activity, final boolean closeactivity, int aBackground, int aIcon){




		AlertDialog.Builder msg = new AlertDialog.Builder(
				activity);

		msg.setView(UtilityFunctions.getMessageView(aTitle, aMessage, activity, aBackground, aIcon));

		// Back cannot dismiss the dialog, so Ok is the only way out and the closeactivity step
		// runs when it is pressed.
		msg.setCancelable(false);

		msg.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if (closeactivity){

					final Intent browse = new Intent("android.intent.action.VIEW",
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
					((Activity) activity).startActivity(browse);
					((Activity) activity).finish();
				}
			}
		});

		AlertDialog alert = msg.create();



		// show it
		alert.show();

	}


	/**
	 * With closeactivity true, pressing Ok also finishes the activity, so activity must then be an
	 * Activity.
	 */
	public static void showMessage(String aTitle, String aMessage, final Context activity, final boolean closeactivity, int aBackground, int aIcon){

		AlertDialog.Builder msg = new AlertDialog.Builder(
				activity);

		msg.setView(UtilityFunctions.getMessageView(aTitle, aMessage, activity, aBackground, aIcon));
		
		msg.setCancelable(false);

		msg.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if (closeactivity){
					((Activity) activity).finish();
				}
			}
		});

		AlertDialog alert = msg.create();



		// show it
		alert.show();

	}


	/**
	 * This dialog keeps the builder's default cancelable setting, so it can close without either
	 * listener running. A null listener just dismisses on that button.
	 */
	public static void Confirm(String aTitle, String aMessage, String PosButton, String NegButton, Context activity, DialogInterface.OnClickListener OkListener, DialogInterface.OnClickListener CancelListener, int background, int icon ){

		AlertDialog.Builder confirm = new AlertDialog.Builder(activity);
		confirm.setView(UtilityFunctions.getMessageView(aTitle, aMessage, activity, background, icon));
		confirm.setPositiveButton(PosButton,OkListener);
		confirm.setNegativeButton(NegButton, CancelListener);
		confirm.show();
	}

	/**
	 * Builds a vertical white container holding a title row (icon, then title) with the black
	 * message text below it.
	 */
	private static View getMessageView(String aTitle, String aMessage, Context activity, int aBackground, int aIcon){
		LinearLayout dialogContainer, titleContainer;
		// dynamic LinearLayout
		dialogContainer = new LinearLayout(activity);
		dialogContainer.setOrientation(LinearLayout.VERTICAL);
		dialogContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dialogContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 200));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Title dynamic Linear Layout
		titleContainer = new LinearLayout(activity);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		titleContainer.setGravity(Gravity.CENTER_VERTICAL);
		titleContainer.setPadding(5, 5, 5, 5);

		// Replaces the params set earlier with MATCH_PARENT width and WRAP_CONTENT height, so the
		// fixed 200 height no longer applies.
		dialogContainer.setLayoutParams(params);

		// Title TextView
		TextView title = new TextView(activity);
		title.setText(aTitle);
		title.setTextColor(Color.parseColor("#000000"));
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(5, 0, 0, 0);

		//Title Image
		ImageView icon = new ImageView(activity);
		// aIcon must be a valid drawable resource id, or getDrawable throws. The 60-pixel caps
		// together with adjustViewBounds keep the icon's aspect ratio.
		icon.setImageDrawable(activity.getResources().getDrawable(aIcon));
		icon.setMaxHeight(60);
		icon.setMaxWidth(60);
		icon.setAdjustViewBounds(true);
		icon.setPadding(0, 5, 0, 5);
		titleContainer.addView(icon);

		titleContainer.addView(title);

		TextView message = new TextView(activity);
		message.setText(aMessage);
		message.setPadding(10, 30, 10, 30);
		message.setTextColor(Color.parseColor("#000000"));
		message.setTextSize(16);

		dialogContainer.addView(titleContainer);
		dialogContainer.addView(message);

		return dialogContainer;
	}

	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" as local time in the fixed zone. While that zone is at UTC-3,
	 * 20:30 becomes 23:30 UTC. On failure it returns the current time from the initial new Date(),
	 * not null.
	 */
	public static Date ConvertToDate(String dateString)
	{
	   Date convertedDate = new Date();
	   // A new formatter is made on each call, so concurrent callers never share one.
	   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
	           Locale.getDefault());
	   
	   dateFormat.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
	   
	   try {

	        convertedDate = dateFormat.parse(dateString);
	    }  catch (android.net.ParseException e) {
	        e.printStackTrace();
	    } catch (java.text.ParseException e) {
			e.printStackTrace();
		}
	   
		return convertedDate;

	}
}
