// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: a bus route answer (not asked for here).
package com.amap.api.services.route;

public class BusRouteResult {
}
