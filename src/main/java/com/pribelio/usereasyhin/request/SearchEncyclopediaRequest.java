/*
 * Runs a keyword search with command 435 and collects three result lists from one reply: doctors,
 * cases and articles. The caller sets the keyword, page index and request type through setters
 * before sending, and onPacket writes them. getSearchResult maps each list entry to its entity
 * type and wraps the three lists, their counts and two keyword strings in one
 * EncyclopediaSearchEntity.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.ArticleEntity;
import com.pribelio.usereasyhin.entity.CaseEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaSearchEntity;
import com.pribelio.usereasyhin.utils.UserConfigHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchEncyclopediaRequest extends Request {
    /**
     * Null until setKeyWord is called; the two ints default to 0, so an unset page index sends 0.
     */
    private String keyWord;
    private int pageIndex;
    private int requestType;


    /**
     * Returns the EncyclopediaSearchEntity from getSearchResult typed as Object.
     */
    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return getSearchResult(packetBuff);
    }

    public SearchEncyclopediaRequest(Context context) {
        super(context);
        setCmdId(435);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("key_word", keyWord);
        packetBuff.putInt("page_index", pageIndex);
        packetBuff.putInt("request_type", requestType);
        return 0;
    }

    /**
     * The first exception from any read propagates, so no partial result is returned; each list
     * keeps the reply's order and is empty when its array has no entries.
     */
    public EncyclopediaSearchEntity getSearchResult(PacketBuff packetBuff)
            throws ErrorResponse, InvalidProtocolBufferException {
        EncyclopediaSearchEntity result = new EncyclopediaSearchEntity();
        List<Doctor> doctorList = new ArrayList<Doctor>();
        List<CaseEntity> caseList = new ArrayList<CaseEntity>();
        List<ArticleEntity> articleList = new ArrayList<ArticleEntity>();
        // Which case list is read depends on the stored user config: type 0 reads mom_case_list,
        // any other type reads baby_case_list.
        String caseListKey = "mom_case_list";
        if (UserConfigHolder.getConfig().type != 0) {
            caseListKey = "baby_case_list";
        }
        ProtocolEntityArray doctorEntities = packetBuff.getEntityArray("doctor_list");
        ProtocolEntityArray caseEntities = packetBuff.getEntityArray(caseListKey);
        ProtocolEntityArray articleEntities = packetBuff.getEntityArray("article_list");
        int doctorLength = doctorEntities.length();
        // Copies fifteen fields per doctor; the user arrives both as an int user_uin and as a
        // string user_id.
        for (int i = 0; i < doctorLength; i++) {
            ProtocolEntity entity = doctorEntities.get(i);
            Doctor doctor = new Doctor();
            doctor.setUin(entity.getInt("user_uin"));
            doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
            doctor.setUserId(entity.getString("user_id"));
            doctor.setName(entity.getString("user_name"));
            doctor.setTitle(entity.getString("doctor_title"));
            doctor.setAvatar(entity.getString("doctor_headimg"));
            doctor.setDesc(entity.getString("doctor_desc"));
            doctor.setDepartment(entity.getString("doctor_dep"));
            doctor.setAddress(entity.getString("doctor_addr"));
            doctor.setSpecialty(entity.getString("doctor_specialty"));
            doctor.setSummary(entity.getString("doctor_summary"));
            doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
            doctor.setState(entity.getInt("state"));
            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
            doctorList.add(doctor);
        }
        int caseLength = caseEntities.length();
        // Case tags and periods each arrive as an int id plus a display name.
        for (int i = 0; i < caseLength; i++) {
            ProtocolEntity entity = caseEntities.get(i);
            CaseEntity caseEntity = new CaseEntity();
            caseEntity.setCaseId(entity.getInt("case_id"));
            caseEntity.setCaseName(entity.getString("case_name"));
            caseEntity.setCaseTagId(entity.getInt("case_tag_id"));
            caseEntity.setCaseTagName(entity.getString("case_tag_name"));
            caseEntity.setCaseLink(entity.getString("case_link"));
            caseEntity.setCasePeriodId(entity.getInt("case_period_id"));
            caseEntity.setCasePeriod(entity.getString("case_period"));
            caseList.add(caseEntity);
        }
        int artcicleLength = articleEntities.length();
        for (int i = 0; i < artcicleLength; i++) {
            ProtocolEntity entity = articleEntities.get(i);
            ArticleEntity article = new ArticleEntity();
            article.setArticleId(entity.getInt("article_id"));
            article.setArticleTitle(entity.getString("article_title"));
            article.setArticleDes(entity.getString("article_des"));
            article.setArticleLink(entity.getString("article_link"));
            articleList.add(article);
        }

        result.setDoctorsList(doctorList);
        // The doctor and article counts come from their own reply fields rather than the parsed
        // list sizes, so they can differ from the lists' lengths.
        result.setDoctorListCount(packetBuff.getInt("doctor_list_count"));
        result.setCaseList(caseList);
        // The case count, unlike the other two, is the number of entries actually parsed from the
        // chosen case list.
        result.setCaseListCount(caseLength);
        result.setArticleList(articleList);
        result.setArticleListCount(packetBuff.getInt("article_list_count"));
        // Both keyword fields are stored as plain strings without further parsing.
        result.setKeyWordArticleList(packetBuff.getString("key_word_article_list"));
        result.setKeyWordCaseList(packetBuff.getString("key_word_case_list"));
        return result;
    }
}
