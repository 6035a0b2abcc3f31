// Stand-in for the Sina Weibo SDK's WeiboMessage: the content of one share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
