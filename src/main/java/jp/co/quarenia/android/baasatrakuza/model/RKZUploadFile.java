package jp.co.quarenia.android.baasatrakuza.model;

/**
 * アップロード (添付) ファイル
 */
public class RKZUploadFile {

    private final byte[] uploadFile;
    private final String fileName;
    private final String mimeType;

    /**
     * The byte array is kept as given, not copied. getUploadFile returns that same array.
     */
    public RKZUploadFile(byte[] uploadFile, String fileName, String mimeType) {
        this.uploadFile = uploadFile;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public byte[] getUploadFile() {
        return uploadFile;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }
}
