// Stand-in for the map SDK's location client: a device stand-in fed by system properties.
// pam.location = "lat,lng" (BD-09), pam.location.address = the full address ("中国安徽省合肥市...").
// Each start() or requestLocation() on a started client delivers one BDLocation to the registered
// listeners on the main looper: with pam.location a GPS fix (61, when the option opens GPS) or a
// network fix (161), the address only when the option asks for it; without pam.location no fix
// (TypeServerError, no coordinates). A client stopped before then delivers nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        String position = System.getProperty("pam.location", "").trim();
        if (position.isEmpty()) {
            location.locType = BDLocation.TypeServerError;
            return location;
        }
        String[] latLng = position.split(",");
        location.latitude = Double.parseDouble(latLng[0].trim());
        location.longitude = Double.parseDouble(latLng[1].trim());
        // The type here follows only openGps; the library reports how the fix was actually made.
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (option.isNeedAddress) {
            location.address = new Address(System.getProperty("pam.location.address"));
        }
        return location;
    }
}
