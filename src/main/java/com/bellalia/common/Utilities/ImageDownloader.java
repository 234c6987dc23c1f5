/*
 * Fetches a named PNG in the background, keeps it in the app's private files and shows it in an
 * ImageView. Callers set context and sImg, then call execute with the target view. doInBackground
 * reuses the file or downloads it, then decodes it, and onPostExecute hands the result to the
 * view. The file name is the lowercased sImg plus ".png", so different cases of the same name
 * share one file.
 */
package com.bellalia.common.Utilities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<ImageView, Void, Drawable> {
	
	/**
	 * Set from the first execute argument inside doInBackground and read in onPostExecute, so it
	 * is unknown until the task runs.
	 */
	private ImageView imgview;
	/**
	 * When null, doInBackground does nothing and returns null, so the view keeps its current
	 * image.
	 */
	public String sImg;
	/**
	 * Must be set before execute or checkFile, since both dereference it.
	 */
	public Activity context;
	public String urlImages;
	
		@Override
		protected Drawable doInBackground(
				ImageView... params) {
			
			// execute needs at least one view; any further views are ignored.
			this.imgview = params[0];
			Drawable d = null;
			
			if (sImg!=null){	
			
			DisplayMetrics metrics = context
					.getResources().getDisplayMetrics();
			int densityDpi = metrics.densityDpi;
			
			String imgFile = sImg.toLowerCase() + ".png";
			
			// An existing file is never downloaded again; a failed download leaves none.
			if (!this.checkFile(imgFile)){
			InputStream is = null;
			FileOutputStream myOutput = null;
			try {
				// The server folder follows screen density. For example, 320 dpi maps to
				// "drawable-xhdpi".
				is = downloadUrl("http://images.example/Torneos/Images/" + UtilityFunctions.DensityToFolder(densityDpi) + "/" + imgFile);
				
				myOutput = context.openFileOutput(
						imgFile, context.MODE_PRIVATE);

				byte buffer[] = new byte[1024];
				// Lectura del fichero de salida pasandolo al destino
				int length;
				// Copies in 1024-byte chunks until read returns -1 or 0.
				while ((length = is.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);

				}
				// Cerrar los ficheros
				myOutput.flush();
				myOutput.close();
				is.close();
			} catch (Exception e) {

				e.printStackTrace();
				// Closes what is open and removes the partial file, so the next request
				// downloads it again.
				try {
					if (myOutput != null) myOutput.close();
					if (is != null) is.close();
				} catch (Exception ce) {
				}
				context.deleteFile(imgFile);
			}
			}
			
			// If the download failed and the partial file was deleted, this yields null and the
			// view is left unchanged.
			d = Drawable.createFromPath(context.getFilesDir() + "/" + imgFile);

		}
      return d;
		}
		
		private InputStream downloadUrl(String urlString) throws Exception {
	    	
	        URL url = new URL(urlString);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        // Exceeding the 10 s read or 15 s connect limit throws, which sends control to the
	        // cleanup path.
	        conn.setReadTimeout(10000 /* milliseconds */);
	        conn.setConnectTimeout(15000 /* milliseconds */);
	        conn.setRequestMethod("GET");
	        conn.setDoInput(true);
	        conn.connect();
	        InputStream is = conn.getInputStream();
	        return is;
	    }		

	@Override
		protected void onPostExecute(Drawable result) {
		
		try {
			// A null drawable or a missing view leaves the image as it was.
			if (result != null && this.imgview != null) {

				context.runOnUiThread(new Runnable() {
					public void run() {
						imgview.setImageDrawable(result);
					}
				});

			}
		} catch (Exception e){
			
		}
			
			super.onPostExecute(result);

		}
		
		public boolean checkFile(String img) {

			// Tests existence only, so an empty file still counts as cached.
			File file = new File(this.context.getFilesDir(), img);
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		}


	
}
