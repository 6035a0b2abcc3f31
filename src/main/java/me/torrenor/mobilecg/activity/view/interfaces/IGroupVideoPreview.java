/*
 * OpenGL group video preview that keeps members by id, renders frames and reports taps through its
 * nested listener; members join, update and leave one at a time or are replaced as a whole list.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import java.util.List;

import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.voip.VoipImage;

public interface IGroupVideoPreview extends IOpenGLView {
    /**
     * Differs from the top-level listener of the same name by passing a MemberInfo instead of an
     * actor flag and uid.
     */
    interface GroupVideoPreviewClickListener {
        void onPreviewClick(int index, MemberInfo memberInfo);
    }

    public void setGroupVideoPreviewClickListener(GroupVideoPreviewClickListener listener);

    public void render(VoipImage img, boolean allowMultiTouch);

    public MemberInfo getMemberInfo(int memberId);

    public boolean allMembersLeave();

    public int getCurrentActorCount();

    public void groupCallFinish();

    public void refreshAllMembers(List<MemberInfo> members);

    public boolean memberJoin(int memberID, boolean cameraState, String headUrl, boolean isAnchor, String name);

    public void memberUpdate(int uid, boolean cameraState, String headUrl, boolean isAnchor);

    public void memberCameraStateChanged(int uid, boolean cameraState);

    public boolean memberLeave(int memberId);

    public void setPadding(int paddingLeft, int paddingTop);
}
