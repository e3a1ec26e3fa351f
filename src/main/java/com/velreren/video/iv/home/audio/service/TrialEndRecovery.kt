/*
 * Empty PlayerObserver that onTrialWatchingEnd installs on the media session controller.
 */
package com.velreren.video.iv.home.audio.service

import player2.PlayerController

class TrialEndRecovery internal constructor() : PlayerController.PlayerObserver
