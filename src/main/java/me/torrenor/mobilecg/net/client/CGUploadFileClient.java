package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.constant.HttpUrls;
import me.torrenor.mobilecg.net.protocol.BlockUploadResult;
import me.torrenor.mobilecg.net.protocol.UploadFileResult;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.util.MultiValueMap;

/**
 * Uploads files to the file server: whole (HttpUrls.URL_UPLOAD_FILE) or in blocks
 * (HttpUrls.URL_UPLOAD_BLOCK). The url argument is the upload server address.
 */
@Rest(converters = { CGByteArrayMessageConverter.class, CGFormHttpMessageConverter.class,
        CGHttpMessageConverter.class }, requestFactory = AppRequestFactory.class)
public interface CGUploadFileClient extends RestClientSupport, RestClientHeaders, RestClientErrorHandling {

    /**
     * uploadType is "avatar" or "default"; values holds the file part.
     */
    @Post("{url}/api/file/upload?uploadType={uploadType}")
    UploadFileResult uploadFile(String url, String uploadType, MultiValueMap<String, Object> values);

    /**
     * values holds upload_id (after the first block), number, chunks and the block as the file part.
     */
    @Post("{url}/api/file/multipart/upload")
    BlockUploadResult uploadBlockFile(String url, MultiValueMap<String, Object> values);

    /**
     * Uploads an avatar photo to the avatar photo server (a fixed address, not the url of the
     * other calls); the reply is returned as text.
     */
    @Post(HttpUrls.URL_UPLOOD_AVATAR_PHOTO)
    String uploadAvatarPhoto(MultiValueMap<String, Object> values);
}
