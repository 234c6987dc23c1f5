/*
 * Fetches one RSS feed over HTTP, pull-parses it and stores each complete item whose link is not
 * yet in NEWS, using the owning RssService for every database query. The fields hold the item
 * being parsed and are filled as end tags arrive. When an item closes they are checked, saved and
 * reset. NewItems tells the service whether this fetch inserted anything. After parsing, whether
 * it ends normally or throws, the reader calls parseReady on the service.
 */
package com.bellalia.rssservice_library;

import android.database.Cursor;
import android.text.Html;
import android.text.format.Time;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssReader {

	private String title = "";
	private String link = "";
	private String description = "";
	private String date = "";
	private String categories = "";
	/**
	 * Epoch milliseconds of the item's pubDate. A value of 0 means no date was parsed.
	 */
	private Long fechahora = 0L;
	/**
	 * Cleared by fetchXML and set by each insert; RssService.parseReady reads it to decide on a
	 * notification.
	 */
	public boolean NewItems = false;

	public boolean parsingComplete = false;

	private String urlString = null;
	private XmlPullParserFactory xmlFactoryObject;

	private RssService service;
	public String site;
	/**
	 * A null or empty array accepts every item. Otherwise an item needs at least one matching
	 * category.
	 */
	private String[] feedcategories = null;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public RssReader(String url, RssService srvc, String site, String[] cat) {
		this.urlString = url;
		this.service = srvc;
		this.site = site;
		this.feedcategories = cat;
	}

	public void parseXMLAndStoreIt(XmlPullParser myParser) {
		try {

			String text = null;
			// True from the channel start tag until the first item start tag, so the channel's own
			// title, link and description are ignored; after that it stays false.
			boolean inchannel = false;
			boolean canprocess = false;
			int event = myParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for TEXT events, but name is only read in the tag cases.
				String name=myParser.getName();
	            switch (event){
	            case XmlPullParser.START_DOCUMENT:
	               break;
	            case XmlPullParser.START_TAG:
	    			 if (name.equalsIgnoreCase("channel")) {
	    				 inchannel = true;
	    			  } else if (name.equalsIgnoreCase("item")) {
	    				 inchannel = false;
	    			  }
	               break;

	            case XmlPullParser.TEXT:
	            	text = myParser.getText();
	               break;

	            case XmlPullParser.END_TAG:
	            	if (!inchannel) {
		            	if (name.equals("title")) {
		            		// Titles are stored upper-cased in the default locale.
		            		title = text.toUpperCase(Locale.getDefault()).trim();
		            	} else if (name.equals("link")) {
		            		link = text.replace("\n", "");
		            		link = link.replace("\r", "");
		            		link = link.trim();
		            	} else if (name.equals("description")) {
		            		// Html.fromHtml removes markup and decodes entities, leaving plain
		            		// text.
		            		description = Html.fromHtml(text).toString().trim();
		            	} else if (name.equals("pubDate")) {
		            		date = text;
		            		// Expects English day and month names. A date that does not match
		            		// leaves fechahora at 0, so the item gets the current time.
		            		SimpleDateFormat sdf = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		            		try {
		            			Date dateupd = sdf.parse(date);
		            			fechahora = dateupd.getTime();
		            		} catch (ParseException e) {
		            			e.printStackTrace();
		            		}
		            	} else if (name.equals("category")) {
		            		// Categories build up comma-terminated, for example "Sport,Local,".
		            		categories += Html.fromHtml(text).toString() + ",";
		            	} else if (name.indexOf("creator") > -1) {
		            		// Namespaces are not processed, so a prefixed tag such as dc:creator
		            		// keeps its prefix; indexOf matches it, and the author then counts as
		            		// a category.
		            		categories += Html.fromHtml(text).toString() + ",";
		            	} else if(name.equals("item")) {
		            		// Saving happens after the switch, once the item's closing tag has set
		            		// this flag.
		            		canprocess = true;
		            	}
		            } 
	               break;
	            }//end switch
				// At the end of an item it is saved only when title, link and description are all
				// non-empty. The fields are reset either way, so nothing carries over to the next
				// item.
				if (canprocess) {
					if ((!title.equals("")) && (!link.equals("")) && (!description.equals(""))) {
						if (ValidateCategories(categories))
							SaveRecordToDatabase();
					}
					title = "";
					link = "";
					description = "";
					date = "";
					fechahora = 0L;
					categories = "";
					canprocess = false;
				}
				event = myParser.next();
	         }// end while
			// Reached only if the whole document parses.
			parsingComplete = true;
			service.parseReady();
		} catch (Exception e) {
			// A document that stops parsing loses the items after the fault; those stored before
			// it still notify.
			e.printStackTrace();
			service.parseReady();
		}
	}

	/**
	 * Matches exactly and case-sensitively. For example, with filter {"Sport","Tech"},
	 * "News,Sport," splits to ["News","Sport"] because split drops the trailing empty string;
	 * "Sport" matches, so the result is true. An item with no categories fails any non-empty
	 * filter.
	 */
	private boolean ValidateCategories(String categories) {
		boolean res = true;
		if (feedcategories != null) {
			if (feedcategories.length > 0) {
				if (categories.length() > 0) {
					res = false;
					String[] cats = categories.split(","); 
					for (int i = 0; i < cats.length; i++) {
						if (Arrays.asList(feedcategories).contains(cats[i])) {
							res = true;
							break;
						}
					}
				} else {
					res = false;
				}
			}
		}
		return res;
	}

	private void SaveRecordToDatabase() {
		// Duplicates are found by link. Single quotes are doubled so the link stays a valid SQL
		// string literal.
		Cursor c = service.getData("SELECT * FROM NEWS WHERE (LINK = '" + link.replace("'", "''") + "')");  
        try  
        {  
			if (!c.moveToFirst())
			{
				Time now = new Time();
				now.setToNow();
				if (date == "") {
					date = now.format("dd-MM-yyyy hh:mm");
				}
				if (fechahora == 0) {
					fechahora = now.toMillis(true);
				}
				String qry;
				qry = "INSERT INTO NEWS (TITLE, LINK, DESCRIPTION, DATETIME, SITE, FECHAHORA, LEIDA)";
				// Quotes are removed entirely from title and description but doubled in link, date
				// and site. LEIDA starts at 0, meaning unread.
				qry += "VALUES ('"+ title.replaceAll("\"","").replaceAll("'","") +"','"+ link.replace("'", "''") +"','"+ description.replaceAll("\"","").replaceAll("'","") +"','"+ date.replace("'", "''") +"','"+ site.replace("'", "''") +"',"+ Long.toString(fechahora) +",0)";
				service.writeToDatabase(qry);
				NewItems = true;
			}
        } finally {  
            if (c != null) {  
                    c.close();  
            }
        }

	}

	/**
	 * Errors while connecting or reading are printed and swallowed; parseReady is only called if
	 * parsing is reached. Timeouts are 10 s for reading and 15 s for connecting.
	 */
	public void fetchXML() {
		NewItems = false;
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			InputStream stream = conn.getInputStream();

			xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlPullParser myparser = xmlFactoryObject.newPullParser();

			// Namespace processing is off, so prefixed element names reach the parser events
			// unchanged.
			myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser take the encoding from the XML declaration.
			myparser.setInput(stream, null);

			parseXMLAndStoreIt(myparser);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}    
}
