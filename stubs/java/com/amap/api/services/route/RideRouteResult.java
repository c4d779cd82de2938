// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: riding routes found.
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult {
    private final List<RidePath> paths;

    public RideRouteResult(List<RidePath> paths) { this.paths = paths; }

    public List<RidePath> getPaths() { return paths; }
}
