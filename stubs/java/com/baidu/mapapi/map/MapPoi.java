package com.baidu.mapapi.map;

// Stand-in for the Baidu map SDK's MapPoi (a tapped map label); the stand-in map has none.
public final class MapPoi {
}
