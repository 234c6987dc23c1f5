package com.bellalia.common.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a text file with an HTTP GET. Its lines come back joined with "\n". Any failure,
 * including an error status, throws.
 */
public class DownloadDataHelper {

	public StringBuilder downloadData(String urlString) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Same timeouts as ImageDownloader: 15 s to connect and 10 s between reads.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();
		StringBuilder data = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (data.length() > 0) {
					data.append("\n");
				}
				data.append(line);
			}
		} finally {
			reader.close();
		}
		return data;
	}
}
