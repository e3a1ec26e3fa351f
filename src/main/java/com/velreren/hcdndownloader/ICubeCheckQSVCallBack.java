/*
 * Declares no methods; CheckQSV passes implementations to its native registration call.
 */
package com.velreren.hcdndownloader;

public interface ICubeCheckQSVCallBack {
}
