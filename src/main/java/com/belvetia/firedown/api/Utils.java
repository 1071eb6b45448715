package com.belvetia.firedown.api;

import android.content.Context;

import com.belvetia.firedown.App;

public class Utils {

    static {
        try{
            System.loadLibrary("mutils");
        } catch (UnsatisfiedLinkError e) {
            // native calls fail later if the library could not be loaded
        }
    }

    /**
     * Needs the native library from the static block; if it failed to load, this throws
     * UnsatisfiedLinkError.
     */
    final public byte[] authenticate(String payload){
        return authFromJNI(App.instance, App.getPngHash(), payload);
    }


    private native byte[] authFromJNI(Context context,
                                      String pngHash, String payload);

}
