/*
 * Wraps a private preference file named by the caller. It stores a token string under the key
 * "passwd" and can clear the whole file, committing each write synchronously.
 */
package me.torrenor.mobilecg.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {

	private SharedPreferences sp;
    /**
     * Created once in the constructor and reused by every write.
     */
    private SharedPreferences.Editor editor;
 
    public SharePreferenceUtil(Context context, String filename) {

        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = sp.edit();
       
    }
    /**
     * 存储华为 token
     * @param token
     */
    public void setHuaweiToken(String token) {
        editor.putString("passwd", token);
        editor.commit();
    }
    public String getHuaweiToken() {
        return sp.getString("passwd", "");
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }
	
}
