/*
 * Appends a byte array to a named file in the external storage root. It writes only while external
 * storage is mounted and logs any failure instead of throwing.
 */
package cn.v5.hwcodec;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class HWFileWriter {
	public void append(String fileName, byte[] buf) {	   
	    File sdCardDir = Environment.getExternalStorageDirectory();
	    File sdFile = new File(sdCardDir, fileName);
	    if (android.os.Environment.getExternalStorageState()    
	            .equals(android.os.Environment.MEDIA_MOUNTED)) {
	        try {  
	  	       FileOutputStream bw = new FileOutputStream(sdFile, true); 
	           try {
	               bw.write(buf);
	           } finally {
	               bw.close();
	           }
	        } catch (Exception e) {
                Log.e("file writer", e.getMessage());
            }
	    }
	}
}
