// Stand-in for the frame class of the native voice/video engine (me.torrenor.voip): one video
// frame with its pixel data and the facts the renderers read.
package me.torrenor.voip;

public class VoipImage {
    /** Frame pixels (YUV); an empty array means "no frame". */
    public byte[] data = new byte[0];
    public int width;
    public int height;
    /** Rotation code of the frame as captured. */
    public int rotation;
    public boolean isFrontCamera;
    public boolean isDarkness;
    /** Face thinning applied to the frame, 0 for none. */
    public float facelift;
    /** Member id of the sender in a group video call, 0 for the local user. */
    public int userId;

    public VoipImage() {
    }
}
