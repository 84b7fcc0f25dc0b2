// Part of the Baidu search stand-in (a small working replacement of Baidu's search server, which can't be
// had): the one made-up city of stubs/transit.json, its stations and its bus and subway lines, and the
// searches PoiSearch, BusLineSearch, RoutePlanSearch and GeoCoder answer from it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TransitData {
	public static final String FILE = "stubs/transit.json";
	private static TransitData data;

	private String city;
	private Map<String, double[]> stations;
	private List<Line> lines;
	/** Each line one way and the other, as the search lists them; a route's uid is its index here. */
	private transient List<Line> routes;

	public static class Line {
		public String name;
		PoiInfo.POITYPE type;
		public List<String> stations;
	}

	/** One ride of a plan: on a line from one station to another, so many stops on. */
	public static class Ride {
		public final String line, from, to;
		public final int stops;

		Ride(String line, String from, String to, int stops) {
			this.line = line;
			this.from = from;
			this.to = to;
			this.stops = stops;
		}
	}

	public static synchronized TransitData get() {
		if (data == null) {
			try (Reader in = new InputStreamReader(new FileInputStream(FILE), StandardCharsets.UTF_8)) {
				data = new Gson().fromJson(in, TransitData.class);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			data.routes = new ArrayList<Line>();
			for (Line l : data.lines) {
				for (boolean back : new boolean[] { false, true }) {
					Line r = new Line();
					r.type = l.type;
					r.stations = new ArrayList<String>(l.stations);
					if (back) {
						Collections.reverse(r.stations);
					}
					r.name = l.name + "(" + r.stations.get(0) + "-" + r.stations.get(r.stations.size() - 1) + ")";
					data.routes.add(r);
				}
			}
		}
		return data;
	}

	private boolean inCity(String name) {
		return city.equals(name) || city.equals(name + "市");
	}

	/** The routes (each line both ways) and the stations of the city whose names hold the keyword. */
	public List<PoiInfo> search(String city, String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (inCity(city)) {
			for (int i = 0; i < routes.size(); i++) {
				if (routes.get(i).name.contains(keyword)) {
					found.add(poi(String.valueOf(i), routes.get(i).name, routes.get(i).type));
				}
			}
			for (String s : stations.keySet()) {
				if (s.contains(keyword)) {
					found.add(station(s));
				}
			}
		}
		return found;
	}

	/** The route with that uid, or null. */
	public Line route(String uid) {
		for (int i = 0; i < routes.size(); i++) {
			if (String.valueOf(i).equals(uid)) {
				return routes.get(i);
			}
		}
		return null;
	}

	/** The station nearest to the point, with the lines that stop there as its address. */
	public PoiInfo nearest(LatLng p) {
		String best = null;
		double min = Double.MAX_VALUE;
		for (Map.Entry<String, double[]> s : stations.entrySet()) {
			double d = Math.hypot(s.getValue()[0] - p.latitude, (s.getValue()[1] - p.longitude) * Math.cos(Math.toRadians(p.latitude)));
			if (d < min) {
				min = d;
				best = s.getKey();
			}
		}
		return station(best);
	}

	/**
	 * The plans with the fewest rides from a station the start names to one the end names (a station
	 * matches a place whose name holds its name or is part of it), fewest stops first; null when either
	 * place matches no station of the city.
	 */
	public List<List<Ride>> plans(String city, String from, String to) {
		List<String> starts = matching(city, from), ends = matching(city, to);
		if (starts.isEmpty() || ends.isEmpty()) {
			return null;
		}
		List<List<Ride>> found = new ArrayList<List<Ride>>();
		for (int rides = 0; found.isEmpty() && rides <= lines.size(); rides++) {
			for (String s : starts) {
				ride(s, ends, rides, new ArrayList<Ride>(), found);
			}
		}
		Collections.sort(found, new Comparator<List<Ride>>() {
			public int compare(List<Ride> a, List<Ride> b) {
				return stops(a) - stops(b);
			}
		});
		return found;
	}

	private List<String> matching(String city, String place) {
		List<String> found = new ArrayList<String>();
		if (inCity(city)) {
			for (String s : stations.keySet()) {
				if (place.contains(s) || s.contains(place)) {
					found.add(s);
				}
			}
		}
		return found;
	}

	/** Adds to found every way from the station to an end in so many rides, each on a line not yet taken. */
	private void ride(String at, List<String> ends, int rides, List<Ride> path, List<List<Ride>> found) {
		if (rides == 0) {
			if (ends.contains(at)) {
				found.add(new ArrayList<Ride>(path));
			}
			return;
		}
		for (Line l : lines) {
			int i = l.stations.indexOf(at);
			if (i < 0 || taken(path, l)) {
				continue;
			}
			for (int j = 0; j < l.stations.size(); j++) {
				if (j != i) {
					path.add(new Ride(l.name, at, l.stations.get(j), Math.abs(j - i)));
					ride(l.stations.get(j), ends, rides - 1, path, found);
					path.remove(path.size() - 1);
				}
			}
		}
	}

	private static boolean taken(List<Ride> path, Line l) {
		for (Ride r : path) {
			if (r.line.equals(l.name)) {
				return true;
			}
		}
		return false;
	}

	private static int stops(List<Ride> plan) {
		int n = 0;
		for (Ride r : plan) {
			n += r.stops;
		}
		return n;
	}

	private PoiInfo station(String name) {
		StringBuilder lineNames = new StringBuilder();
		PoiInfo.POITYPE type = PoiInfo.POITYPE.BUS_STATION;
		for (Line l : lines) {
			if (l.stations.contains(name)) {
				lineNames.append(lineNames.length() == 0 ? "" : ";").append(l.name);
				if (l.type == PoiInfo.POITYPE.SUBWAY_LINE) {
					type = PoiInfo.POITYPE.SUBWAY_STATION;
				}
			}
		}
		PoiInfo p = poi(name, name, type);
		p.address = lineNames.toString();
		p.location = new LatLng(stations.get(name)[0], stations.get(name)[1]);
		return p;
	}

	private static PoiInfo poi(String uid, String name, PoiInfo.POITYPE type) {
		PoiInfo p = new PoiInfo();
		p.uid = uid;
		p.name = name;
		p.type = type;
		return p;
	}
}
