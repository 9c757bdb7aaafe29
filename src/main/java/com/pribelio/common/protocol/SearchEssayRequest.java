/*
 * Searches essays by keyword and page, and turns each knowledge_list entry of the reply into an
 * EssaySearchItem. It then marks in each item which match word appears first in its title and in
 * its summary. parserResponse builds every item before filterSearchEssayResult runs over the whole
 * list, since that pass needs each item's essay and matchWords already filled. findFirstWord does
 * the scan of one text for both fields.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.EssaySearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索文章请求
 */
public class SearchEssayRequest extends Request<List<EssaySearchItem>> {

    private String mKeyword;
    private int mPageIndex;

    public SearchEssayRequest(Context context) {
        super(context);
        setCmdId(383);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putString("keyword", mKeyword);
        request.putInt("page_index", mPageIndex);
        return 0;
    }

    @Override
    public List<EssaySearchItem> parserResponse(PacketBuff response)
            throws ErrorResponse, InvalidProtocolBufferException {
        // Not presized; an empty knowledge_list yields an empty list, and the filter pass then
        // does nothing.
        ArrayList<EssaySearchItem> data = new ArrayList<EssaySearchItem>();
        //parser Essay
        ProtocolEntityArray essayArray = response.getEntityArray("knowledge_list");
        final int knowledgeItemCount = essayArray.length();
        for (int offset = 0; offset < knowledgeItemCount; ++offset) {
            ProtocolEntity knowledgeItem = essayArray.get(offset);
            EssaySearchItem item = new EssaySearchItem();
            // Search hits reuse the EssayEntity type from ColumnListReqeust, so they carry the same
            // fields as column listings.
            ColumnListReqeust.EssayEntity essay = new ColumnListReqeust.EssayEntity();
            essay.setId(knowledgeItem.getInt("knowledge_id"));
            essay.setEssayTitle(knowledgeItem.getString("knowledge_title"));
            essay.setEssayCreateTime(knowledgeItem.getString("knowledge_create_time"));
            essay.setSummaryImgUrl(knowledgeItem.getString("summary_pic"));
            essay.setEssaySummary(knowledgeItem.getString("knowledge_summary"));
            essay.setEssayUrl(knowledgeItem.getString("knowledge_addr"));
            essay.setReviewNum(knowledgeItem.getInt("comment_cnt"));
            essay.setPraiseNum(knowledgeItem.getInt("good_cnt"));
            essay.setRead_cnt(knowledgeItem.getInt("read_cnt"));
            essay.setShare_cnt(knowledgeItem.getInt("share_cnt"));
            essay.setWeight_num(knowledgeItem.getLong("weight_num"));
            item.essay = essay;
            //parser Essay Match Word
            ProtocolEntityArray wordArray = response.getEntityArray("word_list");
            for (int y = 0; y < wordArray.length(); ++y) {
                ProtocolEntity wordItem = wordArray.get(y);
                item.matchWords.add(wordItem.getString("match_word"));
            }
            data.add(item);
        }
        // Runs only after all items exist, and sets titleMatch and summaryMatch on the items in
        // place.
        filterSearchEssayResult(data);
        return data;
    }

    private void filterSearchEssayResult(List<EssaySearchItem> source) {
        for (EssaySearchItem item : source) {
            item.titleMatch = findFirstWord(item.matchWords, item.essay.getEssayTitle());
            item.summaryMatch = findFirstWord(item.matchWords, item.essay.getEssaySummary());
        }
    }

    // Returns the word that occurs earliest in the sentence, or null if none occurs.
    private String findFirstWord(List<String> wordList, String sentence) {
        String matchWord = null;
        // -1 means no match seen yet, since indexOf never returns a negative position for a hit.
        int minIndex = -1;
        for (String word : wordList) {
            int i = sentence.indexOf(word);
            if (i != -1) {
                // The strict > keeps the earlier word of the list on a tie: words [a, ab] in "abc"
                // both hit at 0, and "a" wins. For [ab, c] in "xcab", c at 1 beats ab at 2.
                if (minIndex == -1 || minIndex > i) {
                    minIndex = i;
                    matchWord = word;
                }
            }
        }
        return matchWord;
    }

}
