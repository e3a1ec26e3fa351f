package com.landerel.cloudcast;

/**
 * 长连接收到消息后分发消息的接口
 */
public interface IMessageReceive
{
    /**
     * @param qimoMsg
     */
    public void onReceiveQimoMessage (String qimoMsg);
}
