/*
 * Empty subclass that inherits all behavior unchanged from UnityPlayerNativeActivity.
 */
package com.cyvirix.TrainRide3D;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
