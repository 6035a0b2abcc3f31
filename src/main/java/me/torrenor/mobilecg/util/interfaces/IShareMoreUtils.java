/*
 * One share operation driven by a ShareMoreData.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.model.ShareMoreData;

public interface IShareMoreUtils {

	void share(ShareMoreData shareMoreData);

}
