/*
 * Finds the stored voice command whose keywords all occur in a recognized phrase, caching the
 * command table in a static list loaded from VoiceCommandDAO on first use unless set beforehand.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;

import java.util.List;

import jp.co.quarenia.musenavi.dao.VoiceCommandDAO;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

public class VoiceCommandUtil {
    private static List<VoiceCommandTable> voiceCommandList;

    private VoiceCommandUtil() {
    }

    public static void setVoiceCommandList(final List<VoiceCommandTable> list) {
        voiceCommandList = list;
    }

    public static VoiceCommandTable getVoiceCommand(final Context context, final String voiceStr) {
        if (voiceCommandList == null) {
            voiceCommandList = VoiceCommandDAO.selectAll(context);
        }
        // The first matching entry in list order wins.
        for (VoiceCommandTable data : voiceCommandList) {
            if (checkWord(data, voiceStr)) {
                return data;
            }
        }
        return null;
    }

    private static boolean checkWord(final VoiceCommandTable data, final String voiceStr) {
        // Each comma-separated alternative matches when every space-separated word appears
        // somewhere in the lowercased input, in any order; for example "show map" matches "please
        // show the map".
        String[] commands = data.getVoice_command().toLowerCase().split(",", 0);
        String str = voiceStr.toLowerCase();
        for (String c : commands) {
            String[] wordArr = c.split(" ", 0);
            int count = 0;
            for (String word : wordArr) {
                count = (str.contains(word)) ? count + 1 : count;
            }
            if (wordArr.length == count) {
                return true;
            }
        }
        return false;
    }
}
