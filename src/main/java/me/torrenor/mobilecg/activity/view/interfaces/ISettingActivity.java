/*
 * Declares no members; implementing it adds nothing but the type.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

public interface ISettingActivity {
}
