/*
 * ORMLite entity for the facility_multi_lang table, holding one row for each pair of facility code
 * and language code. The facility columns it carries are inherited from FacilityBaseTable. The
 * data constructor fills those inherited fields through super(data), then takes the code from the
 * same record and the language code from the caller. getFacilityTable turns a row back into a
 * plain FacilityTable keyed by the same code, leaving out the generated id and the language code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/** 施設　国際化 */
@Data
@EqualsAndHashCode(callSuper=false)
@DatabaseTable(tableName = "facility_multi_lang")
public class FacilityMultiLangTable extends FacilityBaseTable {

    /** id */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /** 施設コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    /** 国際化コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public FacilityMultiLangTable() {}
    public FacilityMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        // code and multi_lang_code form one uniqueCombo, so a second row with, for example, the
        // same facility code and "en" is rejected by the table.
        code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /** 国際化複数データから施設データへ抽出 */
    public FacilityTable getFacilityTable() {

        // Built with the empty constructor, so a field not copied below keeps its default value.
        FacilityTable rtn = new FacilityTable();
        // code is the primary key of FacilityTable, so rows for different languages of one
        // facility all map to the same key there.
        rtn.setCode(code);
        // The fields from here to the end are inherited from FacilityBaseTable and are copied by
        // reference, one setter each.
        rtn.setName(this.name);
        rtn.setHeader_image(this.header_image);
        rtn.setImage(this.image);
        rtn.setDescription(this.description);
        rtn.setFacility_description_html(this.facility_description_html);
        rtn.setZip_code(this.zip_code);
        rtn.setAddress(this.address);
        rtn.setTel(this.tel);
        rtn.setTel_add_msg(this.tel_add_msg);
        rtn.setOpen_hours(this.open_hours);
        rtn.setOpen_hours_cls(this.open_hours_cls);
        rtn.setOpen_hours_txt(this.open_hours_txt);
        rtn.setClosed(this.closed);
        rtn.setAdmission_fee(this.admission_fee);
        rtn.setAdmission_fee_remarks(this.admission_fee_remarks);
        rtn.setOfficial_url(this.official_url);
        rtn.setSpot_id(this.spot_id);
        rtn.setFacility_voice_file(this.facility_voice_file);
        rtn.setFacility_voice_file_path(this.facility_voice_file_path);
        rtn.setFacility_voice_text(this.facility_voice_text);
        rtn.setCheck_in_beacon_type(this.check_in_beacon_type);
        rtn.setWork_beacon_type(this.work_beacon_type);
        rtn.setCheck_in_spots(this.check_in_spots);
        rtn.setVoice_protect_cancel_time(this.voice_protect_cancel_time);
        rtn.setBluetus_key(this.bluetus_key);
        rtn.setCheck_in_expiration_time(this.check_in_expiration_time);
        rtn.setQr_code_expiration_time(this.qr_code_expiration_time);
        rtn.setQr_code_release_expiration_time(this.qr_code_release_expiration_time);
        rtn.setQr_code_hearing_limit(this.qr_code_hearing_limit);
        rtn.setExhibit_list_type(this.exhibit_list_type);
        rtn.setTotal_file_size(this.total_file_size);
        rtn.setExhibit_img_zoom_flg(this.exhibit_img_zoom_flg);
        rtn.setHeader_image_url(this.header_image_url);
        rtn.setImage_url(this.image_url);
        rtn.setFacility_voice_file_url(this.facility_voice_file_url);
        rtn.setAudio_auto_play_flg(this.audio_auto_play_flg);
        rtn.setLang_dl_flg(this.lang_dl_flg);
        rtn.setTheme_dl_flg(this.theme_dl_flg);
        rtn.setContent_update_flg(this.content_update_flg);
        rtn.setContent_update_date_and_time(this.content_update_date_and_time);
        rtn.setAuto_transit_list_flg(this.auto_transit_list_flg);
        rtn.setPlay_history_del_flg(this.play_history_del_flg);
        rtn.setGps_enable_type(this.gps_enable_type);
        rtn.setExhibit_google_map_flg(this.exhibit_google_map_flg);
        rtn.setGoogle_map_scale(this.google_map_scale);
        rtn.setNot_play_marker_image(this.not_play_marker_image);
        rtn.setPlayed_marker_image(this.played_marker_image);
        rtn.setVoice_command_enable_flg(this.voice_command_enable_flg);
        rtn.setSelect_auto_play_exhibit_flg(this.select_auto_play_exhibit_flg);
        rtn.setDownload_thread_count(this.download_thread_count);
        rtn.setExhibit_list_audio_icon_display_flg(this.exhibit_list_audio_icon_display_flg);
        rtn.setExhibit_list_highlight_display_flg(this.exhibit_list_highlight_display_flg);
        rtn.setExhibit_list_exhibit_name_display_flg(this.exhibit_list_exhibit_name_display_flg);
        rtn.setExhibit_list_author_name_display_flg(this.exhibit_list_author_name_display_flg);

        // The result is a new object and is not saved; storing it is left to the caller.
        return rtn;
    }
}
