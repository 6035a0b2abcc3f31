/*
 * Holds recording settings parsed from a string map, together with the capture size chosen for the
 * camera. updateRecorderParams reads camera_position (front or back), capture_width,
 * capture_height and record_time in seconds, and keeps the current value for any entry that is
 * missing or not a number. HWMovieRecorder2 reads the requested size, then stores back whether the
 * camera supports it, a fix size, the camera position actually opened and a trans180 flag.
 */
package cn.v5.hwcodec;

import android.os.Build;

import java.util.Map;

public class HWMovieRecorderParams
{
    public static final int FRONT_CAMERA = 0;

    public static final int BACK_CAMERA = 1;

    /**
     * Defaults are the front camera, a 176x144 capture size and a 9 second recording.
     */
    private int cameraPosition = FRONT_CAMERA;

    private int captureWidth = 176;

    /**
     * Fix size used when the camera does not list the requested size; 0 means none has been chosen
     * yet.
     */
    private int captureFixWidth = 0;

    private int captureHeight = 144;

    private int captureFixHeight = 0;

    private boolean isSupportedSize = false;

    private int recordTime = 9;

    private int trans180Flag = 1;

    public HWMovieRecorderParams(Map<String, String> initParam)
    {
        if (initParam != null)
        {
            updateRecorderParams(initParam);
        }
    }

    public void updateRecorderParams(Map<String, String> initParam)
    {
        if (initParam != null)
        {
            // Values are parsed into locals and assigned together at the end. A bad number is
            // logged and leaves its field as it was, and an unknown camera_position value keeps
            // the old position.
            int cmPosition = cameraPosition;
            int wd = captureWidth;
            int hg = captureHeight;
            int rt_mils = recordTime;

            if (initParam.containsKey("camera_position"))
            {
                if (initParam.get("camera_position").equals("front"))
                {
                    cmPosition = FRONT_CAMERA;
                    // trans180Flag is set directly here, so the model override in setTrans180Flag
                    // does not apply on this path.
                    trans180Flag = 1;
                }
                else if (initParam.get("camera_position").equals("back"))
                {
                    cmPosition = BACK_CAMERA;
                    trans180Flag = 0;
                }
            }

            if (initParam.containsKey("capture_width"))
            {
                try
                {
                    wd = Integer.parseInt(initParam.get("capture_width"));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }

            if (initParam.containsKey("capture_height"))
            {
                try
                {
                    hg = Integer.parseInt(initParam.get("capture_height"));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }

            if (initParam.containsKey("record_time"))
            {
                try
                {
                    // The value is in seconds; HWMovieRecorder2 multiplies it by 1000.
                    rt_mils = Integer.parseInt(initParam.get("record_time"));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }

            cameraPosition = cmPosition;
            captureWidth = wd;
            captureHeight = hg;
            recordTime = rt_mils;

        }
    }


    public int getCameraPosition()
    {
        return cameraPosition;
    }

    public void setCameraPosition(int cameraPosition)
    {
        this.cameraPosition = cameraPosition;
    }

    public int getCaptureWidth()
    {
        return captureWidth;
    }

    public void setCaptureWidth(int captureWidth)
    {
        this.captureWidth = captureWidth;
    }

    public int getCaptureHeight()
    {
        return captureHeight;
    }

    public void setCaptureHeight(int captureHeight)
    {
        this.captureHeight = captureHeight;
    }

    public int getRecordTime()
    {
        return recordTime;
    }

    public void setRecordTime(int recordTime)
    {
        this.recordTime = recordTime;
    }

    public int getTrans180Flag()
    {
        return trans180Flag;
    }

    public void setTrans180Flag(int trans180Flag)
    {
        // Forces 0 on the two listed device models, whatever value is passed in.
        if( Build.MODEL.equals("V9180") || Build.MODEL.equals("Nexus 7")) {
            this.trans180Flag = 0;
        }
        else
        {
            this.trans180Flag = trans180Flag;
        }
    }

    public int getCaptureFixWidth()
    {
        return captureFixWidth;
    }

    public void setCaptureFixWidth(int captureFixWidth)
    {
        this.captureFixWidth = captureFixWidth;
    }

    public int getCaptureFixHeight()
    {
        return captureFixHeight;
    }

    public void setCaptureFixHeight(int captureFixHeight)
    {
        this.captureFixHeight = captureFixHeight;
    }

    public boolean isSupportedSize()
    {
        return isSupportedSize;
    }

    public void setSupportedSize(boolean isSupportedSize)
    {
        this.isSupportedSize = isSupportedSize;
    }
}
