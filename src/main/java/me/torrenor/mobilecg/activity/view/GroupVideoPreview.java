/*
 * Records joining call members and lays out their video tiles for a preview built on
 * BaseGroupVideoPreview, using its members list, surface sizes, padding and invalidate flag.
 * memberJoin adds each id once, with the local user first, and sets invalidate. getVideoRects
 * returns one rectangle per member for up to six members, picking a layout by count. Every layout
 * uses padding as both margin and gap, with surfaceWidth across and surfaceVideoHeight down.
 * showPreview also sets the local video size after the base setup.
 */
package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.EBean;

@EBean
public class GroupVideoPreview extends BaseGroupVideoPreview {

    @Override
    public boolean memberJoin(int id, boolean isSelf, String inUseCostume,
                              boolean isSingle, String userId) {

        // The members list is locked for the whole check-and-add. A known id returns false with no
        // change; a new one returns true and sets invalidate.
        synchronized (members) {
            Utils.debugFormat("GroupVideoPreview memberJoin id : %d,costumeName : %s", id, inUseCostume);
            if (isSelf) {
                // The local member's id is recorded even when that member is already present.
                myInnnerId = id;
            }
            MemberInfo info = getMemberInfo(id);
            if (info == null) {
                if (isSelf) {
                    // The local member goes to index 0, so it takes the first rectangle in every
                    // layout.
                    members.add(0, new MemberInfo(id, isSelf, inUseCostume, isSingle, userId));
                } else {
                    members.add(new MemberInfo(id, isSelf, inUseCostume, isSingle, userId));
                }
                Utils.debugFormat("GroupVideoPreview memberSize %d", members.size());
                invalidate = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public Rect[] getVideoRects(MemberInfo[] members) {

        int length = members.length;

        Rect[] result = null;

        // Counts 1 to 6 each get their own layout; 0 gets an empty array via getVideoRects6, and
        // more than 6 members still get only the six rectangles of the 2x3 grid.
        switch (length) {
            case 0:
                result = getVideoRects6(length);
                break;
            case 1:
                result = getVideoRects1();
                break;
            case 2:
                result = getVideoRects2();
                break;
            case 3:
                result = getVideoRects3(length);
                break;
            case 4:
                result = getVideoRects4(length);
                break;
            case 5:
                result = getVideoRects5(length);
                break;
            case 6:
                result = getVideoRects6(length);
                break;
            default:
                result = getVideoRects6(length);
                break;
        }

        return result;
    }

    /**
     * Two tiles side by side with three gaps across: with surfaceWidth 700 and padding 10 each is
     * (700 - 30) / 2 = 335 wide, and full height minus top and bottom padding.
     */
    private Rect[] getVideoRects2() {
        Rect[] result;
        int width = (surfaceWidth - 3 * padding) / 2;
        int height = (surfaceVideoHeight - 2 * padding);

        result = new Rect[]{new Rect(padding, padding, padding + width,
                padding + height),
                new Rect(2 * padding + width, padding, surfaceWidth
                        - padding, padding + height)};
        return result;
    }

    /**
     * Three tiles on top and two centred below. The bottom pair sits either side of the centre
     * line with one padding between: for surfaceWidth 700, padding 10 and width 220 they span 125
     * to 345 and 355 to 575.
     */
    private Rect[] getVideoRects5(int length) {
        Rect[] result;

        int width = (surfaceWidth - 4 * padding) / 3;

        int height = (surfaceVideoHeight - 3 * padding) / 2;

        result = new Rect[]{
                new Rect(padding, padding, padding + width,
                        padding + height),
                new Rect(2 * padding + width, padding, 2 * padding
                        + 2 * width, padding + height),
                new Rect(3 * padding + 2 * width, padding, surfaceWidth
                        - padding, padding + height),
                new Rect(surfaceWidth / 2 - padding / 2 - width, 2
                        * padding + height, surfaceWidth / 2 - padding / 2,
                        surfaceVideoHeight - padding),
                new Rect(surfaceWidth / 2 + padding / 2, 2
                        * padding + height, surfaceWidth / 2 + padding / 2
                        + width, surfaceVideoHeight - padding)};
        return result;
    }

    /**
     * Three square tiles on top, each side equal to the column width. A fourth is centred below,
     * and its bottom reaches surfaceVideoHeight - padding, so its height follows the surface
     * rather than the width.
     */
    private Rect[] getVideoRects4(int length) {
        Rect[] result;

        int width = (surfaceWidth - 4 * padding) / 3;

        int height = width;
        result = new Rect[]{
                new Rect(padding, padding, padding + width,
                        padding + height),
                new Rect(2 * padding + width, padding, 2 * padding
                        + 2 * width, padding + height),
                new Rect(3 * padding + 2 * width, padding, surfaceWidth
                        - padding, padding + height),
                new Rect(surfaceWidth / 2 - width / 2, 2 * padding
                        + height, surfaceWidth / 2 + width / 2,
                        surfaceVideoHeight - padding)};
        return result;
    }

    /**
     * One square tile whose side is the video height minus both paddings, centred horizontally.
     */
    private Rect[] getVideoRects1() {
        Rect[] result;
        int height = (surfaceVideoHeight - 2 * padding);

        int width = height;
        result = new Rect[]{new Rect((surfaceWidth - width) / 2,
                padding, (surfaceWidth - width) / 2 + width, padding
                + height)};
        return result;
    }

    /**
     * One row of three tiles centred vertically. The height is width / 3 * 4 in integer math, so
     * the division truncates first: width 220 gives 73 * 4 = 292.
     */
    private Rect[] getVideoRects3(int length) {
        Rect[] result;

        int width = (surfaceWidth - 4 * padding) / 3;
        //group rect
        int heightForThree = width / 3 * 4;
        int top = (surfaceVideoHeight - heightForThree) / 2;
        result = new Rect[]{
                new Rect(padding, top, padding + width, top + heightForThree),
                new Rect(padding * 2 + width, top, padding * 2 + width * 2, top + heightForThree),
                new Rect(surfaceWidth - padding - width, top, surfaceWidth - padding, top + heightForThree)};
        return result;
    }

    /**
     * Two rows of three. The right column ends at surfaceWidth - padding rather than a computed
     * width, so it takes the rounding remainder: with surfaceWidth 701 and padding 10 columns are
     * 220 wide, but the last spans 470 to 691, 221 pixels.
     */
    private Rect[] getVideoRects6(int length) {

        if (length == 0) {
            return new Rect[]{};
        }

        Rect[] result;

        int width = (surfaceWidth - 4 * padding) / 3;

        int height = (surfaceVideoHeight - 3 * padding) / 2;

        result = new Rect[]{
                new Rect(padding, padding, padding + width,
                        padding + height),
                new Rect(2 * padding + width, padding, 2 * padding
                        + 2 * width, padding + height),
                new Rect(3 * padding + 2 * width, padding, surfaceWidth
                        - padding, padding + height),
                new Rect(padding, 2 * padding + height, padding
                        + width, surfaceVideoHeight - padding),
                new Rect(2 * padding + width, 2 * padding + height, 2
                        * padding + 2 * width, surfaceVideoHeight - padding),
                new Rect(3 * padding + 2 * width, 2 * padding + height,
                        surfaceWidth - padding, surfaceVideoHeight - padding)};
        return result;
    }

    @Override
    public void costumeUpdateSuccess(String costumeName, boolean isSelf) {
        super.costumeUpdateSuccess(costumeName, isSelf);
    }

    @Override
    public void costumeUpdateFail(String costumeName) {
        super.costumeUpdateFail(costumeName);
    }

    @Override
    public void showPreview(ViewGroup secretIncludePreviewView,
                            GLBaseRenderer glBaseRenderer, GLSurfaceView surfaceView) {
        super.showPreview(secretIncludePreviewView, glBaseRenderer, surfaceView);
        // After the base preview is shown, the local video is set to the MEDIUM window size level.
        voipAndroidManager.setLocalVideo(VoipAndroid.WindowSizeLevel.MEDIUM);
    }

}
