/*
 * Builds the car model; getRealCar only logs mKey and returns a new XiaoPengAtmosModle for any
 * key.
 */
package com.galrivan.iv.ivcore.atmoslamp;

import android.util.Log;

public class CarFactory {

    public static String TAG = "CarFactory";


    public static AbsAtmosModle getRealCar(String mKey) {

        Log.i(TAG,"getReal car :"+ mKey);

        return new XiaoPengAtmosModle();
    }



}
