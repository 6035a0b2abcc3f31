/*
 * Binds CommonResult's type parameter to BeautySetup in a named, non-generic subclass with no
 * members of its own.
 */
package me.torrenor.mobilecg.net.client.me.torrenor.mobilecg.model;

import me.torrenor.mobilecg.model.BeautySetup;
import me.torrenor.mobilecg.model.CommonResult;

public class CommonResult_BeautySetup extends CommonResult<BeautySetup> {
}
