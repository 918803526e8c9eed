/*
 * Keeps one shared manager that encrypts and decrypts with two kinds of key: an RSA key pair kept
 * in the Android keystore under a fixed alias and created on first use, and an AES key that
 * HexUtil.str2Byte builds from PreferenceUtil.getDBKey and that is cached in memory. The AES
 * methods for strings, byte arrays and private files use the same layout: the IV produced by the
 * cipher comes first and the ciphertext follows, so each decrypt splits its input before calling
 * the cipher. Resource flags can make the string and data methods, or the file methods, pass data
 * through unchanged. QR strings are decrypted with a separate AES key taken from a string
 * resource.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import jp.co.quarenia.musenavi.R;

/**
 * AndroidKeyStoreを使って、暗号化,復号を行うクラス
 * encryptString/decryptString, encryptData/decryptData, encryptFile/decryptFileについては、
 * 端末内に保存した鍵を使ってAESで暗号化・復号する。
 */
public class AndroidKeyStoreManager {

    /**
     * Single instance handed out by getInstance and created on its first call.
     */
    private static AndroidKeyStoreManager sInstance;

    private static final String KEY_PROVIDER = "AndroidKeyStore";
    private static final String KEY_STORE_ALIAS = "musenavi_guide_alias";

    // 非対称鍵暗号
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String KEY_STORE_ALGORITHM = "RSA";

    /**
     * Loaded once in the constructor with no parameters, which opens the platform keystore.
     */
    private KeyStore mKeyStore;
    private Context mContext;

    /**
     * Raw AES key bytes, loaded lazily by updateKeyIfNull and dropped by clearKey so the next use
     * reloads them.
     */
    private byte[] key;

    private static final String CIPHER_AES_ALGORITHM = "AES/CBC/PKCS7Padding";

    /**
     * Keystore load failures are rethrown as unchecked exceptions, so getInstance fails instead of
     * returning a manager without a keystore.
     */
    private AndroidKeyStoreManager(Context context) {
        mContext = context;

        try {
            mKeyStore = KeyStore.getInstance(KEY_PROVIDER);
            mKeyStore.load(null);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("I/O Exception");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Security Exception");
        }
    }

    /**
     * Later calls keep the same keystore and cached key but swap in the given context, which all
     * resource lookups and file access then use.
     */
    public static AndroidKeyStoreManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidKeyStoreManager(context);
        } else {
            // コンテキストを更新
            sInstance.mContext = context;
        }
        return sInstance;
    }

    /**
     * @return 公開鍵
     */
    public PublicKey getPublicKey() {
        PublicKey publicKey;

        try {
            // When the alias is missing, the pair is generated and stored under that alias, so
            // later calls read it from the keystore.
            if (mKeyStore.containsAlias(KEY_STORE_ALIAS)) {
                // Android KeyStoreから公開鍵を生成
                Certificate certificate = mKeyStore.getCertificate(KEY_STORE_ALIAS);
                publicKey = certificate.getPublicKey();
            } else {
                KeyPair keyPair = createKeyPair();
                publicKey = keyPair.getPublic();
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable Public Key.");
        }

        return publicKey;
    }

    /**
     * @return 秘密鍵
     */
    public PrivateKey getPrivateKey() {
        PrivateKey privateKey;

        try {
            if (mKeyStore.containsAlias(KEY_STORE_ALIAS)) {
                // Android KeyStoreから秘密鍵を生成
                privateKey = (PrivateKey) mKeyStore.getKey(KEY_STORE_ALIAS, null);
            } else {
                KeyPair keyPair = createKeyPair();
                privateKey = keyPair.getPrivate();
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable Private Key.");
        }

        return privateKey;
    }

    /**
     * 鍵対の生成
     *
     * @return 鍵対
     */
    private KeyPair createKeyPair() {
        // Checked generation errors are printed and null is returned.
        KeyPair keyPair = null;

        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_STORE_ALGORITHM, KEY_PROVIDER);
            keyPairGenerator.initialize(createKeyPairGeneratorSpec());

            // 鍵対生成
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return keyPair;
    }

    /**
     * 有効期限付きの鍵対の生成
     *
     * @return KeyPairGeneratorSpec
     */
    private KeyPairGeneratorSpec createKeyPairGeneratorSpec() {
        // 有効期限の設定（現時刻〜100年後）
        Calendar start = Calendar.getInstance();
        // The certificate is valid from now for 100 years; its subject CN is the alias and its
        // serial number is fixed.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 100);

        return new KeyPairGeneratorSpec.Builder(mContext)
                .setAlias(KEY_STORE_ALIAS)
                // X.500 (Distinguished Name)
                .setSubject(new X500Principal(String.format("%s=%s", "CN", KEY_STORE_ALIAS)))
                .setSerialNumber(BigInteger.valueOf(100000))
                .setStartDate(start.getTime()) // 有効期限(開始日)
                .setEndDate(end.getTime()) // 有効期限(終了日)
                .build();
    }

    /**
     * 公開鍵で暗号化
     *
     * @param bytes 暗号化対象
     * @return 暗号済み
     */
    public byte[] encrypt(byte[] bytes) {
        byte[] encryptedBytes = null;

        try {
            // RSA with PKCS#1 padding limits input to the key size minus 11 bytes, e.g. 245 bytes
            // for a 2048-bit key; larger input fails in doFinal.
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            encryptedBytes = cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }

        return encryptedBytes;
    }

    /**
     * 秘密鍵で復号
     *
     * @param bytes 暗号化済み
     * @return 復号済み
     */
    public byte[] decrypt(byte[] bytes) {
        byte[] decryptedBytes = null;

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            decryptedBytes = cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }

        return decryptedBytes;
    }

    /**
     * AES鍵で文字列を暗号化する（IV + 暗号文をBase64で連結）
     */
    public String encryptString(String src) {
        // The output is the Base64 IV without line breaks followed by the Base64 ciphertext in
        // default mode; a 16-byte IV always encodes to 24 characters, which decryptString relies
        // on to split it off.
        if (!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            // AES暗号化フラグが無効の場合、暗号化処理は実行しない
            return src;
        }
        updateKeyIfNull();
        byte[] encryptedBytes = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Both this and decryptString use the platform default charset for text, so the pair
            // round-trips on the same device.
            encryptedBytes = cipher.doFinal(src.getBytes());
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }
    }

    /**
     * AES鍵で文字列を復号する（先頭24文字がBase64化したIV）
     */
    public String decryptString(String encryptedStr) {
        if (!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            // AES暗号化フラグが無効の場合、復号処理は実行しない
            return encryptedStr;
        }
        updateKeyIfNull();
        // Splits at 24 characters into the encoded 16-byte IV and the ciphertext; input shorter
        // than 24 characters throws.
        String ivStr = encryptedStr.substring(0, 24);
        String encryptedStrLast = encryptedStr.substring(24);
        byte[] encryptedBytes = Base64.decode(encryptedStrLast, Base64.DEFAULT);
        byte[] iv = Base64.decode(ivStr, Base64.NO_WRAP);
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(encryptedBytes));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }
    }

    /**
     * QRコード文字列を復号する（先頭16バイトがIV）
     */
    public String decryptQrString(String encryptedStr) {
        // Ignores the encryption flag and the cached key: the whole string is Base64-decoded, the
        // first 16 bytes become the IV and the rest the ciphertext. Cipher failures return an
        // empty string, and decoded input under 16 bytes makes arraycopy throw.
        byte[] all = Base64.decode(encryptedStr, Base64.DEFAULT);
        try {
            byte[] iv = new byte[16];
            System.arraycopy(all, 0, iv, 0, iv.length);
            IvParameterSpec ivp = new IvParameterSpec(iv);

            int reslen = all.length - iv.length;
            byte[] encBytes = new byte[reslen];
            System.arraycopy(all, iv.length, encBytes, 0, encBytes.length);

            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(
                    mContext.getResources().getString(R.string.qr_key), Base64.NO_WRAP),
                    "AES"), ivp);

            return new String(cipher.doFinal(encBytes));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * AES鍵でデータを暗号化する（先頭にIVを付与）
     */
    public byte[] encryptData(byte[] src) {
        // The result is 16 IV bytes plus ciphertext padded to a multiple of 16, e.g. 20 input
        // bytes give 16 + 32 = 48.
        if (!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            // AES暗号化フラグが無効の場合、暗号化処理は実行しない
            return src;
        }
        updateKeyIfNull();
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encBytes = cipher.doFinal(src);
            byte[] paramBytes = cipher.getIV();
            byte[] withIvBytes = new byte[encBytes.length + paramBytes.length];
            System.arraycopy(paramBytes, 0, withIvBytes, 0, paramBytes.length);
            System.arraycopy(encBytes, 0, withIvBytes, paramBytes.length, encBytes.length);
            return withIvBytes;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Encryption failed.");
        }
    }

    /**
     * AES鍵でデータを復号する（先頭16バイトがIV）
     */
    public byte[] decryptData(byte[] encryptedDataWithIv) {
        if (!mContext.getResources().getBoolean(R.bool.use_text_img_encryption)) {
            // AES暗号化フラグが無効の場合、復号処理は実行しない
            return encryptedDataWithIv;
        }
        // Splits the input the same way as decryptQrString, but uses the cached key and honours
        // the flag.
        updateKeyIfNull();
        try {
            byte[] iv = new byte[16];
            System.arraycopy(encryptedDataWithIv, 0, iv, 0, iv.length);
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            int reslen = encryptedDataWithIv.length - iv.length;
            byte[] encBytes = new byte[reslen];
            System.arraycopy(encryptedDataWithIv, iv.length, encBytes, 0, encBytes.length);
            return cipher.doFinal(encBytes);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("Decryption failed.");
        }
    }

    /**
     * Writes the IV straight to the file, then streams the plaintext through the cipher in
     * 256-byte chunks with the remainder last, e.g. 600 bytes go as 256, 256 and 88; closing the
     * cipher stream in finally writes the padded final block. Empty input still yields the IV and
     * one padding block. With the flag set, the bytes are written unchanged through FileUtil.
     */
    public void encryptFile(String fileName, byte[] src) throws Exception {
        // リソースの「file_encryption_disabled=true」で暗号化しないようにしている
        if (mContext.getResources().getBoolean(R.bool.file_encryption_disabled)) {
            FileUtil.write(mContext, fileName, src);
            return;
        }
        updateKeyIfNull();
        CipherOutputStream cipherOutputStream = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            FileOutputStream fileOutputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(cipher.getIV());
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);

            int s = 0;
            while (s < src.length) {
                byte[] buf;
                if ((s + 256) < src.length) {
                    buf = new byte[256];
                } else {
                    buf = new byte[src.length - s];
                }
                for (int i = 0; i < buf.length; i++) {
                    buf[i] = src[s];
                    s++;
                }
                cipherOutputStream.write(buf);
                cipherOutputStream.flush();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cipherOutputStream != null) {
                cipherOutputStream.close();
            }
        }
    }

    /**
     * Reads the 16-byte IV from the start of the file, then decrypts the rest through a
     * CipherInputStream in 1024-byte reads into memory. With the flag set, the file is read
     * unchanged, so the flag must match the one in force when the file was written.
     */
    public byte[] decryptFile(String fileName) throws Exception {
        // リソースの「file_encryption_disabled=true」で復号しないようにしている
        if (mContext.getResources().getBoolean(R.bool.file_encryption_disabled)) {
            return FileUtil.readAllBytes(mContext, fileName);
        }
        updateKeyIfNull();
        CipherInputStream cipherInputStream = null;
        byte[] dst;
        try {
            FileInputStream fileInputStream = mContext.openFileInput(fileName);
            Cipher cipher = Cipher.getInstance(CIPHER_AES_ALGORITHM);
            SecretKeySpec key2 = new SecretKeySpec(key, "AES");
            byte[] iv = new byte[16];
            fileInputStream.read(iv);
            cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(iv));
            cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int size = 0;
            while ((size = cipherInputStream.read(buf)) >= 0) {
                byteArrayOutputStream.write(buf, 0, size);
            }
            dst = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            if (cipherInputStream != null) {
                cipherInputStream.close();
            }
        }
        return dst;
    }

    /**
     * The next AES operation reloads the key from preferences.
     */
    public void clearKey() {
        this.key = null;
    }

    /**
     * Synchronized so that threads calling it at the same time do not both load the key.
     */
    private synchronized void updateKeyIfNull() {
        if (this.key == null) {
            key = HexUtil.str2Byte(PreferenceUtil.getDBKey(mContext));
        }
    }

}
