package com.pribelio.usereasyhin.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The doctor's analysis and suggestion of a consult, kept as JSON in its feedback resource: a text
 * and a list of voice URLs for each.
 */
public class ConsultSuggestEntity {
    private String analysisText;
    private String suggestText;
    private ArrayList<String> analysisVoiceList = new ArrayList<>();
    private ArrayList<String> suggestVoiceList = new ArrayList<>();

    /**
     * Returns null when the text is not a JSON object. Missing keys give empty texts and lists.
     */
    public static ConsultSuggestEntity parserJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ConsultSuggestEntity entity = new ConsultSuggestEntity();
            entity.analysisText = object.optString("analysis_text");
            entity.suggestText = object.optString("suggest_text");
            addStrings(object.optJSONArray("analysis_voice_list"), entity.analysisVoiceList);
            addStrings(object.optJSONArray("suggest_voice_list"), entity.suggestVoiceList);
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void addStrings(JSONArray array, ArrayList<String> list) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    public String getAnalysisText() {
        return analysisText;
    }

    public String getSuggestText() {
        return suggestText;
    }

    public ArrayList<String> getAnalysisVoiceList() {
        return analysisVoiceList;
    }

    public ArrayList<String> getSuggestVoiceList() {
        return suggestVoiceList;
    }
}
