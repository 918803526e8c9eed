/*
 * Stores one language's copy of an exhibit as an ORMLite row. The content columns are inherited
 * from ExhibitBaseTable and filled by its constructor from an RKZObjectData. Rows are identified
 * by a database-generated id, while the pair of code and language code must be unique.
 * getExhibitTable rebuilds a plain ExhibitTable from the row, so a translated exhibit can be
 * handed to code that expects the single-language type.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@EqualsAndHashCode(callSuper = false)
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "exhibit_multi_lang")
public class ExhibitMultiLangTable extends ExhibitBaseTable {

	/**
	 * ORMLite assigns this on insert, so an object built by the constructor holds null here until
	 * it is created in the database.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;

	/**
	 * Unique only together with multi_lang_code. For example, code A may have one row for each
	 * language code, but a second row for A with the same language code breaks the unique pair.
	 */
	@DatabaseField(canBeNull = false,  uniqueCombo = true)
	protected String code;

	@DatabaseField(canBeNull = false,  uniqueCombo = true)
	protected String multi_lang_code;

	public ExhibitMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {

		super(data);

		this.code = data.getCode();
		this.multi_lang_code = multi_lang_code;

	}

	/**
	 * Builds the ExhibitTable one setter at a time from the inherited fields. id and
	 * multi_lang_code are not carried over, and any base field not copied here stays at its
	 * default in the returned object.
	 */
	public ExhibitTable getExhibitTable() {

		ExhibitTable exhibitTable = new ExhibitTable();
		exhibitTable.setCode(this.code);
		exhibitTable.setName(this.name);
		exhibitTable.setName_title(this.name_title);
		exhibitTable.setName_furi(this.name_furi);
		exhibitTable.setProduction_date(this.production_date);
		exhibitTable.setMate_tech(this.mate_tech);
		exhibitTable.setDescription(this.description);
		exhibitTable.setImage(this.image);
		exhibitTable.setImage2(this.image2);
		exhibitTable.setImage3(this.image3);
		exhibitTable.setImage4(this.image4);
		exhibitTable.setImage5(this.image5);
		exhibitTable.setImage6(this.image6);
		exhibitTable.setThumbnail_image(this.thumbnail_image);
		exhibitTable.setVoice_file(this.voice_file);
		exhibitTable.setVoice_file_path(this.voice_file_path);
		exhibitTable.setVoice_text(this.voice_text);
		exhibitTable.setHearing_limit(this.hearing_limit);
		exhibitTable.setAuthor_id(this.author_id);
		exhibitTable.setSpot_id(this.spot_id);
		exhibitTable.setMap_guide_flg(this.map_guide_flg);
		exhibitTable.setSort_no(this.sort_no);
		exhibitTable.setVoice_protect_cancel_spot_id(this.voice_protect_cancel_spot_id);
		exhibitTable.setExpiration_date_id(this.expiration_date_id);
		exhibitTable.setExhibit_num(this.exhibit_num);
		exhibitTable.setDescript_html(this.descript_html);
		exhibitTable.setVoice_playback_time(this.voice_playback_time);
		exhibitTable.setImage_url(this.image_url);
		exhibitTable.setImage2_url(this.image2_url);
		exhibitTable.setImage3_url(this.image3_url);
		exhibitTable.setImage4_url(this.image4_url);
		exhibitTable.setImage5_url(this.image5_url);
		exhibitTable.setImage6_url(this.image6_url);
		exhibitTable.setVoice_file_url(this.voice_file_url);
		exhibitTable.setThumbnail_image_url(this.thumbnail_image_url);
		exhibitTable.setTheater(this.theater);
		exhibitTable.setMovie_url(this.movie_url);
		exhibitTable.setMovie_type(this.movie_type);
		exhibitTable.setMovie_file(this.movie_file);
		exhibitTable.setMovie_file_url(this.movie_file_url);
		exhibitTable.setMovie_file_path(this.movie_file_path);
		exhibitTable.setMap_icon(this.map_icon);
		exhibitTable.setMap_icon_url(this.map_icon_url);
		exhibitTable.setAuto_play_file_type(this.auto_play_file_type);

		return exhibitTable;

	}

}
