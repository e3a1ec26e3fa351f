package com.landerel.gala.qimo;

/**
 * The vip bonus part of a cast callback, passed through to the TV as the phone side sent it. The
 * app reads none of its values.
 */
public class VipBonus {
}
