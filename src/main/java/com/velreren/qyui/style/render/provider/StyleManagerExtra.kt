package com.velreren.qyui.style.render.provider

/**
 * Extra settings a host may hand to a StyleProviderManager. The manager reads nothing from it
 * yet, and no host passes one.
 */
interface StyleManagerExtra
