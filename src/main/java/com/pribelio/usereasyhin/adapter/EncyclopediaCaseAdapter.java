/*
 * Lays out a tree of case labels as a flat list, styling each row by the entity's tag level. Level
 * 1 becomes a top heading, level 2 a subheading with one of two line styles, and anything else a
 * leaf label. Every call inflates a new row and ignores convertView, so nothing is recycled. Leaf
 * rows with a URL open ArticleDetailsWebActivity on tap, guarded by UiUtils.isFastClick.
 * Consecutive leaf rows alternate their margins and separator line by position.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyclopediaCaseResetEntity;
import com.pribelio.usereasyhin.fragment.EncyclopediaCaseFragment;

import java.util.List;

public class EncyclopediaCaseAdapter extends ObjectListAdapter<EncyclopediaCaseResetEntity> {
    private Context hostContext;

    /**
     * Pixel sizes for 15dp, 20dp and 5dp, converted once here and reused for every label row.
     */
    private int edgeMargin;
    private int wideMargin;
    private int narrowMargin;
    /**
     * One instance of each serves as a template for every label row. Each bind copies it and sets
     * leftMargin on the copy before assigning it to a view.
     */
    private FrameLayout.LayoutParams labelParams;
    private FrameLayout.LayoutParams fullWidthParams;

    public EncyclopediaCaseAdapter(Context context, List<EncyclopediaCaseResetEntity> tList) {
        super(context, tList);
        this.hostContext = context;
        edgeMargin = EHUtils.dipToPx(hostContext, 15);
        wideMargin = EHUtils.dipToPx(hostContext, 20);
        narrowMargin = EHUtils.dipToPx(hostContext, 5);

        fullWidthParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Label text rows are 40dp tall, with a fixed 15dp right margin that every copy inherits.
        labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EHUtils.dipToPx(hostContext, 40));
        labelParams.rightMargin = edgeMargin;
    }

    @Override
    public int getItemViewType(int position) {
        EncyclopediaCaseResetEntity entity = getItem(position);
        // Levels 1 and 2 keep their own layouts; 0, negative levels and anything above 2 all fall
        // to the label layout.
        int tagLevel = entity.getTagLevel();
        if (tagLevel == 1)
            return 1;
        else if (tagLevel == 2)
            return 2;
        else
            return 3;
    }

    @Override
    public int getViewTypeCount() {
        // Only one type is reported to the ListView. Because getView rebuilds every row, the
        // switch on getItemViewType alone decides the layout.
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EncyclopediaCaseResetEntity item = getItem(position);

        // A null item skips binding and returns convertView unchanged.
        if (item != null) {
            switch (getItemViewType(position)) {
                case 1:
                    convertView = View.inflate(hostContext, R.layout.item_encyclopedia_case_title_one, null);

                    TextView titleOne = (TextView) convertView.findViewById(R.id.header_text);
                    titleOne.setText(item.getCaseName());
                    break;
                case 2:
                    convertView = View.inflate(hostContext, R.layout.item_encyclopedia_case_title_two, null);

                    TextView titleTwo = (TextView) convertView.findViewById(R.id.header_text);
                    View headerLine = convertView.findViewById(R.id.header_line);
                    View longLine = convertView.findViewById(R.id.case_title_two_line_long);
                    View shortLine = convertView.findViewById(R.id.case_title_two_line_short);

                    String caseId = item.getCaseId();
                    // An empty case id selects the long line with no header line; any other id
                    // shows the header line and the short line. The id must be non-null, or equals
                    // throws.
                    if (caseId.equals("")) {
                        headerLine.setVisibility(View.GONE);
                        longLine.setVisibility(View.VISIBLE);
                        shortLine.setVisibility(View.GONE);
                    } else {
                        headerLine.setVisibility(View.VISIBLE);
                        longLine.setVisibility(View.GONE);
                        shortLine.setVisibility(View.VISIBLE);
                    }

                    titleTwo.setText(item.getCaseName());
                    break;
                case 3:
                default: //这部分代码只有在三级标签有数据时会使用
                    convertView = View.inflate(hostContext, R.layout.item_encyclopedia_case_label, null);

                    TextView titleText = (TextView) convertView.findViewById(R.id.text);
                    View line = convertView.findViewById(R.id.line);
                    FrameLayout labelLayout = (FrameLayout) convertView.findViewById(R.id.case_label_layout);

                    titleText.setText(item.getCaseName());
                    // Only rows with a URL get a row-wide click handler; the item is stored in a
                    // tag either way.
                    if (!TextUtils.isEmpty(item.getCaseUrl())) {
                        convertView.setTag(item);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isFastClick filters out rapid repeat taps. The entity is looked
                                // up by position again when the tap happens, not taken from this
                                // bind.
                                if (!UiUtils.isFastClick()) {
                                    EncyclopediaCaseResetEntity entity = getItem(position);
                                    String articalLink = entity.getCaseUrl();

                                    if (!TextUtils.isEmpty(articalLink))
                                        ArticleDetailsWebActivity.startWithSummary(hostContext, articalLink, entity.getCaseName(),
                                                -2, EncyclopediaCaseFragment.buildShareTitle(entity.getCaseName()), entity.getDoctorAvatar(),
                                                "EncyclopediaCaseAdapter");
                                }
                            }
                        });
                    } else {
                        // Without a URL, the text view's own listener is cleared; the freshly
                        // inflated row view never had a listener.
                        titleText.setTag(item);
                        titleText.setOnClickListener(null);
                    }

                    // The copies go through the MarginLayoutParams constructor, so the template's
                    // width, height and margins carry over without the shared objects being
                    // changed.
                    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) labelParams);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) fullWidthParams);
                    // Odd positions hide the line, indent the text 20dp and keep the container
                    // flush. Even positions show the line, indent the container 15dp and indent
                    // the text 5dp. For example, position 3 gives 3 % 2 == 1, the first branch.
                    if (position % 2 == 1) {//偶数
                        line.setVisibility(View.GONE);

                        textParams.leftMargin = wideMargin;
                        titleText.setLayoutParams(textParams);

                        layoutParams.leftMargin = 0;
                        labelLayout.setLayoutParams(layoutParams);

                    } else {//奇数
                        line.setVisibility(View.VISIBLE);

                        textParams.leftMargin = narrowMargin;
                        titleText.setLayoutParams(textParams);

                        layoutParams.leftMargin = edgeMargin;
                        labelLayout.setLayoutParams(layoutParams);
                    }
                    break;
            }
        }

        return convertView;
    }
}
