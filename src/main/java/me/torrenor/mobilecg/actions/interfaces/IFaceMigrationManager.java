package me.torrenor.mobilecg.actions.interfaces;

public interface IFaceMigrationManager {

    boolean checkFaceDataExist(String faceDir);

    boolean checkFaceCollected(String faceId);

    boolean checkAllowAddFaceAlbum();

    boolean checkAllowAddFaceFavorite();

}
