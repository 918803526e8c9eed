/*
 * Holds one coupon that a user owns, and decodes a "contents.data" array of such entries. The
 * server keys map to fields under other names: "contact_no" to code, "article_cd" to coupon_cd and
 * "article_cd_name" to coupon_name. This class extends BaseData directly, so keys it does not read
 * are dropped rather than kept as attributes. The coupon detail is never filled from JSON; a
 * caller links it afterwards through setCoupon(List), which matches on coupon_cd.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data class
 */
public class MyCoupon extends BaseData {

    /** クーポンコード */
    private java.lang.String code;
    /** クーポン名 */
    private java.lang.String coupon_name;
    /** クーポン配付日 */
    private java.util.Calendar get_date;
    /** クーポン使用日 */
    private java.util.Calendar use_date;
    /** クーポン使用済フラグ */
    private java.lang.Boolean used_flg;
    /** ユーザID */
    private java.lang.String user_id;
    /** クーポンコード */
    private java.lang.String coupon_cd;
    /** クーポン数量 */
    private java.lang.Integer quantity;

    /** クーポン内容 */
    private Coupon coupon;

    public MyCoupon() {
        super();
    }

    /**
     * RKZResponseを自身のクラスに変換して返す。
     * @param response 通信結果のJSON
     * @return List<BaseData> 自身のクラスのインスタンスをJSONからデコードしたもの
     * @throws RKZResponseStatus JSONが正常でない場合の例外
     */
      @Override
      public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        //  RKZResponseを自身のクラスに変換して返す。
        try {

            //  Contentsの初期化
            // baseのレスポンスからコンテンツ部分を取得
            JSONObject json = new JSONObject(response);
            // Same envelope rules as the other models: no contents is error "5011", no data gives
            // an empty list.
            if (isNoData(json, "contents")) {
                throw new RKZResponseStatus("5011", "SDKエラー");
            }
            JSONObject contents = json.optJSONObject("contents");

            //  データが空の場合、空のリストを返却し処理終了
            if (isNoData(contents, "data"))
                return new ArrayList<>();
            //  データが空でない場合、データを解析する
            JSONArray jsonArray = contents.optJSONArray("data");

            //  返却クラスを初期化
            List<BaseData> result = new ArrayList<>();

            //  jsonArrayをloopさせる
            for (int i = 0; i < jsonArray.length(); ++i) {

                //  jsonArrayから要素を取得
                String data = jsonArray.optString(i);

                //  インスタンスを取得し、追加
                MyCoupon entity = this.getInstance(data);
                // Entries keep the order of the JSON array.
                result.add(entity);
            }

            //  返却
            return result;

        } catch (JSONException e) {
            // This also catches JSONException rethrown by getInstance and reports it as "5011".
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }


    /**
     * JSONデータを自身のクラスに変換して返す
     * @param data 自身クラスのJSON
     * @return MyCoupon 自身のクラスのインスタンスをデコードしたもの
     * @throws JSONException JSONが正常にパースできない場合の例外
     */
    private MyCoupon getInstance(String data) throws JSONException {

        // optString returns "" for a missing key, so absent string fields become empty strings
        // rather than null, and the date and number parsers receive "".
        try {
            //  自身のクラスを生成
            MyCoupon instance = new MyCoupon();

            //  jsonをインスタンスにセットする
            JSONObject json = new JSONObject(data);

            //  codeをセットする。
            instance.code = json.optString("contact_no");
            //  coupon_nameをセットする。
            instance.coupon_name = json.optString("article_cd_name");
            //  get_dateをセットする。
            instance.get_date = CalendarUtil.getCalendar(json.optString("get_date"));
            //  use_dateをセットする。
            instance.use_date = CalendarUtil.getCalendar(json.optString("use_date"));
            //  used_flgをセットする。
            instance.used_flg = StringUtil.parseBoolean(json.optString("used_flg"));
            //  user_idをセットする。
            instance.user_id = json.optString("user_id");
            //  coupon_cdをセットする。
            instance.coupon_cd = json.optString("article_cd");
            //  quantityをセットする。
            instance.quantity = StringUtil.parseInteger(json.optString("quantity"));

            // The coupon field is left null here.
            return instance;

        } catch (JSONException e) {
            // Rethrown unchanged; getInstanceList wraps it into RKZResponseStatus.
            throw e;
        }
    }

    /**
     * クーポンコードの取得
     */
    public java.lang.String getCode() {
        return this.code;
    }

    /**
     * クーポン名の取得
     */
    public java.lang.String getCouponName() {
        return this.coupon_name;
    }

    /**
     * クーポン配付日の取得
     */
    public java.util.Calendar getGetDate() {
        return this.get_date;
    }

    /**
     * クーポン使用日の取得
     */
    public java.util.Calendar getUseDate() {
        return this.use_date;
    }

    /**
     * クーポン使用済フラグの取得
     */
    public java.lang.Boolean isUsedFlg() {
        // A Boolean wrapper, so callers must allow for null before unboxing.
        return this.used_flg;
    }

    /**
     * ユーザIDの取得
     */
    public java.lang.String getUserId() {
        return this.user_id;
    }

    /**
     * クーポンコードの取得
     */
    public java.lang.String getCouponCd() {
        return this.coupon_cd;
    }

    /**
     * クーポン数量の取得
     */
    public java.lang.Integer getQuantity() {
        return this.quantity;
    }

    /**
     * クーポンコードの設定
     */
    public void setCode(java.lang.String code) {
        this.code = code;
    }

    /**
     * クーポン名の設定
     */
    public void setCouponName(java.lang.String coupon_name) {
        this.coupon_name = coupon_name;
    }

    /**
     * クーポン配付日の設定
     */
    public void setGetDate(java.util.Calendar get_date) {
        this.get_date = get_date;
    }

    /**
     * クーポン使用日の設定
     */
    public void setUseDate(java.util.Calendar use_date) {
        this.use_date = use_date;
    }

    /**
     * クーポン使用済フラグの設定
     */
    public void setUsedFlg(java.lang.Boolean used_flg) {
        this.used_flg = used_flg;
    }

    /**
     * ユーザIDの設定
     */
    public void setUserId(java.lang.String user_id) {
        this.user_id = user_id;
    }

    /**
     * クーポンコードの設定
     */
    public void setCouponCd(java.lang.String coupon_cd) {
        this.coupon_cd = coupon_cd;
    }

    /**
     * クーポン数量の設定
     */
    public void setQuantity(java.lang.Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * クーポン内容の取得
     * @return Coupon
     */
    public Coupon getCoupon() {
        return this.coupon;
    }

    /**
     * クーポン内容の設定
     * @param coupon クーポンデータ
     */
    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * クーポン内容の設定
     * @param couponList クーポンデータのリスト
     */
    public void setCoupon(List<Coupon> couponList) {
        // Searches in list order: the first coupon whose code equals coupon_cd is linked and the
        // rest are skipped. With no match, the current coupon stays as it was.
        for (Coupon coupon : couponList) {
            // クーポン情報のコードと、ユーザ所持クーポンの該当項目が、同コードか比較
            if (coupon.getCode().equals(this.coupon_cd)) {
                // setter呼び出し
                this.setCoupon(coupon);
                return;
            }
        }
    }
}
