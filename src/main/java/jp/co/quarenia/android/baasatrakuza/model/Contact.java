package jp.co.quarenia.android.baasatrakuza.model;

/**
 * コンタクト (利用履歴) データ
 */
public class Contact {

    /** コンタクト方法区分コード */
    private String contact_method_class_cd;
    /** コンタクト区分コード */
    private String contact_class_cd;
    /** 備考 */
    private String remarks;

    /**
     * The holder keeps whatever it is given; setters accept null and store it as is, and the
     * getters return it unchanged.
     */
    public String getContactMethodClassCd() {
        return contact_method_class_cd;
    }

    public void setContactMethodClassCd(String contact_method_class_cd) {
        this.contact_method_class_cd = contact_method_class_cd;
    }

    public String getContactClassCd() {
        return contact_class_cd;
    }

    public void setContactClassCd(String contact_class_cd) {
        this.contact_class_cd = contact_class_cd;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
