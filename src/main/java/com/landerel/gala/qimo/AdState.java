package com.landerel.gala.qimo;

/**
 * The state of one ad slot in a cast callback, passed through to the TV as the phone side sent
 * it. The app reads none of its values.
 */
public class AdState {
}
