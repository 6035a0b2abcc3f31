package me.torrenor.mobilecg.handler.interfaces;

import java.io.IOException;

import me.torrenor.voip.VoipImage;

/**
 * Stores video frames in files and renders them as pictures.
 */
public interface IVoipImageHandler {

    void writeToFile(String filePath, VoipImage image);

    /**
     * Null when the file can't be read.
     */
    VoipImage readFromFile(String filePath);

    /**
     * Writes the frame as a picture to filePath.
     */
    void convertToImage(String filePath, VoipImage image) throws IOException;
}
