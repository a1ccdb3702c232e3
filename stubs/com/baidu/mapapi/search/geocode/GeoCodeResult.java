// Stand-in for the map SDK's geocoding (address to point) result; the app starts no such search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
