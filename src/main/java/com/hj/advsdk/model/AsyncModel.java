/*
 * Fetches a JSON array over HTTP and turns each element into a TitleTO, ItemTO or AdvTO, chosen by
 * the last path segment of the address. The results go to the callback as one list. Everything
 * runs on the thread that calls startLoad, so callers such as TitileButtons start it on a
 * background thread and post the result back themselves. Any network error, parse error or unknown
 * path goes to onFailure; otherwise onSuccess receives the list.
 */
package com.hj.advsdk.model;

import android.content.Context;
import android.net.Uri;

import com.downjoy.android.base.data.AsyncCallback;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.to.TitleTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a JSON array from the ad server in the caller's thread and hands the list of the TO that
 * the path names (titles, items, advs) to the callback.
 */
public class AsyncModel<T> {
	private Uri mUri;
	private AsyncCallback<T> mCallback;

	public AsyncModel(Context context, Uri uri, AsyncCallback<T> callback) {
		mUri = uri;
		mCallback = callback;
	}

	@SuppressWarnings("unchecked")
	public void startLoad() {
		List<Object> list = new ArrayList<Object>();
		try {
			JSONArray arr = new JSONArray(read());
			// The query string is not part of the path, so for getItemListUri the last segment is
			// "items".
			String path = mUri.getLastPathSegment();
			// The path check runs once per element, so an empty array gives an empty list to
			// onSuccess whatever the path is.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				if ("titles".equals(path)) {
					list.add(TitleTO.parse(json));
				} else if ("items".equals(path)) {
					list.add(ItemTO.parse(json));
				} else if ("advs".equals(path)) {
					list.add(AdvTO.parse(json));
				} else {
					throw new IllegalArgumentException("unknown list " + path);
				}
			}
		} catch (Exception e) {
			mCallback.onFailure(e);
			return;
		}
		// The list is built as List<Object> and cast without a check, so T must be a List of the
		// type the path produces.
		mCallback.onSuccess((T) list);
	}

	private String read() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUri.toString())
				.openConnection();
		// Allows 10 seconds to connect and 10 seconds between reads; a stalled server ends up as
		// an exception in onFailure.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200, including redirects, becomes an exception that reaches
			// onFailure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is buffered before decoding, so multi-byte UTF-8 characters split
			// across 4096-byte reads still decode correctly.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
