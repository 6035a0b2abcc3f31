package me.torrenor.mobilecg.actions;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.net.HttpsClient;
import me.torrenor.mobilecg.util.HexUtil;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.ZipUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@EBean
public class BaseActions {
    @Bean(ZipUtils.class)
    protected ZipUtils zipUtils;

    @Bean(FileHandler.class)
    protected IFileHandler filehandler;

    protected void downloadAndUnzipFile(String target, String url, String hashCode) throws Exception {
        HttpClient httpClient = HttpsClient.getNewHttpClient();

        if (httpClient == null) {
            return;
        }

        HttpGet httpGet = new HttpGet(url);

        HttpResponse httpResponse = httpClient.execute(httpGet);

        HttpEntity httpEntity = httpResponse.getEntity();

        InputStream is = httpEntity.getContent();

        Header[] contentLen = httpResponse.getHeaders("Content-Length");

        long len = 0;

        if (contentLen != null && contentLen.length > 0) {
            Header header = contentLen[0];
            Utils.debugFormat("cgtest header name: %s value: %s ", header.getName(), header.getValue());

            try {
                len = Long.parseLong(header.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        FileInputStream fis = null;
        File zipFile = null;
        FileOutputStream out = null;
        DigestInputStream in = null;

        try {
            zipFile = new File(new File(filehandler.getFileDirByType(IFileHandler.DataDir.DOWNLOAD)), Utils.getUUID() + ".tmp");
            out = new FileOutputStream(zipFile);

            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new DigestInputStream(is, md);
            copyStream(in, out);

            if (hashCode != null) {
                checkHashCode(in, hashCode);
            } else {
                if (len > 0) {
                    Utils.debugFormat("cgtest zip file length: %d", zipFile.length());

                    if (len != zipFile.length()) {
                        throw new Exception("downloaded file size doesn't match the content length in header");
                    }
                }
            }

            fis = new FileInputStream(zipFile);
            zipUtils.unzipFileCache(fis, target);
        } finally {
            if (fis != null) {
                fis.close();
            }

            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }

            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }

            is.close();
        }
    }

    private void checkHashCode(DigestInputStream dis, String hashCode) throws Exception {
        MessageDigest md = dis.getMessageDigest();
        byte[] mdBytes = md.digest();
        String md5Msg = HexUtil.byteArrayToHexString(mdBytes);

        if (md5Msg != null) {
            md5Msg = md5Msg.toLowerCase();
        }

        if (hashCode != null) {
            hashCode = hashCode.toLowerCase();
        }

        Utils.debugFormat("checkHashCode - generated: %s orig: %s", md5Msg, hashCode);

        boolean hashOk = TextUtils.equals(md5Msg, hashCode);

        if (!hashOk) {
            throw new Exception("file hashcode is wrong");
        }
    }

    private void copyStream(InputStream inputStream,
                            OutputStream outputStream) throws IOException {
        int BUFFER_SIZE = 1024 * 8;

        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            int bytesRead = inputStream.read(buffer);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
            }
        } catch (Exception e) {
            // nothing need to do here
        }
    }
}
