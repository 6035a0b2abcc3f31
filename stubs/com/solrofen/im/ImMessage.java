// Part of the stand-in for the native IM engine and its server: one message as the server keeps
// it, with the server id that the receiver acknowledges.
package com.solrofen.im;

final class ImMessage {
    enum Kind { TEXT, IMAGE, CONTACT, FORWARD, AUDIO, VIDEO, SYSTEM }

    final long id;
    final Kind kind;
    final String from;
    /** The receiving user, or the group id for group messages. */
    final String to;
    /** Set for group messages. */
    final String group;
    final String text;
    final byte[] data;
    final String des;
    final String icoUrl;
    final String videoUrl;
    final String msgUuid;
    final long time;
    final int extraType;
    /** Receiver of this copy. */
    String receiver;
    int tries;
    long lastSent;

    ImMessage(long id, Kind kind, String from, String to, String group, String text, byte[] data,
              String des, String icoUrl, String videoUrl, String msgUuid, long time, int extraType) {
        this.id = id;
        this.kind = kind;
        this.from = from;
        this.to = to;
        this.group = group;
        this.text = text;
        this.data = data;
        this.des = des;
        this.icoUrl = icoUrl;
        this.videoUrl = videoUrl;
        this.msgUuid = msgUuid;
        this.time = time;
        this.extraType = extraType;
    }

    ImMessage copyFor(String receiver) {
        ImMessage m = new ImMessage(id, kind, from, to, group, text, data == null ? null : data.clone(),
                des, icoUrl, videoUrl, msgUuid, time, extraType);
        m.receiver = receiver;
        return m;
    }
}
