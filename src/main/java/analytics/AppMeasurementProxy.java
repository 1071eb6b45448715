/*
 * Forwards each measurement call to one shared g1_2 service by wrapping the arguments in a task
 * object and passing it to the service's b method. Calls that return nothing, such as logging
 * events, setting defaults and setting or removing conditional properties, end there. Calls that
 * return a value also put a fresh e0_2 receiver into the task, then read the result back through
 * that receiver's x or y with a per-call long argument. When that read yields null, they fall back
 * to a fixed default. The only state is the final service reference given to the constructor.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.y0_2;

import app.tasks.AppMeasurementApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AppMeasurementProxy implements AppMeasurementApi{

    @Override
    public final Map getUserProperties(String origin, String prefix, boolean includeInternal){
        g1_2 gmsv = this.measurementService;
        // getClass() is called only for its side effect: it throws NullPointerException here when
        // the service field is null, before any task is built; every method below repeats this
        // step.
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new x0_2(gmsv, origin, prefix, includeInternal, receiver));
        // The result is read through the same receiver the task was built with, passing 5000.
        Bundle bundle = receiver.x(5000L);
        // A null or empty bundle gives an immutable empty map rather than null, so callers can
        // always iterate the result.
        if(bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        HashMap hashMap = new HashMap(bundle.size());
        for(String key : bundle.keySet()){
            Object value = bundle.get(key);
            // Only Long, Double and String values are copied and any other value type is dropped,
            // so the map can hold fewer entries than the bundle.
            if(value instanceof Long || value instanceof Double || value instanceof String) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    @Override
    public final void deleteConditionalUserProperty(String name){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        // u0_2 gets 0 here and 1 in clearConditionalUserProperty; that int is the only difference
        // between the two calls.
        gmsv.b(new u0_2(gmsv, name, 0));
    }

    public AppMeasurementProxy(g1_2 service){
        this.measurementService = service;
    }

    @Override
    public final String getAppInstanceId(){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        // The last int of w0_2 selects the query, as this class uses it: 0 app id origin, 1
        // instance id, 2 event id, 3 GMP app id, 4 screen name. This read passes 50, while the
        // other string getters pass 500.
        gmsv.b(new w0_2(gmsv, receiver, 1));
        return receiver.y(50L);
    }

    @Override
    public final String getCurrentScreenName(){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new w0_2(gmsv, receiver, 4));
        return receiver.y(500L);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        gmsv.b(new s0_2(gmsv, origin, name, params, 0));
    }

    @Override
    public final void clearConditionalUserProperty(String name){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        gmsv.b(new u0_2(gmsv, name, 1));
    }

    @Override
    public final int getMaxUserProperties(String origin){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new y0_2(gmsv, origin, receiver));
        // The raw value and Integer.class go through e0_2.z, and a null result becomes the default
        // 25.
        Integer num = (Integer)e0_2.z(receiver.x(10000L), Integer.class);
        return num == null ? 25 : num.intValue();
    }

    @Override
    public final String getGmpAppId(){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new w0_2(gmsv, receiver, 3));
        return receiver.y(500L);
    }

    @Override
    public final void setDefaultEventParameters(Bundle params){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        gmsv.b(new r0_2(gmsv, params, 0));
    }

    @Override
    public final void setConditionalUserProperty(String origin, String name, Bundle params){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        gmsv.b(new a1_2(gmsv, origin, name, params));
    }

    @Override
    public final long generateEventId(){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new w0_2(gmsv, receiver, 2));
        Long l1 = (Long)e0_2.z(receiver.x(500L), Long.class);
        // With no id returned, a local id is built from a Random seeded with nanoTime XOR
        // currentTimeMillis, plus the service's d counter. That counter is incremented first, so
        // each fallback call changes d on the shared service.
        return (l1 == null) ? (
                new Random(System.nanoTime() ^ System.currentTimeMillis()
                ).nextLong() + ++gmsv.d
        ) : l1.longValue();
    }

    @Override
    public final String getAppIdOrigin(){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new w0_2(gmsv, receiver, 0));
        return receiver.y(500L);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String prefix){
        g1_2 gmsv = this.measurementService;
        gmsv.getClass();
        e0_2 receiver = new e0_2();
        gmsv.b(new s0_2(gmsv, origin, prefix, receiver, 1));
        List list = (List)e0_2.z(receiver.x(5000L), List.class);
        // A null result becomes an immutable empty list; a non-null list is returned as is.
        return (list == null) ? Collections.emptyList() : list;
    }

    /**
     * Set once by the constructor; every task in this class is built with this same instance.
     */
    public final g1_2 measurementService;

}
