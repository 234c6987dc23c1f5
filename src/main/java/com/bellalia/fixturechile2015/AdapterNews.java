package com.bellalia.fixturechile2015;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.common.Utilities.UtilityFunctions;
import com.bellalia.rssservice_library.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * News list. An empty list still shows a single placeholder row.
 */
public class AdapterNews extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private ArrayList<?> data;
	/**
	 * Each adapter keeps its own, from the activity it was made for.
	 */
	private LayoutInflater inflater = null;
	public Resources res;
	News tempValues = null;
	int i = 0;

	/************* Constructor *****************/
	public AdapterNews(Activity a, ArrayList<?> d, Resources resLocal) {

		/********** Take passed values **********/
		activity = a;
		data = d;
		res = resLocal;

		/*********** Layout inflator to call external xml layout () **********************/
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/******** Size of the passed list; one placeholder row when empty ************/
	public int getCount() {

		// Returns 1 for an empty list so the placeholder row appears.
		if (data.size() <= 0) {
			return 1;
		} else {
				return data.size();
		}

	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public static class ViewHolder {

		public TextView fechaNews;
		public TextView tituloNews;
		public TextView descripcionNews;
		public TextView fuenteNews;
		public TextView linkNews;
		public ImageView leidaNews;
		public ImageView Share;

	}

	/****** Depends upon data size called for each row , Create each ListView row *****/
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;

		// The placeholder row has no holder tag, so it is not reused for a news row.
		if (convertView == null || convertView.getTag() == null) {

			/****** Inflate item_news.xml file for each row *******/
			vi = inflater.inflate(R.layout.item_news, null);

			/****** View Holder Object to contain item_news.xml file elements ******/

			holder = new ViewHolder();
			holder.fechaNews = (TextView) vi.findViewById(R.id.fechaNews);
			holder.tituloNews = (TextView) vi.findViewById(R.id.tituloNews);
			holder.descripcionNews = (TextView) vi
					.findViewById(R.id.descripcionNews);
			holder.fuenteNews = (TextView) vi.findViewById(R.id.fuenteNews);
			holder.linkNews = (TextView) vi.findViewById(R.id.linkNews);
			holder.leidaNews = (ImageView) vi.findViewById(R.id.leidaNews);
			holder.Share = (ImageView) vi.findViewById(R.id.shareIt);

			/************ Set holder with LayoutInflater ************/
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// An empty list inflates a fresh placeholder view without a holder tag instead of filling
		// the recycled row.
		if (data.size() <= 0) {

			vi = inflater.inflate(R.layout.item_news_vacio, null);

		} else {
			/***** Get each Model object from Arraylist ********/
			tempValues = null;
			// Every element of data must be a News, or this cast throws.
			tempValues = (News) data.get(position);

			/************ Set Model values in Holder elements ***********/
			try {
				// Shows day name, day/month and time in the default locale, for example "Thu 11/06
				// 20:30". Any failure, such as a null date, leaves the field blank.
				holder.fechaNews.setText(new SimpleDateFormat("EE",
						Locale.getDefault()).format(tempValues.getFechaHora())
						+ " "
						+ new SimpleDateFormat("dd/MM", Locale.getDefault()).format(tempValues.getFechaHora()) 
						+ " "
						+ new SimpleDateFormat("HH:mm", Locale.getDefault()).format(tempValues.getFechaHora()));
			} catch (Exception e){
				holder.fechaNews.setText("");
			}

			holder.tituloNews.setText(tempValues.getTitulo());
			holder.descripcionNews.setText(tempValues.getDescripcion());
			holder.fuenteNews.setText(tempValues.getFuente());
			holder.linkNews.setText(tempValues.getLink());

			// INVISIBLE hides the unread marker but keeps its space, so row layout does not shift.
			if (tempValues.getLeida()) {
				holder.leidaNews.setVisibility(View.INVISIBLE);
			} else {
				holder.leidaNews.setVisibility(View.VISIBLE);
			}
			
			// Replaced on every bind because rows are recycled; the listener snapshots whatever
			// this row shows when tapped.
			holder.Share.setOnClickListener(new OnShareClickListener(vi));

		}
		return vi;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Shares a picture of a whole news row along with its link.
	 */
	private class OnShareClickListener implements View.OnClickListener {
		private Uri path;
		private View mV;

		OnShareClickListener(View layout) {
			mV = layout;
		}

		@Override
		public void onClick(View v) {
			try {
				// Snapshot of the row, stored in the gallery so it can be shared
				Bitmap b = UtilityFunctions.loadBitmapFromView(mV);
				// Each share adds a new gallery image under a random UUID title.
				path = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), b,
						UUID.randomUUID().toString(), null));

				// The link comes from the row's visible text, so it is the link last bound to that
				// row.
				UtilityFunctions.share(path, activity, ((TextView) mV.findViewById(R.id.linkNews)).getText().toString(), activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.play_store_app));
			} catch (Exception e) {
				// Also when the media store stores nothing (insertImage gives null) or refuses.
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
			}
		}
	}

}
