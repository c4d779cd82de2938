// Stand-in for the AMap search SDK (its served jar asks AMap's servers), computing from a local place list: a forward-geocode answer (forward geocoding is not asked for here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
