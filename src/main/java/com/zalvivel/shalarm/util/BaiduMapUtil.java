/*
 * Finds the device's last known position on a background thread, turns it into an address with the
 * platform Geocoder, and sends the result once through the Message the caller supplied. The
 * handler receives a Map with address, latitude and longitude. A value whose lookup step failed
 * stays an empty string: with no location all three are empty, and with coordinates but no
 * geocoder result only the address is empty.
 */
package com.zalvivel.shalarm.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位：取手机最近一次的位置及其地址，通过Message发回
 */
public class BaiduMapUtil {
    private final Context context;
    private final Message message;

    public BaiduMapUtil(Context context, Message message) {
        this.context = context;
        this.message = message;
    }

    /**
     * 在后台线程定位，obj为包含address、latitude、longitude的Map；定位失败时address为空
     */
    public void getAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                String address = "";
                String latitude = "";
                String longitude = "";
                Location location = lastKnownLocation();
                if (location != null) {
                    // String.valueOf on the double keeps its plain form, so a latitude of 23.0631
                    // becomes "23.0631".
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                    try {
                        // getFromLocation can block on network I/O, which is why the whole lookup
                        // runs on a separate thread; only the first match is requested.
                        List<Address> list = new Geocoder(context).getFromLocation(
                                location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            // getMaxAddressLineIndex is the last valid index, hence <=: one line
                            // gives 0 and a single pass, and no lines gives -1 and none. Lines are
                            // joined with no separator.
                            for (int i = 0; i <= list.get(0).getMaxAddressLineIndex(); i++) {
                                sb.append(list.get(0).getAddressLine(i));
                            }
                            address = sb.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                map.put("address", address);
                map.put("latitude", latitude);
                map.put("longitude", longitude);
                message.obj = map;
                // The Map reaches the Message's target Handler on that Handler's thread.
                message.sendToTarget();
            }
        }).start();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are checked, in the order returned, and the first one with a
            // fix wins; the age and accuracy of the fixes are not compared.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限，按定位失败处理
            e.printStackTrace();
        }
        return null;
    }
}
