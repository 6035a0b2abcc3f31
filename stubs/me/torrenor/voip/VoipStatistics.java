// Stand-in for the statistics of the native voice/video engine (me.torrenor.voip). This stand-in
// moves no media, so every figure stays 0; the video sizes are those of the running call.
package me.torrenor.voip;

public class VoipStatistics {
    public int rtt;
    public int audioTxBitrate;
    public int audioTxAverageEncodingTime;
    public int audioTxMaxEncodingTime;
    public int audioTxAveragePipelineTime;
    public int audioTxMaxPipelineTime;
    public int audioRxAverageDecodingTime;
    public int audioRxMaxDecodingTime;
    public int audioRxAveragePipelineTime;
    public int audioRxMaxPipelineTime;
    public int audioRxLostPackets;
    public int audioRxPacketLoss;
    public int videoTxWidth;
    public int videoTxHeight;
    public int videoTxBitrate;
    public int videoTxSentBitrate;
    public int videoTxTargetBitrate;
    public int videoTxFps;
    public int videoTxTotalIDR;
    public int videoTxAverageEncodingTime;
    public int videoTxMaxEncodingTime;
    public int videoTxAveragePipelineTime;
    public int videoTxMaxPipelineTime;
    public int videoRxWidth;
    public int videoRxHeight;
    public int videoRxBitrate;
    public int videoRxFps;
    public int videoTotalIDR;
    public int videoRxAverageDecodingTime;
    public int videoRxMaxDecodingTime;
    public int videoRxAveragePipelineTime;
    public int videoRxMaxPipelineTime;
    public int videoRxLostPackets;
    public int videoRxPacketLoss;
    public int videoRxLostUndiscardPackets;
    public int videoRxUndiscardPacketLoss;
}
