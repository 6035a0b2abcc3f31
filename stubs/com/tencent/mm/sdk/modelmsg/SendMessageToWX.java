// Stand-in for the WeChat SDK's SendMessageToWX: the request that shares a message to a chat
// (WXSceneSession) or to the moments timeline (WXSceneTimeline).
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
