package me.torrenor.mobilecg.actions.interfaces;

/**
 * Des: host 切换接口类
 *
 */
public interface IHost {

    /**
     * swap ip address
     */
    public void switchHost();

    /**
     * @return host_url with http
     */
    public String getHostUrl();

    /**
     * save current available ip address
     */
    public void cacheHostIP();

    /**
     * @return is save current available ip address
     */
    public boolean cacheIpSuccess();

    public void changeToHttp();

    public String getUploadUrl(boolean isMainUploadServer);
}
