/*
 * Empty PlayerObserver that onError installs on the media session controller.
 */
package com.velreren.video.iv.home.audio.service

import player2.PlayerController

class ErrorRecovery internal constructor() : PlayerController.PlayerObserver
