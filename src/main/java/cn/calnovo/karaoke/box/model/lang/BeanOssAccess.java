package cn.calnovo.karaoke.box.model.lang;

/**
 * A temporary OSS upload credential and where to upload.
 */
public class BeanOssAccess {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;
    public String endpoint;
    public String bucketName;
}
