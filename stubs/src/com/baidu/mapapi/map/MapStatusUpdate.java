// Stand-in for the Baidu map SDK (a renderer): a camera change, with no camera to move.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
