package me.torrenor.mobilecg.model;

import me.torrenor.mobilecg.net.protocol.UploadFileResult;

/**
 * The file server's reply to an upload made through the IM engine's uploader, read from the
 * text the upload listener gets; it has the form of UploadFileResult.
 */
public class FileResult extends UploadFileResult {
}
