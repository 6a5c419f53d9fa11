package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in helper of the Baidu search stand-ins (not an SDK class): the place list read from
// places.txt (name|province|city|lat|lng, bd09ll) and delivery of results on the main thread.
public final class PlaceList {
	public static final class Place {
		public final String name;
		public final String province;
		public final String city;
		public final LatLng location;

		Place(String name, String province, String city, LatLng location) {
			this.name = name;
			this.province = province;
			this.city = city;
			this.location = location;
		}

		// True when no city is given or the names agree ("北京" matches "北京市").
		public boolean inCity(String cityName) {
			if (cityName == null || cityName.trim().length() == 0) {
				return true;
			}
			String c = cityName.trim();
			return city.startsWith(c) || c.startsWith(city);
		}
	}

	private static List<Place> sPlaces;

	public static synchronized List<Place> all() {
		if (sPlaces == null) {
			List<Place> places = new ArrayList<Place>();
			try {
				InputStream in = PlaceList.class.getClassLoader().getResourceAsStream("places.txt");
				if (in != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String line;
					while ((line = reader.readLine()) != null) {
						String[] f = line.trim().split("\\|");
						if (f.length == 5) {
							places.add(new Place(f[0], f[1], f[2],
									new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
						}
					}
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sPlaces = Collections.unmodifiableList(places);
		}
		return sPlaces;
	}

	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
