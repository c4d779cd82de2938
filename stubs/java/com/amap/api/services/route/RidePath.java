// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: a riding route as steps.
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private final List<RideStep> steps;

    public RidePath(List<RideStep> steps) { this.steps = steps; }

    public List<RideStep> getSteps() { return steps; }

    public float getDistance() {
        float d = 0;
        for (RideStep s : steps) d += s.getDistance();
        return d;
    }
}
