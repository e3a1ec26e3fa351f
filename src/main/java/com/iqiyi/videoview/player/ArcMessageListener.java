/*
 * Receives arc messages for the owning ArcVideoPlayerModel. Only onError does any work, logging
 * the code under the owner's TAG; onMessage, onAcceptEvent and onRejectEvent each throw
 * NullPointerException as soon as they are called.
 */
package com.iqiyi.videoview.player;

import app.arc.ArcMessage;

import player.callback.MessageCallback;

import app.arc2.ArcLog;

// 主端收到的消息回调; 消息内容在这里无法读取，除 onError 外均抛出空指针
class ArcMessageListener implements MessageCallback{
    private ArcVideoPlayerModel owner ;
    ArcMessageListener(ArcVideoPlayerModel model){
        this.owner = model ;
    }

    @Override
    public void onMessage(ArcMessage arcMessage, String s) {
        throw new NullPointerException();
    }

    @Override
    public void onAcceptEvent(ArcMessage arcMessage) {
        throw new NullPointerException();
    }

    @Override
    public void onError(int errorCode) {
        ArcLog.infoTagged(owner.TAG, "OnMessageListener onError " + errorCode);
    }

    @Override
    public void onRejectEvent(ArcMessage arcMessage, String s) {
        throw new NullPointerException();
    }


}
