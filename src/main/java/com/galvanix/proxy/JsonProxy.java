/*
 * Converts between Java objects and JSON text with fastjson. toJson serializes an object, and
 * fromJson(String) prints its input to standard output and then parses it into the given class.
 * fromJson(InputStream) reads the whole stream as UTF-8 and hands the text to the string overload.
 * A read or parse failure on the stream path comes back as a RuntimeException that wraps the
 * cause.
 */
package com.galvanix.proxy;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class JsonProxy {

    /**
     * 转成json
     * 
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 转成bean
     * 
     * @param src
     * @param cls
     * @return
     */
    public static <T> T fromJson(String src, Class<T> cls) {
        System.out.println(src);
        return JSON.parseObject(src, cls);
    }

    /**
     * 转成bean
     * 
     * @param in
     * @param cls
     * @return
     */
    public static <T> T fromJson(InputStream in, Class<T> cls) {
        String resultString = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            // The stream is drained in 8 KB chunks; read returns -1 at end of stream, so the loop
            // stops there.
            byte[] data = new byte[8 * 1024];
            int len = in.read(data);
            while (len > 0) {
                bao.write(data, 0, len);
                len = in.read(data);
            }
            resultString = new String(bao.toByteArray(), "UTF-8");
            // The call goes through the string overload, so the text read from the stream is
            // printed before it is parsed.
            return fromJson(resultString, cls);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read or parse JSON from stream", e);
        } finally {
            // Runs on success and on failure alike and only empties the in-memory buffer; the
            // caller still owns the input stream.
            bao.reset();
        }
    }

    public static void main(String args[]) {
        String reString = "{children:[{name:\"evan\"},{name:\"nicole\"}]}";
        Person parson = JsonProxy.fromJson(reString, Person.class);
        System.out.println("result:" + parson.getChildren()[0].getName());
    }
}
