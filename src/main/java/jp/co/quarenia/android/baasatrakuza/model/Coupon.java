package jp.co.quarenia.android.baasatrakuza.model;

/**
 * クーポン情報 (MyCoupon が照合するコードのみ)
 */
public class Coupon {

    /** クーポンコード */
    private String code;

    /**
     * Only a getter exists here, so code is null unless something else fills the field.
     */
    public String getCode() {
        return code;
    }
}
